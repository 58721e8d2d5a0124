package cn.belvatix.android.thermometer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.FemometerApplication;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import backend.BackendServer;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The app as FemometerApplication starts it, against the backend stand-in on this machine, in a
 * sandbox of these tests' own: the app binds its services as it starts, and Retrofit hands
 * answers to the main thread as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "view.sandbox")
public abstract class ScreenTest {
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
        // The sandbox keeps statics from test to test, a new process remembers no earlier tap.
        Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        backend = BackendServer.start(0);
        RestServerAPI.HOST = backend.host();
    }

    @After
    public void stop() {
        backend.stop();
        UserBusinessManager.getInstance().logout(app);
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

    /** Taps the view, past the double-tap guard. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.performClick();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Waits for the screen to start another, of the given class. */
    public static Intent started(final Activity from, Class<?> type) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that the given one starts. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
