package cn.belvatix.android.thermometer.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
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

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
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

import com.activeandroid.ActiveAndroid;
import com.basic.activity.BelvatixBar;
import com.basic.thread.LollypopUIThread;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.github.mikephil.charting.data.Entry;
import com.roomorama.caldroid.CaldroidFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The calendar, chart and body-status screens of a signed-in user (id 5, member 9, 5-day
 * periods) against a server on this machine that takes uploads and answers with the period info
 * in periodInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarScreensTest {

    private static final int DAY = 24 * 60 * 60;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
    private volatile String periodInfo = "[]";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ActiveAndroid.initialize(context);
        LollypopUIThread.init();
        TimeUtil.init(TimeZone.getDefault().getID());
        BodyStatusManager.getInstance().clearPeriodInfoCache();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                requests.add(exchange.getRequestMethod() + " " + path + " " + (body.hasNext() ? body.next() : ""));
                String reply = path.equals("/v1/login") ? "{\"id\":5,\"selfMemberId\":9,\"phoneNo\":13800138000,\"menstruationDays\":5}"
                        : path.equals("/v1/period_info/5/9") ? periodInfo : "";
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
        final CountDownLatch signedIn = new CountDownLatch(1);
        UserBusinessManager.getInstance().login(context, 13800138000L, "", "Abc12345", new Callback() {
            @Override
            public void doCallback(Boolean success, Object data) {
                signedIn.countDown();
            }
        });
        await(signedIn);
        // The double-click guard's last click may come from an earlier test's later clock.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        BelvatixBar.initialize(R.layout.bar_default, R.id.barDefaultTitle, R.id.barDefaultBack, R.id.barDefaultRightIcon, R.color.main_color);
        UserGuideManager.getInstance().initialize(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
        UserBusinessManager.getInstance().logout(context);
    }

    @Test
    public void temperatureAddedEditedAndDeletedInTheListIsShownOnTheChart() throws Exception {
        VerticalChartActivity chartActivity = Robolectric.buildActivity(VerticalChartActivity.class).setup().get();
        click(chartActivity, R.id.verticalChartTemperatureListIcon);
        Intent listIntent = shadowOf(chartActivity).getNextStartedActivity();
        TemperatureListActivity list = Robolectric.buildActivity(TemperatureListActivity.class, listIntent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.temperatureList);

        click(list, R.id.barDefaultRightIcon);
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
        assertRequested("POST /v1/temperature/5/9 ");
    }

    @Test
    public void periodRecordedFromTheCalendarIsRecolouredFromTheServersPeriodInfo() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(Host.CONTENT, new CalendarFragment()).commitNow();
        idle();
        click(host, R.id.modify_body_status);
        Intent todayIntent = shadowOf(host).getNextStartedActivity();
        Intent startIntent = new Intent(todayIntent).putExtra("newDate", TimeUtil.getTimeInMillis(today - 3 * DAY));
        click(Robolectric.buildActivity(BodyStatusListActivity.class, startIntent).setup().get(), R.id.yes);
        BodyStatusListActivity end = Robolectric.buildActivity(BodyStatusListActivity.class, todayIntent).setup().get();
        click(end, R.id.yes);
        end.onBackPressed();
        CaldroidFragment caldroid = (CaldroidFragment) host.getSupportFragmentManager().findFragmentById(R.id.reportCalendar);
        assertBackground(caldroid, today, R.drawable.icon_menstruation_day_pressed);
        assertBackground(caldroid, today + DAY, R.drawable.cell_bg);
        assertRequested("PUT /v1/body_status/5/9 ");

        int start = today - 3 * DAY;
        periodInfo = "[{\"menstruationStartTime\":" + start + ",\"menstruationEndTime\":" + today
                + ",\"fertileWindowStartTime\":" + (start + 10 * DAY) + ",\"fertileWindowEndTime\":" + (start + 15 * DAY)
                + ",\"ovulationTime\":" + (start + 14 * DAY) + ",\"periodDuration\":28,\"metaInfo\":{\"position\":\"CURRENT\"}}]";
        BodyStatusManager.getInstance().getAllPeriodInfo(context, 9, 0, true, null);
        assertBackground(caldroid, start + 10 * DAY, R.drawable.icon_easy_pregnant_day);
        assertBackground(caldroid, start + 14 * DAY, R.drawable.icon_ovulation_day);
    }

    @Test
    public void noteIsSavedAndSummarised() {
        Intent intent = new Intent(context, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        BodyStatusListActivity day = Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
        click(day, R.id.note);
        Intent noteIntent = shadowOf(day).getNextStartedActivityForResult().intent;
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.note)).setText("slept badly");
        click(note, R.id.barDefaultRightIcon);
        shadowOf(day).receiveResult(noteIntent, Activity.RESULT_OK, shadowOf(note).getResultIntent());

        Intent summary = new Intent(context, BodyStatusSummaryActivity.class).putExtra("INTENT_TYPE", BodyStatus.StatusType.DAILY_NOTES.getValue());
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(BodyStatusSummaryActivity.class, summary).setup().get()
                .findViewById(R.id.bodyStatusSummaryContainer);
        assertEquals(1, rows.getChildCount());
        assertEquals("Slept\u00A0badly", ((BodyStatusListContent) rows.getChildAt(0)).contentText);
    }

    @Test
    public void ovulationTestIsRecordedAndUploaded() throws Exception {
        OvulationTestEditActivity edit = Robolectric.buildActivity(OvulationTestEditActivity.class).setup().get();
        click(edit, R.id.ovulationEditMiddleButton);
        click(edit, R.id.ovulationEditSave);

        assertEquals(OvulationTestSummaryActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        List<OvulationTestResult> results = BodyStatusManager.getInstance().getOneDayOvulationResult(9, System.currentTimeMillis());
        assertEquals(OvulationTestResult.ResultType.HIGH.getValue(), results.get(0).getResultType());
        assertRequested("\"type\":\"OVULATION_TEST\"");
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
     * Waits up to 5 s for the REPORT_VIEW refresh, which builds the days on the calendar's worker
     * thread, to give the day at timestamp the background res.
     */
    private static void assertBackground(CaldroidFragment caldroid, int timestamp, int res) throws InterruptedException {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
        DateTime day = DateTime.forDateOnly(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 100 && !Integer.valueOf(res).equals(caldroid.getBackgroundForDateTimeMap().get(day)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Integer.valueOf(res), caldroid.getBackgroundForDateTimeMap().get(day));
    }

    /** Waits up to 5 s for a request that contains part. */
    private void assertRequested(String part) throws InterruptedException {
        for (int i = 0; i < 100 && !requests.toString().contains(part); i++) {
            Thread.sleep(50);
        }
        assertTrue(requests.toString().contains(part));
    }

    private void enterTemperature(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((OuterEditTextLayout) dialog.findViewById(R.id.alertTemperatureValue)).getTxt().setText(value);
        idle();
        dialog.findViewById(R.id.dialogConfirm).performClick();
    }

    /** Clicks after the double-click guard's interval. */
    private static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }
}
