/*
 * Lists three tip rows, each opening its own help page on click, and highlights the row that
 * matches the tip passed in the launching intent. onCreate wires the listeners and sets the
 * selection once; onClick maps the clicked view's id to the page to start.
 */
package cn.belvatix.android.thermometer.ui.measurement.tip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.UserTip;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

/**
 * Measurement tips, opened from the information icon. The extra "value" holds the ordinal of the
 * tip shown on the measurement page when it was tapped; that row is marked selected.
 */
public class UserTipActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tip);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.user_tip);

        View uploadDataFailed = findViewById(R.id.tipUploadDataFailed);
        View notOnTime = findViewById(R.id.tipMeasureNotOnTime);
        View notSmooth = findViewById(R.id.tipMeasureNotSmooth);
        uploadDataFailed.setOnClickListener(this);
        notOnTime.setOnClickListener(this);
        notSmooth.setOnClickListener(this);

        // A missing extra falls back to the ordinal of NORMAL, which is none of the three
        // constants compared below.
        UserTip userTip = UserTip.fromValue(getIntent().getIntExtra("value", UserTip.NORMAL.ordinal()));
        // Each row is selected only when the decoded tip equals its own constant, so at most one
        // row is highlighted.
        uploadDataFailed.setSelected(userTip == UserTip.DEVICE_UPLOAD_DATA_FAILED);
        notOnTime.setSelected(userTip == UserTip.MEASURE_NOT_ON_TIME);
        notSmooth.setSelected(userTip == UserTip.MEASURE_NOT_SMOOTH);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so one tap cannot start the same help page twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tipUploadDataFailed:
                startActivity(new Intent(this, UploadDataFailedActivity.class));
                break;
            case R.id.tipMeasureNotOnTime:
                startActivity(new Intent(this, BestMeasureTimeActivity.class));
                break;
            case R.id.tipMeasureNotSmooth:
                startActivity(new Intent(this, GoodMeasureHabitActivity.class));
                break;
            default:
                break;
        }
    }
}
