/*
 * Robolectric tests of the reminder screens and manager, checked through the alarms the shadow
 * AlarmManager records. Each test acts for a signed-in user. The row helper finds a reminder's
 * list row by its title, pick sets the wheel alert and confirms it, and alarms reads what has been
 * scheduled. The first test drives MyReminderActivity and MyReminderFormActivity by their views.
 * The second calls MyReminderManager directly. The third feeds period data through
 * BodyStatusManager and waits for the reminder that the prediction schedules in the background.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderFrequencyType;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** My reminders of a signed-in user, who has the three built-in ones, all off. */
public class ReminderJobsTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        // Runs before every test, so each reminder belongs to the signed-in user's family member.
        signIn();
    }

    /** The alarms set through the context's alarm manager (each context has its own here). */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Scans the children of remindList and compares their remindTitle text. It returns the first
     * match, or null when no row matches; the delete check relies on that null to show the row is
     * gone.
     */
    private static View row(Activity screen, String title) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.remindList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.remindTitle)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Turns the wheels of the alert shown to the positions and confirms. */
    private void pick(int... positions) {
        // Takes the newest popup window the app's shadow has seen, so call it right after the
        // click that opened the alert.
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) alert.getContentView().findViewById(R.id.alertWheelViewContainer);
        // Positions go to the wheels in child order. For example, pick(21, 30) sets 21 on the
        // first wheel and 30 on the second, which the form shows as 21:30.
        for (int i = 0; i < positions.length; i++) {
            ((ItemAlertBaseWheelView) wheels.getChildAt(i)).setSelection(positions[i]);
        }
        click(alert.getContentView().findViewById(R.id.alert_confirm));
    }

    @Test
    public void aReminderAddedIsListedWithItsAlarmUntilDeleted() throws Exception {
        // setup() takes the list screen through create, start and resume, so its rows and add
        // button exist before the click.
        ActivityController<MyReminderActivity> list = Robolectric.buildActivity(MyReminderActivity.class).setup();
        click(list.get().findViewById(R.id.remindAdd));
        MyReminderFormActivity form = next(list.get(), MyReminderFormActivity.class);
        // No title yet: the error shows and Save is off.
        assertEquals(View.VISIBLE, form.findViewById(R.id.remindError).getVisibility());
        assertFalse(form.findViewById(R.id.saveIcon).isEnabled());
        ((EditText) form.findViewById(R.id.remindTitle)).setText("Vitamins");
        click(form.findViewById(R.id.frequencyContent));
        // Every day, once.
        pick(0, 0);
        // Opens the first entry of timeList, the one time that an every-day, once-a-day frequency
        // asks for. Tapping it brings up the time wheels.
        click(((ViewGroup) form.findViewById(R.id.timeList)).getChildAt(0));
        pick(21, 30);
        click(form.findViewById(R.id.saveIcon));
        assertTrue(form.isFinishing());

        // Pausing and resuming the list screen makes it read the reminders again before the new
        // row is looked up.
        list.pause().resume();
        View added = row(list.get(), "Vitamins");
        assertEquals(app.getString(R.string.every_day) + " 21:30", ((TextView) added.findViewById(R.id.remindTime)).getText().toString());
        // Exactly one alarm is expected: 21:30, repeating every INTERVAL_DAY.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms(form);
        assertEquals(1, set.size());
        // The trigger is read back into a Calendar in the default zone, so only the hour and
        // minute are compared, not the day it falls on.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(0).getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).getIntervalMs());

        // Tapping the row's content opens the form again for that reminder, this time with a
        // delete icon.
        click(added.findViewById(R.id.content));
        MyReminderFormActivity edit = next(list.get(), MyReminderFormActivity.class);
        click(edit.findViewById(R.id.deleteIcon));
        // Deleting asks for confirmation; the positive button of the latest dialog is what carries
        // it out.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(edit.isFinishing());
        list.pause().resume();
        assertNull(row(list.get(), "Vitamins"));
    }

    @Test
    public void theAlarmsOfAReminderGoWhenItsTimesAreRemadeAndWhenItIsDeleted() {
        // Does what the form does on save: refreshFrequency builds the reminder's times from its
        // frequency type and count, and then saveAll stores the reminder and sets its alarms.
        MyReminderManager manager = MyReminderManager.getInstance();
        Reminder reminder = new Reminder();
        reminder.setTitle("Vitamins");
        reminder.setFrequencyType(ReminderFrequencyType.EVERY_DAY.getType());
        reminder.setCanDelete(true);
        reminder.setMemberId(UserBusinessManager.getInstance().getFamilyMemberId());
        manager.refreshFrequency(reminder);
        manager.saveAll(app, reminder);
        // Every day, one time, so one alarm.
        assertEquals(1, alarms(app).size());

        // Twice a day, as the form saves a new frequency: the times are made anew before saving.
        reminder.setFrequency(1);
        manager.refreshFrequency(reminder);
        manager.saveAll(app, reminder);
        // The count is two, not three: the alarm of the earlier single time is gone, so remade
        // times replace the old alarms rather than adding to them.
        assertEquals(2, alarms(app).size());

        // As read back from storage, with no times loaded yet.
        reminder.getReminderTimes().clear();
        // deleteAll must clear every alarm even though the reminder object holds no times, so it
        // cannot rely on the list carried by the object.
        manager.deleteAll(app, reminder);
        assertTrue(alarms(app).isEmpty());
    }

    @Test
    public void theNextPeriodReminderIsSetTwoDaysBeforeTheNewPrediction() throws Exception {
        MyReminderActivity screen = Robolectric.buildActivity(MyReminderActivity.class).setup().get();
        // The period reminder is one of the built-in rows, off at the start; switching it on is
        // the only step taken here.
        click(row(screen, app.getString(R.string.remind_menstruation)).findViewById(R.id.remindSwitch));
        // On, but with no period predicted there is no day to remind of.
        assertTrue(alarms(screen).isEmpty());

        // The last period 25 days ago in 28-day cycles: the next one comes in 3 days.
        cycle(TimeUtil.getTimestamp(System.currentTimeMillis()) - 25 * 24 * 3600);
        // Reloading the period info produces the prediction, and the reminder alarm is set after
        // it in the background, hence the await instead of an immediate check.
        BodyStatusManager.getInstance().getAllPeriodInfo(app, UserBusinessManager.getInstance().getFamilyMemberId(),
                UserBusinessManager.getInstance().getUserModel().getType(), true, null);
        await(() -> alarms(app).size() == 1);
        // Worked example: the next period is in 3 days and the reminder comes two days earlier,
        // giving tomorrow at exactly 08:00:00.000, which the trigger must equal.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarms(app).get(0).getTriggerAtMs());
        // The alarm repeats every 30 × INTERVAL_DAY, not every 28 days of the cycle.
        assertEquals(30 * AlarmManager.INTERVAL_DAY, alarms(app).get(0).getIntervalMs());
    }
}
