/*
 * Runs the calendar, temperature chart, body-status list and summary, cycle list and
 * ovulation-test screens for a signed-in user whose cycle is set up by cycle(0) before each test,
 * and checks both what the screens show and what the managers store or hold for upload. Dates are
 * TimeUtil timestamps counted in seconds: today is the start of the current day, and an offset
 * such as today - 3 * DAY is three days back. Main-looper work is run by idle(), and work on other
 * threads is waited for with await. The Host activity gives CalendarFragment a toolbar frame and a
 * content frame to live in.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.command.AppCommand;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The calendar, chart and body-status screens of a signed-in user with 5-day periods. */
public class CalendarScreensTest extends AppTest {

    /**
     * Seconds in a day, 86400, added to TimeUtil timestamps to move by whole days.
     */
    private static final int DAY = 24 * 60 * 60;

    /**
     * Start of today as a TimeUtil timestamp, computed afresh for each test because JUnit makes a
     * new instance per test method; every date below is an offset from it.
     */
    private final int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));

    @Before
    public void signedIn() throws Exception {
        signIn();
        cycle(0);
    }

    @Test
    public void temperatureAddedEditedAndDeletedInTheListIsShownOnTheChart() throws Exception {
        VerticalChartActivity chartActivity = Robolectric.buildActivity(VerticalChartActivity.class).setup().get();
        // Tapping the list icon only records the start intent, so the list screen is built here
        // from that intent while the same chart activity stays alive to show the result.
        click(chartActivity.findViewById(R.id.verticalChartTemperatureListIcon));
        Intent listIntent = shadowOf(chartActivity).getNextStartedActivity();
        TemperatureListActivity list = Robolectric.buildActivity(TemperatureListActivity.class, listIntent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.temperatureList);

        click(list.findViewById(R.id.barDefaultRightIcon));
        enterTemperature("36.55");
        // One row after adding a reading.
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping the row reopens the entry dialog for that reading, so 36.60 replaces 36.55
        // rather than adding a second row.
        shadowOf(rows).performItemClick(0);
        enterTemperature("36.60");
        list.onBackPressed();
        // Going back, then idling for a second, lets the chart pick up the change before its data
        // is read.
        idle();
        VerticalTemperatureChart chart = (VerticalTemperatureChart) chartActivity.findViewById(R.id.verticalChartTemperature);
        Entry reading = chart.getLineData().getDataSets().get(0).getEntryForIndex(0);
        // The first entry of the first data set is the edited reading: 36.60 as 36.6f, within
        // 0.001.
        assertEquals(36.6f, reading.getVal(), 0.001f);
        // Drawn with nothing selected, then with the reading's value bubble.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing with nothing selected and again with the value bubble exercises both paths; only
        // an exception would fail here, nothing on the canvas is checked.
        chart.draw(canvas);
        chart.onValueSelected(reading, 0, null);
        chart.draw(canvas);

        // A fresh list screen from the same intent, as when the list is opened again.
        list = Robolectric.buildActivity(TemperatureListActivity.class, listIntent).setup().get();
        rows = (ListView) list.findViewById(R.id.temperatureList);
        shadowOf(rows).performItemClick(0);
        // Saving an empty value deletes the reading, leaving no rows.
        enterTemperature("");
        assertEquals(0, rows.getAdapter().getCount());
        list.onBackPressed();
        idle();
        // With no readings left, the chart has no data set at all, not an empty one.
        assertEquals(0, chart.getLineData().getDataSets().size());
        await(() -> TemperatureManager.getInstance().getNeedUploadData().isEmpty());
    }

    @Test
    public void periodRecordedFromTheCalendarIsRecolouredFromTheServersPeriodInfo() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment into Host's content frame right away, so its views exist
        // before the looper is idled.
        host.getSupportFragmentManager().beginTransaction().add(Host.CONTENT, new CalendarFragment()).commitNow();
        idle();
        final CaldroidFragment caldroid = (CaldroidFragment) host.getSupportFragmentManager().findFragmentById(R.id.reportCalendar);
        // Today is selected once the calendar's worker thread has laid out the month.
        await(() -> caldroid.isEnableSwipe() && !caldroid.getBackgroundForDateTimeMap().isEmpty());
        // The button only starts BodyStatusListActivity for today; that intent is then copied for
        // the start day three days back, changing only newDate.
        click(host.findViewById(R.id.modify_body_status));
        Intent todayIntent = shadowOf(host).getNextStartedActivity();
        Intent startIntent = new Intent(todayIntent).putExtra("newDate", TimeUtil.getTimeInMillis(today - 3 * DAY));
        // The period is marked on the start day, today - 3 * DAY, and then on today.
        click(Robolectric.buildActivity(BodyStatusListActivity.class, startIntent).setup().get().findViewById(R.id.yes));
        BodyStatusListActivity end = Robolectric.buildActivity(BodyStatusListActivity.class, todayIntent).setup().get();
        click(end.findViewById(R.id.yes));
        end.onBackPressed();
        // Today shows as a pressed period day and tomorrow as a plain cell.
        assertBackground(caldroid, today, R.drawable.icon_menstruation_day_pressed);
        assertBackground(caldroid, today + DAY, R.drawable.cell_bg);

        // Once the days are uploaded the app fetches the predictions again (job 37): the backend's
        // cycle of 28 days from the recorded start, the fertile window from day 9, ovulation on day 14.
        int start = today - 3 * DAY;
        // Counting from start = today - 3 * DAY, day 14 is ovulation, day 9 opens the fertile
        // window and day 8 is plain; with today as day 3, ovulation falls 11 days ahead.
        assertBackground(caldroid, start + 14 * DAY, R.drawable.icon_ovulation_day);
        assertBackground(caldroid, start + 9 * DAY, R.drawable.icon_easy_pregnant_day);
        assertBackground(caldroid, start + 8 * DAY, R.drawable.cell_bg);
    }

    @Test
    public void noteIsSavedAndSummarised() throws Exception {
        Intent intent = new Intent(app, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        BodyStatusListActivity day = Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
        click(day.findViewById(R.id.note));
        // The note screen is started for a result, so the result is carried back to the day screen
        // by hand with receiveResult.
        Intent noteIntent = shadowOf(day).getNextStartedActivityForResult().intent;
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.note)).setText("slept badly");
        click(note.findViewById(R.id.barDefaultRightIcon));
        shadowOf(day).receiveResult(noteIntent, Activity.RESULT_OK, shadowOf(note).getResultIntent());

        Intent summary = new Intent(app, BodyStatusSummaryActivity.class).putExtra("INTENT_TYPE", BodyStatus.StatusType.DAILY_NOTES.getValue());
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(BodyStatusSummaryActivity.class, summary).setup().get()
                .findViewById(R.id.bodyStatusSummaryContainer);
        assertEquals(1, rows.getChildCount());
        // The summary capitalises the first letter and joins the words with no-break spaces
        // (U+00A0), so "slept badly" becomes "Slept", a no-break space and "badly".
        assertEquals("Slept\u00A0badly", ((BodyStatusListContent) rows.getChildAt(0)).contentText);
    }

    @Test
    public void aSpottingSyncedWithoutAColourIsListedAndSummarisedByItsVolume() throws Exception {
        // Seeds today's spotting with color 0 and volume 1, as a record synced without a colour.
        BodyStatusManager.getInstance().updateBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), new Date(),
                BodyStatus.StatusType.SPOTTING, "{\"color\":0,\"volume\":1}", true);
        Intent intent = new Intent(app, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        BodyStatusListActivity day = Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
        // With no colour, the row shows the comma string followed by the volume label "Light".
        assertEquals(app.getString(R.string.comma) + "Light", content(day, R.id.spotting));

        Intent summary = new Intent(app, BodyStatusSummaryActivity.class).putExtra("INTENT_TYPE", BodyStatus.StatusType.SPOTTING.getValue());
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(BodyStatusSummaryActivity.class, summary).setup().get()
                .findViewById(R.id.bodyStatusSummaryContainer);
        // The summary names the volume in lower case.
        assertTrue(((BodyStatusListContent) rows.getChildAt(0)).contentText.contains("light"));
    }

    @Test
    public void ovulationConfirmedByAnOvulationTestIsSummarisedSo() throws Exception {
        Intent intent = new Intent(app, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        BodyStatusListActivity day = Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
        // Confirm ovulation, answer yes, then pick that it was confirmed by an ovulation test.
        click(day.findViewById(R.id.ovulationConfirm));
        click(day.findViewById(R.id.btn_yes));
        click(day.findViewById(R.id.ovulationTestConfirm));

        Intent summary = new Intent(app, BodyStatusSummaryActivity.class).putExtra("INTENT_TYPE", BodyStatus.StatusType.OVULATION.getValue());
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(BodyStatusSummaryActivity.class, summary).setup().get()
                .findViewById(R.id.bodyStatusSummaryContainer);
        assertEquals("Ovulation\u00A0confirmed\u00A0(ovulation\u00A0test)", ((BodyStatusListContent) rows.getChildAt(0)).contentText);
    }

    @Test
    public void ovulationTestIsRecordedAndUploaded() throws Exception {
        OvulationTestEditActivity edit = Robolectric.buildActivity(OvulationTestEditActivity.class).setup().get();
        // The middle button picks the level that is stored as HIGH.
        click(edit.findViewById(R.id.ovulationEditMiddleButton));
        click(edit.findViewById(R.id.ovulationEditSave));

        assertEquals(OvulationTestSummaryActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        List<OvulationTestResult> results = BodyStatusManager.getInstance().getOneDayOvulationResult(
                UserBusinessManager.getInstance().getFamilyMemberId(), System.currentTimeMillis());
        assertEquals(OvulationTestResult.ResultType.HIGH.getValue(), results.get(0).getResultType());
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());
    }

    @Test
    public void theChartOfARecordedCycleIsExportedAsAPicture() throws Exception {
        VerticalChartActivity chart = Robolectric.buildActivity(VerticalChartActivity.class).setup().get();
        click(chart.findViewById(R.id.verticalChartExportIcon));
        // With no recorded cycle, export is refused with a toast.
        assertEquals(app.getString(R.string.complete_menstruation_before_export), ShadowToast.getTextOfLatestToast());

        periodsFrom(10);
        // Once periodsFrom(10) has recorded periods, the same tap asks for confirmation in a
        // dialog first.
        click(chart.findViewById(R.id.verticalChartExportIcon));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling lets the export run and its result dialog appear.
        idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.export_chart_success), message.getText().toString());
        // The picture is inserted into MediaStore's external images, with a display name that
        // starts with the export title string.
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        assertTrue(saved.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith(app.getString(R.string.export_chart_image_title)));
    }

    @Test
    public void theCycleListShowsThePastAndTheCurrentCycleByYear() throws Exception {
        Robolectric.buildActivity(PeriodInfoActivity.class).setup();
        // With no periods recorded, the screen shows this toast.
        assertEquals(app.getString(R.string.no_period_info), ShadowToast.getTextOfLatestToast());

        periodsFrom(40);
        ViewGroup tables = (ViewGroup) Robolectric.buildActivity(PeriodInfoActivity.class).setup().get().findViewById(R.id.container);
        // One table is expected per distinct calendar year among all period starts, so a history
        // crossing New Year gives two tables.
        Set<Integer> years = new HashSet<>();
        Calendar c = Calendar.getInstance();
        for (PeriodInfoModel period : BodyStatusManager.getInstance().getAllPeriodInfoModel(UserBusinessManager.getInstance().getFamilyMemberId(), true)) {
            c.setTimeInMillis(TimeUtil.getTimeInMillis(period.getCalMenstruationStartTime()));
            years.add(c.get(Calendar.YEAR));
        }
        assertEquals(years.size(), tables.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int t = 0; t < tables.getChildCount(); t++) {
            ViewGroup table = (ViewGroup) tables.getChildAt(t).findViewById(R.id.list_container);
            // The loop starts at index 1, leaving out each table's first child, and only visible
            // rows are collected.
            for (int r = 1; r < table.getChildCount(); r++) {
                View row = table.getChildAt(r);
                if (row.getVisibility() == View.VISIBLE) {
                    rows.add(text(row, R.id.start_date) + " " + text(row, R.id.menstruationDays) + " " + text(row, R.id.periodDays));
                }
            }
        }
        // Newest first: the current cycle starting 12 days ago with 5 period days and no length
        // yet ("-"), then the one from 40 days ago with 5 days and length 28, since 40 - 12 = 28.
        assertEquals(Arrays.asList(day(today - 12 * DAY) + " 5 -", day(today - 40 * DAY) + " 5 28"), rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(int timestamp) {
        // Month and day in the default locale, the same form the table's start-date column is
        // compared against.
        return TimeUtil.showMonthDayFormat(new Date(TimeUtil.getTimeInMillis(timestamp)), Locale.getDefault());
    }

    @Test
    public void anOvulationTestOfTheCycleIsDeletedFromItsSummaryWhereOnlyTodayTakesNewOnes() throws Exception {
        periodsFrom(10);
        // Saves a HIGH result for today through AppCommand, passing null or 0 for the other
        // arguments.
        AppCommand.saveOvulationTestResult(app, null, OvulationTestResult.ResultType.HIGH.getValue(), 0, null, null);
        Intent intent = new Intent(app, OvulationTestSummaryActivity.class).putExtra(OvulationTestSummaryActivity.START_DATE, today);
        OvulationTestSummaryActivity summary = Robolectric.buildActivity(OvulationTestSummaryActivity.class, intent).setup().get();
        ViewGroup days = (ViewGroup) summary.findViewById(R.id.ovulationTestContainer);
        // The one saved test gives a single day row.
        assertEquals(1, days.getChildCount());
        ((ViewGroup) days.getChildAt(0).findViewById(R.id.ovulationTestPicContainer)).getChildAt(0).performLongClick();
        // A long press on the day's first picture opens a list dialog whose first item deletes it;
        // the click goes through a view taken from the adapter.
        ListView delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        delete.performItemClick(delete.getAdapter().getView(0, null, delete), 0, 0);
        idle();
        assertEquals(0, days.getChildCount());
        // With the only test gone, the empty-state view is shown.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ovulationTestNoContentContainer).getVisibility());
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());

        // The same intent is reused with START_DATE a day back; here the input button only shows a
        // toast, because new tests are taken only on today.
        intent.putExtra(OvulationTestSummaryActivity.START_DATE, today - DAY);
        summary = Robolectric.buildActivity(OvulationTestSummaryActivity.class, intent).setup().get();
        click(summary.findViewById(R.id.barOvulationPaperInput));
        assertEquals(app.getString(R.string.feo_ovulation_input_today), ShadowToast.getTextOfLatestToast());
        // Nothing is started from that screen.
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    /** An AppCompat screen with the toolbar the calendar's bar goes into, for the fragment. */
    public static class Host extends AppCompatActivity {
        /**
         * Id given to the content frame built in onCreate and used by the fragment transaction to
         * place CalendarFragment.
         */
        static final int CONTENT = 0x7f7f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so AppCompat builds the window without an
            // action bar of its own.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            FrameLayout toolbar = new FrameLayout(this);
            // The frame takes the id R.id.toolbar so the calendar's bar finds a view with that id.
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
        // Calendar months count from 0 and date4j months from 1, hence the + 1.
        final DateTime day = DateTime.forDateOnly(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // Polls until the date's background equals res; a date that is missing from the map gives
        // null, which fails equals and keeps the wait going.
        await(() -> Integer.valueOf(res).equals(caldroid.getBackgroundForDateTimeMap().get(day)));
    }

    private void enterTemperature(String value) {
        // Fills the latest dialog's temperature field, idles so any main-looper handlers for the
        // text can run, then confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((OuterEditTextLayout) dialog.findViewById(R.id.alertTemperatureValue)).getTxt().setText(value);
        idle();
        dialog.findViewById(R.id.dialogConfirm).performClick();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second, so posted and shortly delayed
        // work completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
