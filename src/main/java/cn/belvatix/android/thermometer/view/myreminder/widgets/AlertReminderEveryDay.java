/*
 * Builds the time picker for a daily reminder: it loads its own layout with the set-time title,
 * then fills the first wheel with hours and the second with minutes.
 */
package cn.belvatix.android.thermometer.view.myreminder.widgets;

import android.content.Context;

import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;
import cn.belvatix.android.thermometer.view.myreminder.R;

/**
 * 每日提醒时间选择
 */
public class AlertReminderEveryDay extends AlertBaseWheelView {

    public AlertReminderEveryDay(Context context) {
        super(context);
        initTitleView(R.layout.alert_every_day, context.getString(R.string.set_time));

        wheelViewList.get(0).initData(getHours(),0);
        wheelViewList.get(1).initData(getMinutes(),0);
    }
}
