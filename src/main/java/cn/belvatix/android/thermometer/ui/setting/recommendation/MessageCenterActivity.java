/*
 * Builds the message center as a vertical stack of views in one pass when the screen is created.
 * It reads stored push entries from PushManager, decodes each entry, and picks a view by the
 * decoded type: promotional activities, rebate summaries or reward messages. Each added view is
 * followed by a Blank spacer. An empty entry list shows the no-message container instead, and each
 * time the screen resumes a page-view statistic is recorded.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.push.controller.PushManager;
import cn.belvatix.android.thermometer.push.storage.PushContentModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.listitems.Blank;
import cn.belvatix.android.thermometer.ui.widget.ListTextLeftIconRight;
import cn.belvatix.be.model.Activity;
import cn.belvatix.be.model.MessageCenterMessage;
import cn.belvatix.be.model.Rebate;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 消息中心页面
 */
public class MessageCenterActivity extends BaseActivity {

    public static final String MESSAGE_DETAIL_TAG = "MESSAGE_DETAIL_TAG";


    /**
     * Parent for all generated message views; children are only ever added, in the order of the
     * fetched list.
     */
    protected ViewGroup messageContainer;

    /**
     * Made visible only when the fetched list is empty.
     */
    protected ViewGroup noMessageContainer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        addDefaultActionBar();
        setDefaultActionBarTitle(this.getString(R.string.me_message_center));

        init();
    }

    private void init() {
        noMessageContainer = (ViewGroup) findViewById(R.id.messageCenterNoMessageContainer);
        messageContainer = (ViewGroup) findViewById(R.id.messageContainer);

        // The list is read once here and not reloaded in onResume, so new pushes appear only when
        // the screen is created again.
        List<PushContentModel> pushContentModelList = PushManager.getInstance().getPushCenterList(20, 1);
        if (pushContentModelList.size() == 0) {
            noMessageContainer.setVisibility(View.VISIBLE);
        } else {
            for (PushContentModel pushContentModel : pushContentModelList) {
                Object data = null;
                // If one entry fails to decode, the error is logged and only that entry is
                // skipped, so the rest of the list still renders.
                try {
                    data = PushManager.getInstance().getPushDataContent(pushContentModel);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                }
                // Null results and types other than the three checked here are dropped silently,
                // leaving no view and no spacer.
                if (data != null) {
                    if (data instanceof Activity)
                        addActivityView(data);
                    else if (data instanceof Rebate)
                        addRebateView(data);
                    else if (data instanceof MessageCenterMessage) {
                        MessageCenterMessage messageCenterMessage = (MessageCenterMessage) data;
                        addRewardView(messageCenterMessage);
                    }
                }
            }
        }
    }

    /**
     * The cast relies on the caller's instanceof check; Activity here is the be.model type
     * imported above, not an Android activity.
     */
    private void addActivityView(final Object data) {
        Activity activity = (Activity) data;
        MessageCenterActivityView messageCenterActivityView = new MessageCenterActivityView(this, null);
        messageCenterActivityView.setData(activity);
        messageContainer.addView(messageCenterActivityView);
        messageContainer.addView(new Blank(this, null));
    }

    /**
     * Shows one summary row giving the number of transactions, for example 3 entries formatted
     * into the abstract string as "3". An empty summary adds neither a row nor a spacer.
     */
    private void addRebateView(final Object data) {
        Rebate rebate = (Rebate) data;
        List<TransactionInfo> transactionInfoList = rebate.getSummary();
        if (transactionInfoList.size() == 0)
            return;

        ListTextLeftIconRight listTextLeftIconRight = new ListTextLeftIconRight(this, null);
        listTextLeftIconRight.setLeftTopText(String.format(getString(R.string.me_message_center_message_abstract), "" + transactionInfoList.size()));
        listTextLeftIconRight.setLeftBottomText(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(rebate.getTimestamp())));
        listTextLeftIconRight.setShowRightIcon(true);
        listTextLeftIconRight.setRightIcon(R.drawable.icon_reward_abstract);

        messageContainer.addView(listTextLeftIconRight);
        messageContainer.addView(new Blank(this, null));
    }

    /**
     * Reward rows put the title on top, the message content in the bottom text and the date in the
     * second bottom text, unlike rebate rows, which put the date in the bottom text.
     */
    private void addRewardView(final MessageCenterMessage messageCenterMessage) {
        ListTextLeftIconRight listTextLeftIconRight = new ListTextLeftIconRight(this, null);
        listTextLeftIconRight.setLeftTopText(messageCenterMessage.getTitle());
        listTextLeftIconRight.setLeftBottomText2(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(messageCenterMessage.getTimestamp())));

        listTextLeftIconRight.setLeftBottomText(messageCenterMessage.getContent());
        listTextLeftIconRight.setShowRightIcon(true);
        listTextLeftIconRight.setRightIcon(R.drawable.icon_reward_abstract);

        messageContainer.addView(listTextLeftIconRight);
        messageContainer.addView(new Blank(this, null));
    }

    /**
     * Sends the page-view event on every resume, not only on first display, with a timestamp from
     * TimeUtil.getTimestamp.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageMessageCenter", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }
}
