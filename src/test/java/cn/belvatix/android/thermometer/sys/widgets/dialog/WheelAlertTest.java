/*
 * Drives AlertDate and AlertBaseWheelView through small subclasses that fill their wheels the way
 * the app's own alerts do. Each test shows an alert with a shared callback that appends whatever
 * it receives to a list. Confirm tests read the first entry and cast it to what that alert hands
 * over: a Calendar for the date alert and the list of wheel items for the wheel alert. Cancel
 * tests check that the list stayed empty.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.belvatix.android.thermometer.sys.widgets.R;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;

/**
 * The date and wheel alerts as the app's own alerts (AlertTemperatureDate, AlertReminderEveryDay)
 * build and use them: what confirm and cancel hand to the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelAlertTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this list always starts empty.
     */
    private final List<Object> results = new ArrayList<>();
    private final BaseAlertCallback callback = new BaseAlertCallback() {
        @Override
        public void doCallback(Object result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before an alert is built on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Years 2000 to 2024, opening on 31 January 2024, as AlertTemperatureDate fills its wheels.
     */
    static class DateAlert extends AlertDate {

        DateAlert(Context context) {
            super(context);
        }

        @Override
        protected void init() {
            // Only the layout and title are set here; the wheel contents come from initData.
            initTitleView(R.layout.alert_date, "date");
        }

        @Override
        protected void initData() {
            // Months use Calendar's zero-based numbering, so JANUARY is 0 and also the month
            // wheel's index.
            startYear = 2000;
            curYear = 2024;
            curMonth = Calendar.JANUARY;
            curDate = 31;
            for (int i = startYear; i <= curYear; i++) {
                // This gives 25 entries, 2000 to 2024; only the entry equal to curYear is flagged
                // as selected.
                years.add(new WheelTextInfo(i, String.valueOf(i), i == curYear));
            }
            ((WheelTextAdapter) yearWheel.getAdapter()).setData(years);
            for (int i = 0; i < MONTH_NAME.length; i++) {
                months.add(new WheelTextInfo(i, MONTH_NAME[i], i == curMonth));
            }
            ((WheelTextAdapter) monthWheel.getAdapter()).setData(months);
            // The day wheel is filled before any selection is set. The selections then put the
            // wheels at index 24 for 2024, 0 for January and 30 for the 31st.
            updateDays();
            monthWheel.setSelection(curMonth);
            // The year index is the offset from startYear: 2024 - 2000 = 24.
            yearWheel.setSelection(curYear - startYear);
            dateWheel.setSelection(curDate - 1);
        }
    }

    @Test
    public void dateConfirmReportsTheWheelsAfterTheyStop() {
        DateAlert alert = new DateAlert(activity);
        alert.show(callback);
        // The user turns the month wheel to February: 31 is gone, so the day moves to the 29th.
        alert.monthWheel.setSelection(Calendar.FEBRUARY);
        // The day count is recomputed through onEndFling, as when a wheel stops. 2024 is a leap
        // year, so February offers 29 days.
        alert.onEndFling(alert.monthWheel);
        assertEquals(29, alert.dateWheel.getAdapter().getCount());
        // The Calendar handed to the callback is read from the wheels after the day was moved, so
        // it carries the 29th, not the 31st.
        alert.doConfirm();

        Calendar picked = (Calendar) results.get(0);
        assertEquals(2024, picked.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
        assertEquals(29, picked.get(Calendar.DATE));
    }

    @Test
    public void dateCancelReportsNothing() {
        DateAlert alert = new DateAlert(activity);
        alert.show(callback);
        alert.doCancel();
        // Cancel closes the alert without calling the callback.
        assertTrue(results.isEmpty());
    }

    /**
     * Hours and minutes on two wheels of the default layout, as the reminder alerts set them up.
     */
    static class TimeAlert extends AlertBaseWheelView {

        TimeAlert(Context context) {
            super(context);
            // Two wheels are created; each initData call fills one wheel by its index.
            initTitleView("time", 2);
            initData(0, getHours(), 0);
            initData(1, getMinutes(), 0);
        }
    }

    @Test
    public void wheelConfirmReportsTheWheelsAtTheGivenIndexes() {
        TimeAlert alert = new TimeAlert(activity);
        // One index per wheel, in order: the hour wheel at 7 and the minute wheel at 45.
        alert.showByIndex(callback, 7, 45);
        alert.doConfirm();

        // The cast is unchecked; confirm on this alert hands over its wheel items in wheel order.
        List<ItemAlertBaseWheelView> wheels = (List<ItemAlertBaseWheelView>) results.get(0);
        assertEquals(7, wheels.get(0).getSelectedItemPosition());
        // The minute at index 45 reads "45", so the minute list starts at 0.
        assertEquals("45", wheels.get(1).getSelectedWheelTextInfo().text);
    }

    @Test
    public void wheelCancelReportsNothing() {
        TimeAlert alert = new TimeAlert(activity);
        alert.showByIndex(callback, 7, 45);
        alert.doCancel();
        assertTrue(results.isEmpty());
    }
}
