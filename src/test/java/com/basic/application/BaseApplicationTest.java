/*
 * Drives activities through Robolectric to check when BaseApplication fires its hooks:
 * showApplication when the first activity starts, and gotoBackground only when the last started
 * one stops. CountingApplication is installed through @Config and only counts those calls.
 */
package com.basic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.CountingApplication.class)
public class BaseApplicationTest {

    /**
     * This subclass exists so the test can read how often each hook ran; both counters start at
     * zero for the test's application.
     */
    public static class CountingApplication extends BaseApplication {
        int shown;
        int hidden;

        @Override
        protected void showApplication() {
            shown++;
        }

        @Override
        protected void gotoBackground() {
            hidden++;
        }
    }

    @Test
    public void foregroundAndBackgroundFollowTheFirstStartAndLastStop() {
        CountingApplication app = (CountingApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isMainProcess());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, app.shown);
        // A second screen on top, and the first one going under it, stay in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The first screen stops only after the second has started, so the count of started
        // activities never falls to zero and no hook fires.
        first.pause().stop();
        // Recreating for a configuration change does not leave the foreground.
        second.recreate();
        assertEquals(1, app.shown);
        assertEquals(0, app.hidden);

        // Now no activity is started, which is one move to the background. Starting the same
        // activity again counts as a second entry into the foreground.
        second.pause().stop();
        assertEquals(1, app.hidden);
        second.start();
        assertEquals(2, app.shown);
    }
}
