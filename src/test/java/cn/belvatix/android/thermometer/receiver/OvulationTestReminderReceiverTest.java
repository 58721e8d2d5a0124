/*
 * Broadcasts the ovulation-test reminder action to the app with a value, title and message. The
 * alarm due now must post one notification whose tap opens WelcomeActivity, and the one ten
 * minutes old must post none.
 */
package cn.belvatix.android.thermometer.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.ui.WelcomeActivity;

import org.junit.Test;

/** The ovulation-test alarm as AlarmManager hands it to the app. */
public class OvulationTestReminderReceiverTest extends AppTest {

    private void alarm(long value) {
        // setPackage keeps the implicit action within the app, so only the app's own receiver gets
        // it.
        app.sendBroadcast(new Intent("cn.belvatix.android.thermometer.reminder.ovulation.test").setPackage(app.getPackageName())
                .putExtra("value", value).putExtra("title", "Ovulation test").putExtra("message", "Time for a test"));
        // Runs the receiver's main-thread work before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmOnTimeIsNotifiedAndOneTenMinutesLateIsNot() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // value holds the alarm's due time in milliseconds.
        alarm(System.currentTimeMillis());
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ovulation test", shadowOf(notification).getContentTitle().toString());
        assertEquals("Time for a test", shadowOf(notification).getContentText().toString());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // 10 × 60 × 1000 = 600000 ms in the past; a count still at 1 shows no second notification
        // was posted.
        alarm(System.currentTimeMillis() - 10 * 60 * 1000);
        assertEquals(1, shadowOf(notifications).size());
    }
}
