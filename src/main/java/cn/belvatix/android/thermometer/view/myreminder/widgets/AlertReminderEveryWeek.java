/*
 * Builds the time picker for a weekly reminder: after loading its layout and the set-time title,
 * it fills three wheels in order with the weekdays from MyReminderManager, then the hours, then
 * the minutes.
 */
package cn.belvatix.android.thermometer.view.myreminder.widgets;

import android.content.Context;

import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderManager;
import cn.belvatix.android.thermometer.view.myreminder.R;

/**
 * 每周提醒时间选择
 */
public class AlertReminderEveryWeek extends AlertBaseWheelView {

    public AlertReminderEveryWeek(Context context) {
        super(context);
        initTitleView(R.layout.alert_every_week, context.getString(R.string.set_time));

        wheelViewList.get(0).initData(MyReminderManager.getWeeks(),0);
        wheelViewList.get(1).initData(getHours(),0);
        wheelViewList.get(2).initData(getMinutes(),0);
    }
}
