/*
 * Turns a fired reminder alarm into a status-bar notification. The broadcast carries only a
 * reminder-time id, so the receiver loads the time row and then its parent reminder from
 * ReminderDao at fire time. It shows the notification only if both rows still exist and the
 * reminder is switched on. The icons and tap target come from the static settings in
 * BelvatixMyReminder, and the sound and vibration flags come from BelvatixPush.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderTime;
import cn.belvatix.android.thermometer.model.dao.ReminderDao;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;

import com.basic.util.NotifyUtil;
import com.orhanobut.logger.Logger;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the reminder action is handled; any other action is ignored without logging.
            if (action.equals(Constants.ACTION_REMINDER)) {
                    // The id is an int extra keyed by ReminderTime's simple class name; when it is
                    // absent, -1 is passed to the DAO lookup.
                    int tId = intent.getIntExtra(ReminderTime.class.getSimpleName(), -1);
                    ReminderTime reminderTime = ReminderDao.getTime(tId);
                    // A missing time row means it was deleted after the alarm was scheduled, so
                    // the alarm fires but nothing is shown.
                    if (reminderTime == null) {
                            Logger.d("AlarmReceiver，数据库已经被删除不再提醒");
                    } else {
                            Reminder reminder = ReminderDao.get(reminderTime.getReminderId());
                            // The on/off flag is read when the alarm fires, so switching a
                            // reminder off silences alarms that are already scheduled.
                            if (reminder == null || !reminder.isOn()) {
                                    Logger.d("AlarmReceiver，已经关闭提醒");
                            } else {
                                    Intent notifyIntent = new Intent(context,
                                            BelvatixMyReminder.getNotifyJumpClass());
                                    // The reminder title fills both the title argument and the
                                    // second-to-last text argument, with the note after it; sound
                                    // and vibration settings are read anew for each alarm.
                                    NotifyUtil.show(context, BelvatixMyReminder.getPushIcon(),
                                            BelvatixMyReminder.getLaunchIcon(),
                                            reminder.getTitle(),
                                            BelvatixPush.getSoundOn(context),
                                            BelvatixPush.getVibrationOn(context),
                                            reminder.getTitle(), reminder.getNote(),
                                            notifyIntent);
                            }
                    }
            }
    }
}
