/*
 * Robolectric tests of the password lock. Setup initialises the PasswordManager singleton and
 * records every deblock callback. Each test then opens a lock screen through the manager, catches
 * the intent the app started, builds that screen, and taps codes on its keypad. The background
 * test goes through ActivityManager process importance and looper time.
 */
package cn.belvatix.android.passwordlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import cn.belvatix.android.passwordlock.util.AESUtil;
import cn.belvatix.android.thermometer.R;

/**
 * The lock as FemometerApplication sets it up (4 digits, 5 tries), with LockService really bound
 * and Activity standing for the main activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordLockTest {

    /**
     * This is the lock time given to init. The background test waits 1 s less and then 1 s more,
     * that is 9000 and 11000 ms, on either side of it.
     */
    private static final int LOCK_MILLS = 10 * 1000;

    private Application app;

    /**
     * Each listener call is kept as "type success", for example "DEBLOCK true", so the tests can
     * compare the exact sequence.
     */
    private final List<String> deblocks = new ArrayList<>();

    @Before
    public void setUp() {
        // This is set before init so that services bound from here on are really bound under
        // Robolectric, as LockService must be.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        // The manager is a singleton shared by all tests, so each test initialises it again with
        // the same settings.
        PasswordManager.getInstance().init(app, LOCK_MILLS, 4, 5);
        // Activity.class is registered as the screen whose launch asks for the code;
        // verifyOpensWhenMainActivityIsCreated depends on it.
        PasswordManager.getInstance().verifyPasswordWhenLaunch(Activity.class);
        PasswordManager.getInstance().setOnDeblockListener(
                (deblockType, isSuccess) -> deblocks.add(deblockType + " " + isSuccess));
        // Runs the main-looper work that setup posted before any test starts.
        idle(0);
    }

    @After
    public void tearDown() {
        // The property is cleared so that later test classes do not inherit real service binding.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void setCodeIsEnteredTwiceAndStoredEncrypted() throws Exception {
        Activity screen = next(SetPasswordActivity.class, openFrom(
                host -> PasswordManager.getInstance().openSetPasswordActivity(host)));
        // A second entry that differs from the first must leave no password set.
        enter(screen, "1234");
        enter(screen, "5678");
        assertFalse(PasswordManager.getInstance().isOpenPassword(app));

        enter(screen, "1234");
        enter(screen, "1234");
        // The stored value must be the package-name-keyed AES encryption of the code, not the code
        // itself.
        String stored = PasswordStorage.get(app);
        assertNotEquals("1234", stored);
        assertEquals(AESUtil.encrypt(app.getPackageName(), "1234"), stored);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void verifyOpensWhenMainActivityIsCreated() {
        PasswordStorage.save(app, "1234");
        // The showLock=false extra suppresses the lock screen; the second launch, without the
        // extra, must open it.
        Robolectric.buildActivity(Activity.class, new Intent().putExtra("showLock", false)).setup();
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(Activity.class).setup();
        idle(0);
        next(VerifyPasswordActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void verifyOpensAfterBackgroundLongerThanLockMills() {
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        PasswordStorage.save(app, "1234");

        // Background time shorter than LOCK_MILLS starts nothing; time longer than it opens the
        // verify screen on return.
        background(main, LOCK_MILLS - 1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        background(main, LOCK_MILLS + 1000);
        next(VerifyPasswordActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightCodeUnlocks() {
        PasswordStorage.save(app, "1234");
        PasswordManager.getInstance().openVerifyPasswordActivity(app);
        Activity screen = next(VerifyPasswordActivity.class, shadowOf(app).getNextStartedActivity());

        enter(screen, "1234");
        assertEquals(Collections.singletonList("DEBLOCK true"), deblocks);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeReportsFailureOnceTheTriesAreUsedUp() {
        PasswordStorage.save(app, "1234");
        PasswordManager.getInstance().openVerifyPasswordActivity(app);
        Activity screen = next(VerifyPasswordActivity.class, shadowOf(app).getNextStartedActivity());

        // Four wrong codes of the five tries fire no callback and keep the screen open.
        for (int i = 0; i < 4; i++) {
            enter(screen, "0000");
        }
        assertTrue(deblocks.isEmpty());
        assertFalse(screen.isFinishing());

        // The fifth wrong code uses up the tries: the listener gets CLOSE_LOCK with false, and the
        // screen finishes.
        enter(screen, "0000");
        assertEquals(Collections.singletonList("CLOSE_LOCK false"), deblocks);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingRemovesTheCode() {
        // The code is saved through the host screen's context before the close screen is opened.
        Intent intent = openFrom(host -> {
            PasswordStorage.save(host, "1234");
            PasswordManager.getInstance().openClosePasswordActivity(host);
        });
        Activity screen = next(ClosePasswordActivity.class, intent);

        // A wrong code must leave the password on.
        enter(screen, "9999");
        assertTrue(PasswordManager.getInstance().isOpenPassword(app));

        enter(screen, "1234");
        assertFalse(PasswordManager.getInstance().isOpenPassword(app));
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a host activity to open a lock screen from, and returns the intent the app recorded.
     * getNextStartedActivity consumes it, so each intent can be read only once.
     */
    private Intent openFrom(Consumer<Activity> opener) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(host);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails if the intent targets another class. It then builds and sets up that screen with the
     * intent's extras.
     */
    private <T extends Activity> T next(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps the code on the screen's keypad: keys 1-9 sit at positions 0-8, key 0 at position 10.
     */
    private static void enter(Activity screen, String code) {
        ViewGroup keys = (ViewGroup) screen.findViewById(R.id.lock_keys);
        for (char c : code.toCharArray()) {
            // For example, '0' maps to child 10 and '4' maps to child 3 ('4' - '1'); child 9 is
            // never tapped.
            keys.getChildAt(c == '0' ? 10 : c - '1').performClick();
        }
    }

    /**
     * Fakes leaving and returning. The process is marked cached before stop and foreground before
     * restart, so each lifecycle callback sees the matching importance. Looper time moves by
     * millis in between.
     */
    private void background(ActivityController<Activity> main, int millis) {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        main.pause().stop();
        idle(millis);
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        main.restart().resume();
        idle(0);
    }

    /**
     * Replaces the process list that the ActivityManager shadow reports with a single entry for
     * this app.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Moves Robolectric's main-looper clock forward by millis and runs every task that falls due;
     * 0 runs only what is already due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
