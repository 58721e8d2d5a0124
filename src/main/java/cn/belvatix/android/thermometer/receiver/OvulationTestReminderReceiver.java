/*
 * Receives the ovulation-test reminder alarm, posts a notification when the alarm fires within a
 * minute of its scheduled time, and cancels the alarm either way. The scheduled time comes in the
 * "value" extra, and the same time yields the request code used to find the alarm again.
 */
package cn.belvatix.android.thermometer.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.view.myreminder.BelvatixMyReminder;

import com.basic.util.NotifyUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

/**
 * Purpose
 * 排卵叶请提醒界面响铃Receiver
 */
public class OvulationTestReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.belvatix.android.thermometer.reminder.ovulation.test")) {
            long timestamp = intent.getLongExtra("value", 0);
            int id = TimeUtil.getTimestamp(timestamp);
            Logger.d("响铃时间 = " + TimeUtil.getTimeShowHourMin(id) + ",timeStamp : " +
                    timestamp + ",current : " + System.currentTimeMillis());
            // Alarms more than 60,000 ms away from their scheduled time are cancelled without a
            // notification. A missing extra reads as 0, which always lands here.
            if (Math.abs(timestamp - System.currentTimeMillis()) > 1000 * 60) {
                cancelAlarm(context, intent, id);
            } else {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");

                // Tapping the notification opens whichever class BelvatixMyReminder names as its
                // jump target.
                Intent targetIntent = new Intent(context, BelvatixMyReminder.getNotifyJumpClass());

                NotifyUtil.show(context, BelvatixMyReminder.getPushIcon(), BelvatixMyReminder
                                .getLaunchIcon(), title,
                        BelvatixPush.getSoundOn(context), BelvatixPush.getVibrationOn(context),
                        title, message, targetIntent);

                //取消
                cancelAlarm(context, intent, id);
            }
        }
    }

    private void cancelAlarm(Context context, Intent intent, int id) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is rebuilt with the same request code and the received intent, so it
        // matches the registered alarm and cancel removes it.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, id, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(broadcast);
        Logger.d("unregister reminder id : " + id);
    }
}
