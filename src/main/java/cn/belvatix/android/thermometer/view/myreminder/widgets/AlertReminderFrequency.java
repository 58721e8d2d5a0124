/*
 * Builds the reminder-frequency picker: after loading its layout and the frequency title, it fills
 * the first wheel from the reminder_frequency_type string array and the second from the
 * reminder_frequency array.
 */
package cn.belvatix.android.thermometer.view.myreminder.widgets;

import android.content.Context;

import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;
import cn.belvatix.android.thermometer.view.myreminder.R;

/**
 * 提醒频率
 */
public class AlertReminderFrequency extends AlertBaseWheelView {

    public AlertReminderFrequency(Context context) {
        super(context);

        initTitleView(R.layout.alert_frequency, context.getString(R.string.frequency));

        wheelViewList.get(0).initData(context.getResources().getStringArray(R.array.reminder_frequency_type),0);
        wheelViewList.get(1).initData(context.getResources().getStringArray(R.array.reminder_frequency),0);
    }
}
