/*
 * Shows a list of reward transactions that arrives as a JSON string in the launching intent.
 * onCreate sets the layout and action bar, then init finds the views and decodes the list with
 * Gson. It fills the container with one ListTextLeftIconRight row per transaction, each followed
 * by a Blank spacer. The date label comes from the first transaction, and an empty or missing list
 * switches the screen to its no-message container instead.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.listitems.Blank;
import cn.belvatix.android.thermometer.ui.widget.ListTextLeftIconRight;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.activity.BaseActivity;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RewardDetailActivity extends BaseActivity {

    protected TextView dateTextView;
    protected ViewGroup transactionInfoContainer;
    protected ViewGroup noMessageContaniner;
    protected ViewGroup messageContaniner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.me_message_center_detail_title));
        init();
    }

    private void init() {
        dateTextView= (TextView) findViewById(R.id.messageCenterDetailDate);
        transactionInfoContainer= (ViewGroup) findViewById(R.id.rewardDetailContainer);

        noMessageContaniner = (ViewGroup) findViewById(R.id.messageCenterNoMessageContainer);
        messageContaniner = (ViewGroup) findViewById(R.id.messageDetailContainer);

        // Clears any views the layout placed in the container, so only the decoded rows appear.
        transactionInfoContainer.removeAllViews();
        Intent intent = getIntent();
        String json = intent.getExtras().getString("MESSAGE_DETAIL_TAG");
        // The TypeToken carries the generic List<TransactionInfo> type, so Gson builds
        // TransactionInfo objects rather than untyped maps.
        List<TransactionInfo> transactionInfoList = (List<TransactionInfo>) GsonUtil.getGson().fromJson(json,
                new TypeToken<List<TransactionInfo>>() {}.getType());
        // A null result, such as JSON null, takes the no-message branch, and so does an empty
        // array.
        if (transactionInfoList != null && transactionInfoList.size() != 0) {
            for (TransactionInfo transactionInfo : transactionInfoList) {
                ListTextLeftIconRight listTextLeftIconRight = new ListTextLeftIconRight(this, null);
                listTextLeftIconRight.setData(transactionInfo);
                transactionInfoContainer.addView(listTextLeftIconRight);
                transactionInfoContainer.addView(new Blank(this, null));
            }
            // Only the first entry's timestamp sets the date header, so the order of the JSON
            // array decides which entry that is.
            int timestamp=transactionInfoList.get(0).getTimestamp();
            dateTextView.setText(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(timestamp)));
        } else {
            noMessageContaniner.setVisibility(View.VISIBLE);
            messageContaniner.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
