/*
 * Runs the app's start once as a program rather than a check. It points the app at a local
 * backend, waits for initialisation, follows up to five screen hops from WelcomeActivity, and
 * prints the screen reached with its visible texts. Every wait goes through settle, which moves
 * both looper time and real time, so network threads can answer.
 */
package cn.belvatix.android.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.ui.WelcomeActivity;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command ({@code mvn -q test -Dtest=AppStart}): starts the backend stand-in on
 * this machine and points the app at it, lets Robolectric create FemometerApplication from the
 * manifest, launches the launcher activity, runs the main looper until the start settles, follows
 * the screens the app opens, and prints the screen reached and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs before the test method, so the hosts and flags are in place before the app uses them.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is left running; this class never stops it.
        BackendServer backend = BackendServer.start(0);
        System.setProperty("thermometer.api.host", backend.host());
        System.setProperty("thermometer.upload.host", backend.uploadHost());
        System.setProperty("thermometer.media.host", backend.mediaHost());
        // As on a phone: Retrofit answers on the main thread, and the app's services really bind.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void start() throws Exception {
        // Polls at most 100 times at 100 ms each, about 10 s, until initialisation reports
        // finished. After that it prints either way.
        for (int i = 0; i < 100 && !BelvatixStorage.isInitFinished(); i++) {
            settle(100);
        }
        System.out.println("Started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + (BelvatixStorage.isInitFinished() ? ", start finished (INIT_FINISH)" : ", start NOT finished"));

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At most five hops. Each hop waits up to 30 × 100 ms = 3 s for a started activity, and
        // stops following once none comes.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            for (int i = 0; i < 30 && next == null; i++) {
                settle(100);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println(activity.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
            // The next screen's class is loaded from the intent's component name and built with
            // that intent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Gives the last screen 500 ms to load before its texts are read.
        settle(500);

        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + activity.getClass().getName() + "\nTexts shown:" + texts);
    }

    /**
     * Advances the main looper's clock and then sleeps the same real time, so work on other
     * threads keeps pace with looper time.
     */
    private static void settle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /**
     * Depth-first walk that adds each non-empty TextView text on its own indented line. An
     * invisible or gone view is skipped together with all its children.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
