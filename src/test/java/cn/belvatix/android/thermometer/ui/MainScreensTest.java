/*
 * Drives the welcome, guide, main-tab, pairing and measurement screens after AppTest's fresh
 * start. Each test runs with location permission granted, GPS on, and a ThermometerStandIn that
 * answers once it advertises. Pairing walks BindingDeviceActivity through the Bluetooth check and
 * the description to the search. Readings sent through the thermometer object are checked on the
 * meter, in notifications, in the stored rows and in the not-on-time tip. Frames are paused so
 * endless spinners don't keep the looper busy, and each test ends by waiting for the location
 * threads to settle before the next app starts.
 */
package cn.belvatix.android.thermometer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.UserTip;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.android.thermometer.ui.calendar.CalendarFragment;
import cn.belvatix.android.thermometer.ui.guide.GuideActivity;
import cn.belvatix.android.thermometer.ui.knowledge.KFragment;
import cn.belvatix.android.thermometer.ui.measurement.BindingDeviceActivity;
import cn.belvatix.android.thermometer.ui.measurement.CheckBluetoothActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindDescriptionActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindNoDeviceActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindSearchDeviceActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindTeachActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.BestMeasureTimeActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.UserTipActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.ACache;
import com.basic.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/**
 * The start, the main screen and the measurement screens, with the thermometer stand-in beside a
 * phone whose Bluetooth and location are on.
 */
public class MainScreensTest extends AppTest {

    // Made before the app's start sets up the BLE, as the phone's Bluetooth is there before the app.
    private final ThermometerStandIn thermometer = new ThermometerStandIn(app, false);

    @Before
    public void setUp() {
        // Frames only as the clock moves on: the spinners of the bar and the pairing turn forever.
        ShadowChoreographer.setPaused(true);
        // Both location permissions and an enabled GPS provider are what the pairing and
        // measurement screens find when they start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Waits for the AMap location threads that a measurement start begins to be idle: one still
     * binding its service while the next test's app starts deadlocks Robolectric.
     */
    @After
    public void locationIdle() throws Exception {
        // Looks at every live thread by name. The wait ends once no thread named
        // amapLocManagerThread is running or blocked; threads that are waiting or sleeping pass.
        // It fails after await's 10 s.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "amapLocManagerThread".equals(t.getName())
                && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)));
    }

    /** Walks the pairing from its start to the search screen. */
    private Activity searchForTheThermometer() throws Exception {
        // The pairing starts as the temperature input opens it, with INPUT_TEMPERATURE as the
        // ancestor type.
        Intent start = new Intent(app, BindingDeviceActivity.class)
                .putExtra(BindingDeviceActivity.ANCES_ACTIVITY, BindingDeviceActivity.IntentType.INPUT_TEMPERATURE.getValue());
        Activity screen = Robolectric.buildActivity(BindingDeviceActivity.class, start).setup().get();
        click(screen.findViewById(R.id.bindingDeviceNow));
        // Each next() waits for the screen to start the given class and builds that class from the
        // intent. The order is the Bluetooth check, then the description, then the search screen.
        return next(next(next(screen, CheckBluetoothActivity.class), BindDescriptionActivity.class), BindSearchDeviceActivity.class);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToTheIndex() throws Exception {
        // With no FIRST entry in ACache, as on a first run, the welcome screen starts the guide.
        GuideActivity guide = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), GuideActivity.class);
        // Pages 1 to 3 are turned one at a time with 1 s of clock between them, ending on index 3,
        // the fourth page, where the button shows.
        for (int page = 1; page < 4; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guidePage4Button).getVisibility());
        guide.findViewById(R.id.guidePage4Button).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the index, the guide finishes itself, so back does not return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void signedInRelaunchOpensTheMainScreenAfterCheckingTheAccount() throws Exception {
        // Marking FIRST in ACache makes this a relaunch. With a signed-in user, the welcome screen
        // starts MainActivity, which started() waits for.
        ACache.get(app).put("FIRST", "FIRST");
        signIn();
        started(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void tabsSwitchAndTheCalendarWaitsForThePersonalInfo() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // 100 ms of clock lets the tab host attach its first fragment, at tab 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(0, tabs.getCurrentTab());

        // The message tab is shown as the fragment tagged 2.
        main.findViewById(R.id.tabMessage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof KFragment);

        // Without a last period and a birthday the calendar tab asks for them first.
        long now = SystemClock.uptimeMillis();
        // The calendar tab is reached with a bare ACTION_UP touch, not a click. With no last
        // period or birthday, it starts CompletePersonalInfoActivity for a result while the
        // current tab reads 2 at that moment.
        main.findViewById(R.id.tabCalendar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent complete = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CompletePersonalInfoActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(2, tabs.getCurrentTab());

        // Handing back RESULT_OK, followed by a pause and a resume, moves to tab 1, whose fragment
        // tagged 1 is the calendar.
        shadowOf(main).receiveResult(complete, Activity.RESULT_OK, null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof CalendarFragment);
    }

    @Test
    public void pairingSavesTheThermometerFoundAndTeachesItsUse() throws Exception {
        Activity search = searchForTheThermometer();
        // Once the thermometer advertises, the search saves its address in DeviceManager; the
        // await waits for that address.
        thermometer.advertise(-60);
        await(() -> ThermometerStandIn.ADDRESS.equals(DeviceManager.getInstance().getAddress()));
        // The binding ring turns a step each time it is drawn, as the display would draw it.
        View ring = search.findViewById(R.id.deviceBinding);
        // Two hundred draws on a 1×1 bitmap step the ring all the way through, after which the
        // search starts BindTeachActivity.
        for (int i = 0; i < 200; i++) {
            ring.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        started(search, BindTeachActivity.class);
    }

    @Test
    public void pairingWithNoThermometerInReachOffersToTryAgain() throws Exception {
        // Nothing advertises this time, so the search ends on BindNoDeviceActivity and no address
        // is saved.
        Activity page = next(searchForTheThermometer(), BindNoDeviceActivity.class);
        assertTrue(TextUtils.isEmpty(DeviceManager.getInstance().getAddress()));

        // Retry goes back to the description screen, not straight to the search.
        click(page.findViewById(R.id.bindNoDeviceRetry));
        started(page, BindDescriptionActivity.class);
    }

    @Test
    public void leavingThePairingIntroBeforeItMovesOnOpensNoSearch() throws Exception {
        ActivityController<BindDescriptionActivity> intro = Robolectric.buildActivity(BindDescriptionActivity.class).setup();
        // The move to the search is set 3 s ahead once the phone's step ends and the button shows.
        await(() -> intro.get().findViewById(R.id.bind_desc_btn).getAlpha() == 1f);
        // The screen is destroyed before the move is due. 4 s of clock, past the 3 s delay, must
        // then start nothing.
        intro.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(intro.get()).getNextStartedActivity());
    }

    @Test
    public void readingOfTheBoundThermometerIsShownOnTheMeter() throws Exception {
        signIn();
        // With the address saved beforehand, the main screen connects by itself when the
        // thermometer advertises.
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        final MainActivity main = main();
        thermometer.advertise(-60);
        // 3652 must show as 36.52 on the meter, and the connected icon must be visible. The false
        // flag is the not-Fahrenheit case, as the notification test below pairs 9774 and true with
        // 97.74°F.
        thermometer.measure(3652, false, TimeUtil.getTimestamp(System.currentTimeMillis()));
        final TextView meter = (TextView) main.findViewById(R.id.temperature_tv_temp);
        await(() -> "36.52".equals(meter.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.deviceIconConnected).getVisibility());
    }

    @Test
    public void leavingTheMeasurementTabRightAfterTheBatteryIsReadShowsNothingLater() throws Exception {
        signIn();
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        thermometer.advertise(-60);
        // The saved address is what lets BelvatixBLE connect without a scan call here.
        await(BelvatixBLE.getInstance()::isConnected);
        // The battery is read as a measurement starts; its reading is waited for 3 s.
        LollypopEventBus.post(new LollypopEvent<>(new BelvatixBLEEvent(BleCallback.BleStatus.GET_BATTERY, 80)));
        // Idling runs the handling of the posted battery event before the screen goes away.
        shadowOf(Looper.getMainLooper()).idle();
        // Another screen of the app stays, so the thermometer stays connected.
        Robolectric.buildActivity(UserTipActivity.class).setup();
        // The main screen is destroyed while the battery wait is pending. 4 s of clock later, with
        // UserTipActivity still set up, the connection must still be there.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(BelvatixBLE.getInstance().isConnected());
        // Disconnecting here keeps this connection out of the next test.
        BelvatixBLE.getInstance().disconnect();
    }

    @Test
    public void readingsAtChangingTimesBringTheNotOnTimeTipThatLeadsToItsAdvice() throws Exception {
        signIn();
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        MainActivity main = main();
        thermometer.advertise(-60);
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        // Two mornings at one time, today three hours earlier: the server finds no regular time.
        for (int time : new int[]{now - 2 * 86400, now - 86400, now - 3 * 3600}) {
            thermometer.measure(3652, false, time);
        }
        final TextView tip = (TextView) main.findViewById(R.id.device_upload_data_failed);
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.measure_not_on_time), tip.getText().toString());

        // The more icon may start several screens, so the loop skips started intents until it
        // reaches UserTipActivity. The tip arrives as the ordinal in the extra named value, where
        // -1 would mean none.
        click(main.findViewById(R.id.moreIcon));
        Intent tips;
        do {
            tips = shadowOf(main).getNextStartedActivity();
        } while (!UserTipActivity.class.getName().equals(tips.getComponent().getClassName()));
        assertEquals(UserTip.MEASURE_NOT_ON_TIME.ordinal(), tips.getIntExtra("value", -1));
        Activity tipsPage = Robolectric.buildActivity(UserTipActivity.class, tips).setup().get();
        // The not-on-time row comes up selected from that extra, and tapping it opens
        // BestMeasureTimeActivity.
        assertTrue(tipsPage.findViewById(R.id.tipMeasureNotOnTime).isSelected());
        click(tipsPage.findViewById(R.id.tipMeasureNotOnTime));
        assertEquals(BestMeasureTimeActivity.class.getName(), shadowOf(tipsPage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReadingIsStoredOnceAndAnnouncedInTheUsersUnit() throws Exception {
        signIn();
        // Here the connection is asked for directly, with no saved address and no main screen.
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        await(BelvatixBLE.getInstance()::isConnected);
        // The reading is 60 s old. The expected notification text is the temperature followed by a
        // space and the time text TimeUtil shows for that moment, in milliseconds.
        int time = TimeUtil.getTimestamp(System.currentTimeMillis()) - 60;
        String at = " " + TimeUtil.getTimestampShow(app, time * 1000L, false, true);

        thermometer.measure(3652, false, time);
        Notification announced = announced("36.52\u00B0C" + at);
        // The notification's content intent asks for the measurement tab through change_tag.
        assertEquals(R.id.tabMeasurement, shadowOf(announced.contentIntent).getSavedIntent().getIntExtra("change_tag", 0));

        // The same reading again, taken by the thermometer in Fahrenheit, for a user who reads Fahrenheit.
        Utils.saveTemperatureUnit(app, UnitType.FAHRENHEIT);
        // 9774 with the Fahrenheit flag at the same time is 97.74°F, the same reading as 36.52°C,
        // since (97.74 − 32) × 5 / 9 ≈ 36.52. It is announced in the user's unit, but the stored
        // list still holds one row whose real result is 3652.
        thermometer.measure(9774, true, time);
        announced("97.74\u00B0F" + at);
        List<TemperatureModel> stored = TemperatureManager.getInstance().getCustomList(
                "familyMemberId = " + UserBusinessManager.getInstance().getFamilyMemberId(), null);
        assertEquals(1, stored.size());
        assertEquals(3652, stored.get(0).getRealResult());
        // Waits until the reading has been uploaded, leaving nothing in the list to upload.
        await(() -> TemperatureManager.getInstance().getNeedUploadData().isEmpty());
        BelvatixBLE.getInstance().disconnect();
    }

    /** Waits for the notification with the given text. */
    private Notification announced(final String text) throws Exception {
        // On each await pass, scans every posted notification and keeps the last one whose content
        // text matches exactly. Notifications with other text never fill the slot, so the wait
        // only ends once the wanted one has been posted.
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] found = new Notification[1];
        await(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                found[0] = text.equals(shadowOf(n).getContentText().toString()) ? n : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }
}
