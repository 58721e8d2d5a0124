/*
 * Signs in so that the default reminders exist, then finds the folic acid row by its title among
 * the three rows of MyReminderActivity. It switches that reminder on and checks through
 * ShadowAlarmManager for one daily repeating alarm at hour 8. It then fires the alarm and idles
 * the main looper so the notification gets posted. Switching the reminder off again must leave no
 * alarm scheduled.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** The reminders a first sign-in creates, one switched on, its alarm going off, and switched off again. */
public class ReminderAlarmTest extends AppTest {

    @Test
    public void aReminderSwitchedOnNotifiesWhenItsAlarmGoesOffUntilSwitchedOff() throws Exception {
        signIn();

        MyReminderActivity activity = Robolectric.buildActivity(MyReminderActivity.class).setup().get();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.remindList);
        // A first sign-in creates exactly three reminders.
        assertEquals(3, list.getChildCount());
        ViewGroup folicAcid = null;
        // Rows are matched by their title text, not by position, and the last match is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.remindTitle)).getText().toString().equals(activity.getString(R.string.remind_FA))) {
                folicAcid = row;
            }
        }
        // Switching the reminder on schedules its alarm at once, so the check below needs no wait.
        click(folicAcid.findViewById(R.id.remindSwitch));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        // The trigger time is read in the default calendar, so the hour is checked in the local
        // time zone.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        // INTERVAL_DAY makes the alarm repeat every day, not fire once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // fireAlarm sends the alarm's PendingIntent, and idling the main looper runs what it
        // starts.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(activity.getString(R.string.remind_FA), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's title and text come from the reminder's strings.
        assertEquals(activity.getString(R.string.remind_FA_note), shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The second tap switches the reminder off and cancels its alarm.
        click(folicAcid.findViewById(R.id.remindSwitch));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
