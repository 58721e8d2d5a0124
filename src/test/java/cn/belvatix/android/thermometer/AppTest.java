package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.be.model.FirmwareInfo;

import backend.BackendServer;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The app as FemometerApplication starts it, against the backend stand-in on this machine, in a
 * sandbox of these tests' own: the app binds its services as it starts, and Retrofit hands
 * answers to the main thread as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.sandbox")
public abstract class AppTest {
    protected static final long PHONE = 13800138000L;
    protected static final String PASSWORD = "Abc12345";
    private static final String VM = System.getProperty("java.vm.name");
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer backend;

    @BeforeClass
    public static void setUpClass() {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void tearDownClass() {
        System.clearProperty("robolectric.bindRealServices");
        System.setProperty("java.vm.name", VM);
    }

    @Before
    public void start() throws Exception {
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
        // The sandbox keeps statics from test to test, a new process remembers no earlier tap and
        // waits for no answer that an earlier test's end cut off.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setField(BodyStatusManager.getInstance(), "isBuildingPeriodInfo", false);
        ReflectionHelpers.setField(BodyStatusManager.getInstance(), "isUploadingBodyStatus", false);
        ReflectionHelpers.setField(TemperatureManager.getInstance(), "isUploadingTemperature", false);
        backend = BackendServer.start(0);
        System.setProperty("thermometer.api.host", backend.host());
        System.setProperty("thermometer.upload.host", backend.uploadHost());
        System.setProperty("thermometer.media.host", backend.mediaHost());
        RestServerAPI.enterNormal();
    }

    @After
    public void stop() throws Exception {
        backend.stop();
        // The app's workers outlive the test in the sandbox: they end what they hold before the
        // user is signed out under them.
        List<Handler> workers;
        synchronized (LollypopThreadPool.getInstance()) {
            workers = new ArrayList<>(ReflectionHelpers.<Map<String, Handler>>getField(LollypopThreadPool.getInstance(), "handlers").values());
        }
        for (Handler worker : workers) {
            CountDownLatch done = new CountDownLatch(1);
            assertTrue("a worker of the app is stuck", worker.post(done::countDown) && done.await(10, TimeUnit.SECONDS));
        }
        // The cached device row, firmware info and periods are static and outlive the test's database.
        DeviceManager.getInstance().clearAddress();
        ReflectionHelpers.setField(DeviceManager.getInstance(), "firmwareInfo", new FirmwareInfo());
        BodyStatusManager.getInstance().clearPeriodInfoCache();
        UserBusinessManager.getInstance().logout(app);
        // The bus is static too: the screens this test left open and this app's listeners hear no more.
        ReflectionHelpers.<List<?>>getStaticField(LollypopEventBus.class, "listeners").clear();
        System.clearProperty("thermometer.api.host");
        System.clearProperty("thermometer.upload.host");
        System.clearProperty("thermometer.media.host");
    }

    /** Sends a request of the app's and waits for the answer: {success, data}. */
    public static Object[] call(Consumer<Callback> request) throws Exception {
        final Object[] answer = new Object[2];
        request.accept((success, data) -> {
            answer[1] = data;
            answer[0] = success;
        });
        await(() -> answer[0] != null);
        return answer;
    }

    /** An account made as the phone sign-up makes it, signed out again. */
    protected void account(final long phone, final String password) throws Exception {
        call(cb -> UserBusinessManager.getInstance().sendVerifyCode(app, phone, cb));
        final int code = Integer.parseInt(backend.code(String.valueOf(phone)));
        call(cb -> UserBusinessManager.getInstance().register(app, phone, password, code, "", cb));
        UserBusinessManager.getInstance().logout(app);
    }

    /** A new account, signed in as the sign-in screen signs in. */
    protected void signIn() throws Exception {
        account(PHONE, PASSWORD);
        assertTrue((Boolean) call(cb -> BelvatixSignUp.login(app, PHONE, PASSWORD, cb))[0]);
    }

    /** Saves what CompletePersonalInfoActivity asks for: 5-day periods every 28 days, the last from lastPeriod (0: none). */
    protected void cycle(int lastPeriod) throws Exception {
        final UserModel info = new UserModel();
        info.setMenstruationDays(5);
        info.setMenstruationPeriod(28);
        info.setLastMenstruation(lastPeriod);
        assertTrue((Boolean) call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, info, cb))[0]);
    }

    /** 28-day cycles whose last period began the given days ago, with the periods the app builds from them. */
    protected void periodsFrom(int daysAgo) throws Exception {
        cycle(TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())) - daysAgo * 24 * 60 * 60);
        final int member = UserBusinessManager.getInstance().getFamilyMemberId();
        await(() -> {
            if (BodyStatusManager.getInstance().getCurrentPeriod(new Date(), member) != null) {
                return true;
            }
            BodyStatusManager.getInstance().getAllPeriodInfo(app, member, UserBusinessManager.getInstance().getUserModel().getType(), true, null);
            return false;
        });
    }

    /** The thermometer stand-in, connected as FemometerApplication's BLE setup connects it. */
    protected ThermometerStandIn connectThermometer() throws Exception {
        ThermometerStandIn thermometer = new ThermometerStandIn(app, false);
        BelvatixBLE.getInstance().init(app, BleAutoConnectService.class, "BONGMI");
        shadowOf(Looper.getMainLooper()).idle();
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        await(BelvatixBLE.getInstance()::isConnected);
        return thermometer;
    }

    /** Hands an answer of the app's network layer on as call() takes it. */
    public static <T> ICallback<T> answer(Callback cb) {
        return new ICallback<T>() {
            @Override
            public void onResponse(T body, Response response) {
                cb.doCallback(response.isSuccessful(), body);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t);
            }
        };
    }

    /** Taps the view, past the double-tap guards, and runs what the tap posted. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on with the real one, until done; at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Types into the field as the user does: focused first, which clears an error shown. */
    public static OuterEditTextLayout field(Activity activity, int id, String text) {
        OuterEditTextLayout layout = (OuterEditTextLayout) activity.findViewById(id);
        layout.getTxt().requestFocus();
        layout.setText(text);
        return layout;
    }

    public static String error(OuterEditTextLayout layout) {
        return ((TextView) layout.findViewById(R.id.belvatix_edit_text_layout_error)).getText().toString();
    }

    /** The text of a list row's value. */
    public static String content(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.inner_list_layout_content)).getText().toString();
    }

    /** Types the code on the lock screen's keys. */
    public static void enter(Activity lock, String code) {
        ViewGroup keys = (ViewGroup) lock.findViewById(R.id.lock_keys);
        for (char c : code.toCharArray()) {
            keys.getChildAt(c == '0' ? 10 : c - '1').performClick();
        }
    }

    /** The main screen, once its first frames ran. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Waits for the screen to start another, of the given class. */
    public static Intent started(final Activity from, Class<?> type) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A web screen sent to the back and brought up again resumes its page; a share call from the
     * page's script, on a thread of its own as the WebView makes it, shows the share choices.
     */
    protected void resumesAndSharesFromItsScript(ActivityController<? extends Activity> screen, Consumer<Object> share) throws Exception {
        WebView page = (WebView) screen.get().findViewById(R.id.webView);
        screen.pause();
        screen.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());

        Object script = shadowOf(page).getJavascriptInterface("knowledge");
        FutureTask<Void> call = new FutureTask<>(() -> share.accept(script), null);
        new Thread(call).start();
        call.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Builds the screen that the given one starts. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
