/*
 * Sleep picker with two wheels: hours asleep in half-hour steps and a sleep quality taken from a
 * string array. Showing converts a stored SleepInfo JSON into wheel positions. Confirm stores
 * hours as the position divided by two and quality as the position plus one, and clear sends zero
 * hours with the UNKNOWN quality value. Each button logs a statistics event.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.be.model.bodystatus.SleepInfo;

public class AlertStatusSleep extends AlertBaseBodyStatus {

    public AlertStatusSleep(Context context, InnerListLayoutLeft parent) {
        super(context, parent);

        //初始化视图
        initTitleView(context.getString(R.string.sleep), 2);
        //初始化滚动列表数据
        initData(0, getHours(context), 14);
        initData(1, context.getResources().getStringArray(R.array.status_sleep_quality), 1);
    }

    /**
     * Builds 49 labels for 0.0 to 24.0 hours, where position i reads i/2.0, e.g. position 15 is
     * "7.5 hours"; the first three (0.0, 0.5, 1.0) use the singular hour string.
     */
    public static String[] getHours(Context context) {
        String[] Hours;
        int Count = 49;

        Hours = new String[Count];

        for (int i = 0; i < Hours.length; i++) {
            if(i<3) {
                Hours[i] = (i/2.0) + (" " + context.getString(R.string.hour));
            } else {
                Hours[i] = (i/2.0) + (" " + context.getString(R.string.hours));
            }
        }

        return Hours;
    }

    @Override
    protected void doConfirm() {
        super.doConfirm();

        SleepInfo sleepInfo = new SleepInfo();
        // 保存数据
        sleepInfo.setSleepHours((wheelViewList.get(0).getSelectedItemPosition())/2.0);
        sleepInfo.setSleepQuality(wheelViewList.get(1).getSelectedItemPosition() + 1);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(sleepInfo));
        }
        BelvatixStatistics.onEvent("PageSleep_ButtonConfirm_Click");
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        SleepInfo sleepInfo = new SleepInfo();
        // 保存数据
        sleepInfo.setSleepQuality(SleepInfo.SleepQuality.UNKNOWN.getValue());
        sleepInfo.setSleepHours((double)0);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(sleepInfo));
        }

        BelvatixStatistics.onEvent("PageSleep_ButtonClear_Click");
    }

    @Override
    public void showByBodyStatus(String detail, BaseAlertCallback callback) {
        if (TextUtils.isEmpty(detail)) {
            // These defaults match the constructor: 7.0 hours and quality position 1.
            showByIndex(callback, 14, 1);
        } else {
            SleepInfo sleepInfo = gson.fromJson(detail, SleepInfo.class);
            // Hours double back into a position, e.g. 7.5 gives 15; the int cast drops anything
            // finer than a half hour.
            int hoursIndex = sleepInfo.getSleepHours() == 0 ? 0 : (int)(sleepInfo.getSleepHours()*2);
            int qualityIndex = sleepInfo.getSleepQuality() == 0 ? 0 : sleepInfo.getSleepQuality() - 1;
            showByIndex(callback, hoursIndex, qualityIndex);
        }
    }

}
