/*
 * Drives a three-wheel date picker. The constructor calls init, whose initTitleView gives each
 * wheel a text adapter and this fling listener, then calls initData. After each fling, onEndFling
 * copies the new position into curYear, curMonth or curDate; for the year or month wheel it also
 * rebuilds the day list through updateDays. doConfirm turns the three cur fields into a Calendar
 * for the popup callback.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.R;
import cn.belvatix.android.thermometer.sys.widgets.wheel.TosGallery;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date alert with year, month and day wheels. Subclasses give the layout in init() and fill the
 * year and month lists and the cur fields in initData(); the cur fields then follow the wheels,
 * and confirm reports them as a Calendar.
 */
public abstract class AlertDate extends AlertBaseView implements TosGallery.OnEndFlingListener {

    protected static final String[] MONTH_NAME = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    protected int startYear, curYear, curMonth, curDate;
    /**
     * Labels of the year and month wheels; each entry's index field holds the value stored into
     * curYear or curMonth.
     */
    protected final List<WheelTextInfo> years = new ArrayList<>();
    protected final List<WheelTextInfo> months = new ArrayList<>();
    protected WheelView yearWheel, monthWheel, dateWheel;

    public AlertDate(Context context) {
        super(context);
        // init is called from this constructor, so subclass fields with initializers are not yet
        // set while it runs.
        init();
    }

    protected abstract void init();

    protected abstract void initData();

    @Override
    protected void initTitleView(int layoutRes, String title) {
        super.initTitleView(layoutRes, title);
        yearWheel = initWheel(R.id.yearWheel);
        monthWheel = initWheel(R.id.monthWheel);
        dateWheel = initWheel(R.id.dateWheel);
        initData();
    }

    private WheelView initWheel(int id) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setAdapter(new WheelTextAdapter(getContext()));
        wheel.setOnEndFlingListener(this);
        return wheel;
    }

    /**
     * Rebuilds the day wheel for curYear and curMonth, moving curDate back to the month's last day
     * where it does not exist.
     */
    protected void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time so that only the year, the month and day 1 are set;
        // curMonth is passed as a Calendar month, 0 for January.
        calendar.clear();
        calendar.set(curYear, curMonth, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: day 31 with a leap-year February gives count 29, so curDate becomes 29.
        curDate = Math.min(curDate, count);
        List<WheelTextInfo> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Item i shows day i + 1, so the wheel position of curDate is curDate - 1.
            days.add(new WheelTextInfo(i, String.valueOf(i + 1), i == curDate - 1));
        }
        ((WheelTextAdapter) dateWheel.getAdapter()).setData(days);
        dateWheel.setSelection(curDate - 1);
    }

    @Override
    public void onEndFling(TosGallery v) {
        int position = v.getSelectedItemPosition();
        if (v == yearWheel) {
            curYear = years.get(position).index;
            updateDays();
        } else if (v == monthWheel) {
            curMonth = months.get(position).index;
            updateDays();
        } else {
            // Any other wheel is the day wheel, whose position is the day minus one.
            curDate = position + 1;
        }
    }

    /**
     * Shows the alert over an open dialog, whose content view is given.
     */
    public void showOnDialog(View dialogView, BaseAlertCallback cb) {
        showByAnimation(cb, android.R.anim.fade_in, dialogView);
    }

    @Override
    protected void doConfirm() {
        if (callback != null) {
            Calendar calendar = Calendar.getInstance();
            // curMonth is passed as the Calendar month; fields not set here, such as the time of
            // day, keep the values of the current instant.
            calendar.set(curYear, curMonth, curDate);
            callback.doCallback(calendar);
        }
        dismissByAnimation();
    }
}
