/*
 * Shows the stored thermometer alarm on one row and lets the user pick a new one. A click opens
 * the AlertAlarm picker, and on confirm the chosen model is sent over BLE and written to the row.
 * The row text comes from AlarmTimeModel.getShow in both places, so start-up and update look the
 * same.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.os.Bundle;
import android.view.View;

import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.ui.widget.AlertAlarm;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 温度计闹钟: the chosen time is sent to the thermometer, which stores the alarm once it has
 * taken it.
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener {

    private InnerListLayoutRight alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.alarm));
        alarm = (InnerListLayoutRight) findViewById(R.id.alarmTime);
        alarm.setOnClickListener(this);
        AlarmTimeModel model = AlarmTimeModel.getSingle(this);
        // An alarm week of 0 is shown as the not-set text instead of a formatted time.
        alarm.setContent(model.getAlarmWeek() == 0 ? getString(R.string.not_setted) : AlarmTimeModel.getShow(model));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is logged as a page view.
        BelvatixStatistics.onPage(FeoEventConstants.PageAlarm, TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored so two pickers cannot stack.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        new AlertAlarm(this).show(new BaseAlertCallback<AlarmTimeModel>() {
            @Override
            public void doCallback(AlarmTimeModel model) {
                BelvatixStatistics.onEvent(FeoEventConstants.PageAlarm_ButtonConfirm_Click);
                BelvatixBLE.getInstance().setAlarm(model);
                // The row changes right after the send call, without waiting for any answer from
                // the thermometer.
                alarm.setContent(AlarmTimeModel.getShow(model));
            }
        });
    }
}
