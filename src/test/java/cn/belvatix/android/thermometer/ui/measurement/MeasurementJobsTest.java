/*
 * Exercises the Measurement tab of MainActivity for a signed-in user with no thermometer bound:
 * readings typed by hand and edited, daily tasks, the cycle analysis, ovulation test alarms,
 * health tips and the share menu. Each test starts with Choreographer frames paused and the user
 * signed in, usually seeds a cycle with periodsFrom, then builds the main screen. open follows the
 * intents a screen starts until it reaches the wanted activity and builds that one, letting tests
 * step from the tab to its child screens past any guides. testAlarms narrows the AlarmManager's
 * alarms to the ovulation test reminders so the alarm test can count them before and after one
 * fires.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.receiver.OvulationTestReminderReceiver;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.ui.calendar.chart.TemperatureListActivity;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestEditActivity;
import cn.belvatix.android.thermometer.ui.measurement.analysis.AnalysisActivity;
import cn.belvatix.android.thermometer.ui.measurement.analysis.AnalysisPeriodModule;
import cn.belvatix.android.thermometer.ui.measurement.modules.tasks.TaskListActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Measurement tab's own jobs for a signed-in user with no thermometer bound. */
public class MeasurementJobsTest extends AppTest {

    private static final int DAY = 24 * 60 * 60;

    @Before
    public void signedIn() throws Exception {
        // Frames only as the clock moves on, as in MainScreensTest.
        ShadowChoreographer.setPaused(true);
        // Signing in after pausing frames means any screen the user's data triggers is drawn only
        // when a test moves the clock.
        signIn();
    }

    /** Builds the screen of the given class that the one given starts, past the others it starts first (guides, purpose). */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent;
        // Screens started on the way, such as guides or the purpose screen, are taken off the
        // queue and dropped; the loop ends only when an intent whose component names type's class
        // arrives.
        do {
            // Each pass waits for the next started intent, since the wanted screen may start only
            // after asynchronous work.
            await(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // setup runs create, start and resume, so the returned screen has its views laid out and
        // its listeners bound.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aTemperatureAddedByHandInRangeIsShownOnTheMeterAndEditedFromIt() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Letting 100 ms of main looper time pass runs startup work the main screen posts with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = screen.get();
        click(main.findViewById(R.id.addTemperatureButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        OuterEditTextLayout value = (OuterEditTextLayout) dialog.findViewById(R.id.alertTemperatureValue);
        // 45 is outside the accepted range, so confirming keeps the dialog open and puts the range
        // error on the field.
        value.getTxt().setText("45");
        click(dialog.findViewById(R.id.dialogConfirm));
        assertTrue(dialog.isShowing());
        String c = app.getString(R.string.c);
        // The hint's range comes from Utils.getTemperatureLimit: the lower limit as given and the
        // upper limit plus one, each followed by the Celsius sign.
        assertEquals(app.getString(R.string.alert_add_temperature_error_hint, Utils.getTemperatureLimit(app, true, 2) + c,
                (Utils.getTemperatureLimit(app, false, 2) + 1) + c), error(value));

        // 36.55 is in range, so the dialog closes and the meter later shows the value exactly as
        // typed.
        value.getTxt().setText("36.55");
        click(dialog.findViewById(R.id.dialogConfirm));
        assertFalse(dialog.isShowing());
        final TextView meter = (TextView) main.findViewById(R.id.temperature_tv_temp);
        await(() -> "36.55".equals(meter.getText().toString()));
        // Waiting until nothing is left to upload makes sure the reading has reached the backend
        // before the list is opened.
        await(() -> TemperatureManager.getInstance().getNeedUploadData().isEmpty());

        // The meter opens the list; the reading edited there is on the meter back on the tab.
        click(main.findViewById(R.id.temperatureMeter));
        TemperatureListActivity list = open(main, TemperatureListActivity.class);
        // Pausing the main screen while the list is in front, and resuming it after the list
        // finishes, is the lifecycle in which the tab shows the edited reading.
        screen.pause();
        // Row 0 is the reading just added; its click opens the same edit dialog used for adding.
        shadowOf((ListView) list.findViewById(R.id.temperatureList)).performItemClick(0);
        dialog = ShadowDialog.getLatestDialog();
        ((OuterEditTextLayout) dialog.findViewById(R.id.alertTemperatureValue)).getTxt().setText("36.60");
        click(dialog.findViewById(R.id.dialogConfirm));
        list.finish();
        screen.resume();
        await(() -> "36.60".equals(meter.getText().toString()));
    }

    @Test
    public void aTaskAddedFromTheListIsTickedAndTheMucusTaskRecordsTodaysMucus() throws Exception {
        // Today is day 11 of the cycle, in the fertile window, whose tasks are the ovulation test and the mucus.
        periodsFrom(10);
        MainActivity main = main();
        final ViewGroup tasks = (ViewGroup) main.findViewById(R.id.taskContainer);
        final int member = UserBusinessManager.getInstance().getFamilyMemberId();
        // Both fertile-window tasks must be on screen and stored before the task list is opened,
        // or the later counts would race their arrival.
        await(() -> tasks.getChildCount() == 2 && BodyStatusManager.getInstance().getTasks(member, Task.TaskType.COMMON_TASK).size() == 2);
        click(main.findViewById(R.id.taskAdd));
        TaskListActivity list = open(main, TaskListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Picking the list's first task adds a third row to the tab at once, with no wait.
        shadowOf((ListView) list.findViewById(R.id.task_list)).performItemClick(0);
        assertEquals(3, tasks.getChildCount());

        View plain = tasks.getChildAt(0);
        // The first row is ticked with a single tap, with no popup, and the stored first common
        // task is marked done to match.
        click(plain.findViewById(R.id.container));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.checked).getVisibility());
        assertTrue(BodyStatusManager.getInstance().getTasks(member, Task.TaskType.COMMON_TASK).get(0).isDone());

        // The third row is the mucus task; it asks through a popup before ticking, and confirming
        // also stores a mucus body status for today.
        View mucus = tasks.getChildAt(2);
        assertEquals("Check and record your cervical mucus.", ((TextView) mucus.findViewById(R.id.content)).getText().toString());
        click(mucus.findViewById(R.id.container));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_confirm));
        assertEquals(View.VISIBLE, mucus.findViewById(R.id.checked).getVisibility());
        assertTrue(BodyStatusManager.getInstance().getBodyStatus(member, new Date(), BodyStatus.StatusType.MUCUS) != null);
    }

    @Test
    public void anotherAccountSignedInOnThePhoneNeitherTakesNorWipesTheFirstOnesTasksAndCycles() throws Exception {
        periodsFrom(10);
        final int first = UserBusinessManager.getInstance().getFamilyMemberId();
        await(() -> BodyStatusManager.getInstance().getTasks(first, Task.TaskType.COMMON_TASK).size() == 2);
        // The first account's first task is marked done and its current cycle's meta info
        // confirmed, as marks to check again after the switch.
        TaskModel done = BodyStatusManager.getInstance().getTasks(first, Task.TaskType.COMMON_TASK).get(0);
        done.setDone(true);
        done.save();
        PeriodInfoModel cycle = BodyStatusManager.getInstance().getCurrentPeriod(new Date(), first);
        assertNotNull(BodyStatusManager.getInstance().getMetaInfo(cycle));
        UserBusinessManager.getInstance().logout(app);

        // A second account, PHONE + 1, is created and signed in on the same app with the same
        // password.
        account(PHONE + 1, PASSWORD);
        assertTrue((Boolean) call(cb -> BelvatixSignUp.login(app, PHONE + 1, PASSWORD, cb))[0]);
        periodsFrom(10);
        final int second = UserBusinessManager.getInstance().getFamilyMemberId();
        // Checking the member id keeps tasks carried over from the first account from satisfying
        // the wait.
        await(() -> BodyStatusManager.getInstance().getTasks(second, Task.TaskType.COMMON_TASK).size() == 2
                && BodyStatusManager.getInstance().getTasks(second, Task.TaskType.COMMON_TASK).get(0).getMemberId() == second);
        // The tick stays with the first account, and the first account's cycle meta info survives
        // the second account's sign-in and seeding.
        assertFalse(BodyStatusManager.getInstance().getTasks(second, Task.TaskType.COMMON_TASK).get(0).isDone());
        assertNotNull(BodyStatusManager.getInstance().getMetaInfo(cycle));
    }

    @Test
    public void theAnalysisShowsTheCurrentCycleAndTodaysChanceOfConception() throws Exception {
        // Day 11 of 28: four days before ovulation, in the fertile window.
        periodsFrom(10);
        MainActivity main = main();
        click(main.findViewById(R.id.rate_layout));
        AnalysisActivity analysis = open(main, AnalysisActivity.class);
        ViewGroup content = (ViewGroup) analysis.findViewById(R.id.analysisContentContainer);
        // The period module is the first child of the analysis content.
        assertTrue(content.getChildAt(0) instanceof AnalysisPeriodModule);
        // The expected text is built from the resources and stripped of its Html markup; the fixed
        // sentence below pins the English wording and the 16% shown on day 11.
        String expected = Html.fromHtml(app.getString(R.string.rate_module_rate_text, "16",
                app.getString(R.string.high_in_text) + app.getString(R.string.rate_module_suggest_protected_love))).toString();
        assertEquals(expected, ((TextView) analysis.findViewById(R.id.rate_txt)).getText().toString());
        assertEquals("Chance of conception today: 16%, high, use protection if you want to avoid pregnancy", expected);
    }

    @Test
    public void anLHPeakTodayShowsItsTipAndSetsTheTestAlarmsForTodayAndTomorrow() throws Exception {
        periodsFrom(10);
        MainActivity main = main();
        final View card = main.findViewById(R.id.module_ovulation);
        // Hidden once the cycle's details come: no ovulation test yet, so no tip.
        await(() -> card.getVisibility() == View.GONE);

        // Built on its own, the edit screen records today's ovulation test; the left button and
        // save make it the result the tip reports as an LH peak.
        OvulationTestEditActivity edit = Robolectric.buildActivity(OvulationTestEditActivity.class).setup().get();
        click(edit.findViewById(R.id.ovulationEditLeftButton));
        click(edit.findViewById(R.id.ovulationEditSave));
        final TextView tip = (TextView) main.findViewById(R.id.tv_ovulation_test_tip);
        await(() -> card.getVisibility() == View.VISIBLE && tip.getText().toString().startsWith("LH peak today"));
        // today_record filled with 1: one test recorded today.
        assertEquals(app.getString(R.string.today_record, "1"), ((TextView) main.findViewById(R.id.tv_intelligence_record)).getText().toString());

        // 10, 14, 18 and 22 o'clock, today's from now on.
        long now = System.currentTimeMillis();
        long today = TimeUtil.getDateBeginTimeInMillis(now);
        // Tomorrow's four slots are always counted, and each of today's hours not yet past adds
        // one; at 15:00, for example, 18 and 22 remain, so 4 + 2 = 6.
        int slots = 4;
        for (int hour : new int[]{10, 14, 18, 22}) {
            slots += today + hour * 3600000L >= now ? 1 : 0;
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = testAlarms(alarms);
        assertEquals(slots, scheduled.size());
        // The first reminder repeats every minute.
        assertEquals(60 * 1000, scheduled.get(0).getIntervalMs());

        // An alarm going off far from its time (here: before it) is cancelled without a notification. Android
        // keeps the alarms for the whole phone, Robolectric for each AlarmManager: the receiver gets this screen's.
        new OvulationTestReminderReceiver().onReceive(main, shadowOf(scheduled.get(0).operation).getSavedIntent());
        // Firing early cancels just that one alarm, leaving one fewer reminder.
        assertEquals(slots - 1, testAlarms(alarms).size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * Keeps only the alarms whose pending intent targets OvulationTestReminderReceiver, so other
     * alarms the app schedules do not change the counts.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> testAlarms(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (OvulationTestReminderReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Test
    public void theHealthTipOpensCountingAViewAndTakesOneLike() throws Exception {
        MainActivity main = main();
        final ViewGroup tips = (ViewGroup) main.findViewById(R.id.tipsContainer);
        await(() -> tips.getChildCount() == 1);
        click(tips.getChildAt(0).findViewById(R.id.healthTip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two taps still leave one like: the second tap does not add another.
        click(dialog.findViewById(R.id.like));
        click(dialog.findViewById(R.id.like));
        assertEquals("1", ((TextView) dialog.findViewById(R.id.likeNum)).getText().toString());
        // The row shows the counts once the tips the main screen fetched meet the ones the backend counted.
        await(() -> "1".contentEquals(((TextView) tips.getChildAt(0).findViewById(R.id.viewText)).getText())
                && "1".contentEquals(((TextView) tips.getChildAt(0).findViewById(R.id.likeText)).getText()));
    }

    @Test
    public void theMenuSharesAScreenshotOnlyWithAThermometerBound() throws Exception {
        MainActivity main = main();
        // The menu is built on the tab's MeasurementFragment, which the main screen registers
        // under tag "0".
        MeasureMenu menu = new MeasureMenu((MeasurementFragment) main.getSupportFragmentManager().findFragmentByTag("0"));
        menu.showMenu();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.share));
        // With no device address saved, share shows only the not-bound toast and starts nothing.
        assertEquals(app.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());

        // Saving an address is enough for the menu to count a thermometer as bound.
        DeviceManager.getInstance().saveAddress("C0:FF:EE:00:00:01");
        click(popup.getContentView().findViewById(R.id.share));
        Intent chooser;
        // Other activities may start before the chooser; they are skipped until the ACTION_CHOOSER
        // intent comes.
        do {
            chooser = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }
}
