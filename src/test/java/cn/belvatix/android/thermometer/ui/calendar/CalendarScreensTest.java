package cn.belvatix.android.thermometer.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.ui.calendar.chart.TemperatureListActivity;
import cn.belvatix.android.thermometer.ui.calendar.chart.VerticalChartActivity;
import cn.belvatix.android.thermometer.ui.calendar.chart.VerticalTemperatureChart;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestEditActivity;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.calendar.status.edit.BodyStatusListActivity;
import cn.belvatix.android.thermometer.ui.calendar.status.edit.NoteActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.util.TimeUtil;
import com.github.mikephil.charting.data.Entry;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The calendar, chart and body-status screens of a signed-in user with 5-day periods. */
public class CalendarScreensTest extends AppTest {

    private static final int DAY = 24 * 60 * 60;

    private final int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));

    @Before
    public void signedIn() throws Exception {
        signIn();
        cycle(0);
    }

    @Test
    public void temperatureAddedEditedAndDeletedInTheListIsShownOnTheChart() throws Exception {
        VerticalChartActivity chartActivity = Robolectric.buildActivity(VerticalChartActivity.class).setup().get();
        click(chartActivity.findViewById(R.id.verticalChartTemperatureListIcon));
        Intent listIntent = shadowOf(chartActivity).getNextStartedActivity();
        TemperatureListActivity list = Robolectric.buildActivity(TemperatureListActivity.class, listIntent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.temperatureList);

        click(list.findViewById(R.id.barDefaultRightIcon));
        enterTemperature("36.55");
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        enterTemperature("36.60");
        list.onBackPressed();
        idle();
        VerticalTemperatureChart chart = (VerticalTemperatureChart) chartActivity.findViewById(R.id.verticalChartTemperature);
        Entry reading = chart.getLineData().getDataSets().get(0).getEntryForIndex(0);
        assertEquals(36.6f, reading.getVal(), 0.001f);
        // Drawn with nothing selected, then with the reading's value bubble.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        chart.onValueSelected(reading, 0, null);
        chart.draw(canvas);

        list = Robolectric.buildActivity(TemperatureListActivity.class, listIntent).setup().get();
        rows = (ListView) list.findViewById(R.id.temperatureList);
        shadowOf(rows).performItemClick(0);
        enterTemperature("");
        assertEquals(0, rows.getAdapter().getCount());
        list.onBackPressed();
        idle();
        assertEquals(0, chart.getLineData().getDataSets().size());
        await(() -> TemperatureManager.getInstance().getNeedUploadData().isEmpty());
    }

    @Test
    public void periodRecordedFromTheCalendarIsRecolouredFromTheServersPeriodInfo() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(Host.CONTENT, new CalendarFragment()).commitNow();
        idle();
        final CaldroidFragment caldroid = (CaldroidFragment) host.getSupportFragmentManager().findFragmentById(R.id.reportCalendar);
        // Today is selected once the calendar's worker thread has laid out the month.
        await(() -> caldroid.isEnableSwipe() && !caldroid.getBackgroundForDateTimeMap().isEmpty());
        click(host.findViewById(R.id.modify_body_status));
        Intent todayIntent = shadowOf(host).getNextStartedActivity();
        Intent startIntent = new Intent(todayIntent).putExtra("newDate", TimeUtil.getTimeInMillis(today - 3 * DAY));
        click(Robolectric.buildActivity(BodyStatusListActivity.class, startIntent).setup().get().findViewById(R.id.yes));
        BodyStatusListActivity end = Robolectric.buildActivity(BodyStatusListActivity.class, todayIntent).setup().get();
        click(end.findViewById(R.id.yes));
        end.onBackPressed();
        assertBackground(caldroid, today, R.drawable.icon_menstruation_day_pressed);
        assertBackground(caldroid, today + DAY, R.drawable.cell_bg);

        // Once the days are uploaded the backend's cycle of 28 days from the recorded start: the
        // fertile window from day 9, ovulation on day 14.
        int start = today - 3 * DAY;
        assertBackground(caldroid, start + 14 * DAY, R.drawable.icon_ovulation_day);
        assertBackground(caldroid, start + 9 * DAY, R.drawable.icon_easy_pregnant_day);
        assertBackground(caldroid, start + 8 * DAY, R.drawable.cell_bg);
    }

    @Test
    public void noteIsSavedAndSummarised() throws Exception {
        Intent intent = new Intent(app, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        BodyStatusListActivity day = Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
        click(day.findViewById(R.id.note));
        Intent noteIntent = shadowOf(day).getNextStartedActivityForResult().intent;
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.note)).setText("slept badly");
        click(note.findViewById(R.id.barDefaultRightIcon));
        shadowOf(day).receiveResult(noteIntent, Activity.RESULT_OK, shadowOf(note).getResultIntent());

        Intent summary = new Intent(app, BodyStatusSummaryActivity.class).putExtra("INTENT_TYPE", BodyStatus.StatusType.DAILY_NOTES.getValue());
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(BodyStatusSummaryActivity.class, summary).setup().get()
                .findViewById(R.id.bodyStatusSummaryContainer);
        assertEquals(1, rows.getChildCount());
        assertEquals("Slept\u00A0badly", ((BodyStatusListContent) rows.getChildAt(0)).contentText);
    }

    @Test
    public void ovulationTestIsRecordedAndUploaded() throws Exception {
        OvulationTestEditActivity edit = Robolectric.buildActivity(OvulationTestEditActivity.class).setup().get();
        click(edit.findViewById(R.id.ovulationEditMiddleButton));
        click(edit.findViewById(R.id.ovulationEditSave));

        assertEquals(OvulationTestSummaryActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        List<OvulationTestResult> results = BodyStatusManager.getInstance().getOneDayOvulationResult(
                UserBusinessManager.getInstance().getFamilyMemberId(), System.currentTimeMillis());
        assertEquals(OvulationTestResult.ResultType.HIGH.getValue(), results.get(0).getResultType());
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());
    }

    /** An AppCompat screen with the toolbar the calendar's bar goes into, for the fragment. */
    public static class Host extends AppCompatActivity {
        static final int CONTENT = 0x7f7f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            FrameLayout toolbar = new FrameLayout(this);
            toolbar.setId(R.id.toolbar);
            FrameLayout content = new FrameLayout(this);
            content.setId(CONTENT);
            root.addView(toolbar);
            root.addView(content);
            setContentView(root);
        }
    }

    /**
     * Waits for the REPORT_VIEW refresh, which builds the days on the calendar's worker thread, to
     * give the day at timestamp the background res.
     */
    private static void assertBackground(final CaldroidFragment caldroid, int timestamp, final int res) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
        final DateTime day = DateTime.forDateOnly(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        await(() -> Integer.valueOf(res).equals(caldroid.getBackgroundForDateTimeMap().get(day)));
    }

    private void enterTemperature(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((OuterEditTextLayout) dialog.findViewById(R.id.alertTemperatureValue)).getTxt().setText(value);
        idle();
        dialog.findViewById(R.id.dialogConfirm).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
