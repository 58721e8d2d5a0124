package cn.belvatix.android.thermometer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import cn.belvatix.android.thermometer.FemometerApplication;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.UserTip;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.ui.calendar.CalendarFragment;
import cn.belvatix.android.thermometer.ui.guide.GuideActivity;
import cn.belvatix.android.thermometer.ui.knowledge.KFragment;
import cn.belvatix.android.thermometer.ui.measurement.BindingDeviceActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindDescriptionActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindNoDeviceActivity;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindTeachActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.BestMeasureTimeActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.UserTipActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.LoginManager;

import backend.BackendServer;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.ACache;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start, the main screen and the measurement screens under the app's own Application, against
 * the backend stand-in, with the thermometer stand-in beside a phone whose Bluetooth and location
 * are on. The tests share a sandbox of their own: the app binds its services as it starts, and
 * Retrofit hands answers to the main thread as on Android ("Dalvik").
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ui.main.screens")
public class MainScreensTest {

    private static final String VM = System.getProperty("java.vm.name");
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ThermometerStandIn thermometer;

    @BeforeClass
    public static void startLikeThePhone() {
        System.setProperty("java.vm.name", "Dalvik");
        // FemometerApplication binds the lock and BLE services as it starts.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restore() {
        System.setProperty("java.vm.name", VM);
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void setUp() throws Exception {
        // Frames only as the clock moves on: the spinners of the bar and the pairing turn forever.
        ShadowChoreographer.setPaused(true);
        thermometer = new ThermometerStandIn(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This test's Application finishes its start before the test goes on.
        final boolean[] started = new boolean[1];
        OnEventPosting onStarted = new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                started[0] |= FemometerApplication.INIT_FINISH.equals(event.getEvent());
            }
        };
        LollypopEventBus.register(onStarted);
        await(() -> started[0]);
        LollypopEventBus.unregister(onStarted);
        backend = BackendServer.start(0);
        System.setProperty("thermometer.api.host", backend.host());
        RestServerAPI.enterNormal();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("thermometer.api.host");
        // The cached device row is static and outlives the test's database.
        DeviceManager.getInstance().clearAddress();
        UserBusinessManager.getInstance().logout(app);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Signs up by phone, as the sign-up screens do, which signs the new user in. */
    private void signUp() throws Exception {
        final Boolean[] done = new Boolean[1];
        Callback answer = new Callback() {
            @Override
            public void doCallback(Boolean result, Object data) {
                done[0] = result;
            }
        };
        UserBusinessManager.getInstance().sendVerifyCode(app, 13800138000L, answer);
        await(() -> done[0] != null);
        done[0] = null;
        LoginManager.getInstance().register(app, 13800138000L, "Abc12345", Integer.parseInt(backend.code("13800138000")), "", answer);
        await(() -> done[0] != null);
        assertTrue(done[0]);
    }

    /** The next screen the activity starts, waiting for the clock and the server. */
    private static Intent next(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view past the double-tap guard, whose last tap is static and outlives a test's clock. */
    private static void click(Activity activity, int id) throws Exception {
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        activity.findViewById(id).performClick();
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Walks the pairing from its start to the search screen. */
    private Activity searchForTheThermometer() throws Exception {
        Intent start = new Intent(app, BindingDeviceActivity.class)
                .putExtra(BindingDeviceActivity.ANCES_ACTIVITY, BindingDeviceActivity.IntentType.INPUT_TEMPERATURE.getValue());
        Activity screen = Robolectric.buildActivity(BindingDeviceActivity.class, start).setup().get();
        click(screen, R.id.bindingDeviceNow);
        for (int i = 0; i < 3; i++) {
            screen = open(next(screen));
        }
        return screen;
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToTheIndex() throws Exception {
        Intent guideIntent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        for (int page = 1; page < 4; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guidePage4Button).getVisibility());
        guide.findViewById(R.id.guidePage4Button).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void signedInRelaunchOpensTheMainScreenAfterCheckingTheAccount() throws Exception {
        ACache.get(app).put("FIRST", "FIRST");
        signUp();
        Intent main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndTheCalendarWaitsForThePersonalInfo() throws Exception {
        signUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(0, tabs.getCurrentTab());

        main.findViewById(R.id.tabMessage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof KFragment);

        // Without a last period and a birthday the calendar tab asks for them first.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.tabCalendar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent complete = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CompletePersonalInfoActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(2, tabs.getCurrentTab());

        shadowOf(main).receiveResult(complete, Activity.RESULT_OK, null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof CalendarFragment);
    }

    @Test
    public void pairingSavesTheThermometerFoundAndTeachesItsUse() throws Exception {
        Activity search = searchForTheThermometer();
        thermometer.advertise(-60);
        await(() -> ThermometerStandIn.ADDRESS.equals(DeviceManager.getInstance().getAddress()));
        // The binding ring turns a step each time it is drawn, as the display would draw it.
        View ring = search.findViewById(R.id.deviceBinding);
        for (int i = 0; i < 200; i++) {
            ring.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(BindTeachActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void pairingWithNoThermometerInReachOffersToTryAgain() throws Exception {
        Intent noDevice = next(searchForTheThermometer());
        assertEquals(BindNoDeviceActivity.class.getName(), noDevice.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(DeviceManager.getInstance().getAddress()));

        Activity page = open(noDevice);
        click(page, R.id.bindNoDeviceRetry);
        assertEquals(BindDescriptionActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void readingOfTheBoundThermometerIsShownOnTheMeter() throws Exception {
        signUp();
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        final MainActivity main = main();
        thermometer.advertise(-60);
        thermometer.measure(3652, false, TimeUtil.getTimestamp(System.currentTimeMillis()));
        final TextView meter = (TextView) main.findViewById(R.id.temperature_tv_temp);
        await(() -> "36.52".equals(meter.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.deviceIconConnected).getVisibility());
    }

    @Test
    public void readingsAtChangingTimesBringTheNotOnTimeTipThatLeadsToItsAdvice() throws Exception {
        signUp();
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

        click(main, R.id.moreIcon);
        Intent tips;
        do {
            tips = shadowOf(main).getNextStartedActivity();
        } while (!UserTipActivity.class.getName().equals(tips.getComponent().getClassName()));
        assertEquals(UserTip.MEASURE_NOT_ON_TIME.ordinal(), tips.getIntExtra("value", -1));
        Activity tipsPage = open(tips);
        assertTrue(tipsPage.findViewById(R.id.tipMeasureNotOnTime).isSelected());
        click(tipsPage, R.id.tipMeasureNotOnTime);
        assertEquals(BestMeasureTimeActivity.class.getName(), shadowOf(tipsPage).getNextStartedActivity().getComponent().getClassName());
    }
}
