/*
 * Hosts the calendar screen: a month calendar (`caldroidView`) above a scrolling panel
 * (`scrollContainerView`) that shows the records for the selected date through a
 * `DailySummaryListView`. `onCreateView` inflates the layout, then wires the panel and then the
 * calendar. `initScrollAnimation` ties the weekday grid, date pager, legend and scroll view
 * together, and its `initialized` callback flips `isInitialized` and jumps to today. Selected
 * dates arrive in `changeDate` and are passed to the panel, flagged when they lie in the future.
 * The "today" button and the year/month title belong to the activity's action bar and are looked
 * up again on each `initActionBar`, carrying their previous state over.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.sys.widgets.scroll.BelvatixScrollView;
import cn.belvatix.android.thermometer.ui.calendar.status.ReportScrollAnimation;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment extends BelvatixFragment implements View.OnClickListener, ScrollContainerView.ActionListen {

    /**
     * These helpers are created with the fragment itself, so the same instances serve every view
     * this fragment builds.
     */
    private final ScrollContainerView scrollContainerView = new ScrollContainerView();
    private final CaldroidView caldroidView = new CaldroidView();
    private final ReportScrollAnimation reportScrollAnimation = new ReportScrollAnimation();

    private BelvatixScrollView scrollView;

    private ViewGroup statusLegend;

    private TextView today;
    private TextView currentDateText;

    private View cellView;

    /**
     * Set only by the scroll animation's `initialized` callback; until then `onResume` does not
     * ask the calendar to show its title.
     */
    private boolean isInitialized;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in `onCreate` and unregistered in `onDestroy`, so `REPORT_VIEW` refreshes
        // also arrive while the fragment is paused or has no view.
        LollypopEventBus.register(onEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LollypopEventBus.unregister(onEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsModule.onFragmentStart("ReportFragment");
        BelvatixStatistics.onPage("PageCalendar", TimeUtil.getTimestamp(System.currentTimeMillis()));
        if (isInitialized) {
            caldroidView.showTitle();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsModule.onFragmentEnd("ReportFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the cached-view check, so the action bar views are rebound even when an
        // existing view is returned.
        initActionBar(R.layout.bar_report);

        view = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null view from the base class is reused as is, and none of the setup below runs
        // again for it.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_report_calendar, container, false);

        scrollView = view.findViewById(R.id.scrollView);

        statusLegend = view.findViewById(R.id.statusLegend);

        // The panel must be initialised before `setOnActionListen`, because that call forwards the
        // listener to the content view which `init` stores.
        scrollContainerView.init(this, view, new DailySummaryListView());
        scrollContainerView.setOnActionListen(this);

        caldroidView.init(this);

        return view;
    }

    /**
     * Needs the calendar fragment's weekday grid and date pager to exist already; `initY` is
     * called only after the animation has received its views and listener.
     */
    public void initScrollAnimation() {
        reportScrollAnimation.init(getActivity(), caldroidView.getCaldroidFragment().getWeekdayGridView(),
                caldroidView.getCaldroidFragment().getDateViewPager(), statusLegend, scrollView,
                new ReportScrollAnimation.OnActionListener() {
                    @Override
                    public void animationEnd() {
                    }

                    @Override
                    public void startMove() {
                    }

                    @Override
                    public void initialized() {
                        isInitialized = true;
                        gotoToday();
                    }
                });
        reportScrollAnimation.initY();
    }

    /**
     * Waits for the cell view's next layout pass, then measures window positions. Example: weekday
     * grid at y=200 with height 40, cell at y=400 with height 60, scroll view at y=700 gives
     * `calendarTopDis` = 400-200-40 = 160 and `scrollTopDis` = 700-200-40-60 = 400.
     */
    public void setScrollTopY(View cv) {
        cellView = cv;
        cellView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the distances are computed once per
                // `setScrollTopY` call rather than on every later layout.
                cellView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GridView weekView = caldroidView.getCaldroidFragment().getWeekdayGridView();
                int[] position = new int[2];
                weekView.getLocationInWindow(position);
                int weekViewY = position[1];

                int[] viewPosition = new int[2];
                cellView.getLocationInWindow(viewPosition);
                int cellViewY = viewPosition[1];

                int[] scrollViewPosition = new int[2];
                scrollView.getLocationInWindow(scrollViewPosition);
                int scrollViewY = scrollViewPosition[1];

                int calendarTopDis = cellViewY - weekViewY - weekView.getHeight();
                int scrollTopDis = scrollViewY - weekViewY - weekView.getHeight() - cellView.getHeight();

                reportScrollAnimation.setTopY(calendarTopDis, calendarTopDis, scrollTopDis);
            }
        });
    }

    @Override
    protected void initActionBar(int layoutId) {
        super.initActionBar(layoutId);
        Activity activity = getActivity();
        if (activity != null) {
            // On the first call `today` is still null, so the button starts hidden and the title
            // starts empty; later calls copy the old view's state onto the newly found one.
            int visibility = View.GONE;
            if (today != null) {
                visibility = today.getVisibility();
            }
            today = activity.findViewById(R.id.today);
            today.setOnClickListener(this);
            today.setVisibility(visibility);

            ImageView periodInfoIcon = activity.findViewById(R.id.periodInfoIcon);
            periodInfoIcon.setOnClickListener(this);

            String currentDateTextStr = "";
            if (currentDateText != null) {
                currentDateTextStr = currentDateText.getText().toString();
            }
            currentDateText = activity.findViewById(R.id.yearMonthText);
            currentDateText.setText(currentDateTextStr);
        }
    }

    /**
     * `month` is 1-based: month 3 becomes `Calendar` index 2. Chinese locales use the
     * `year_month_text` format string, and other locales use `TimeUtil`'s month-year format in the
     * default locale.
     */
    public void showTitleText(int year, int month) {
        Resources res = getResources();
        if (CommonUtil.isChinese(getContext())) {
            String text = String.format(res.getString(R.string.year_month_text), year, month);
            currentDateText.setText(text);
        } else {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            // Pins the day to the 1st so that a current day such as the 31st cannot roll the date
            // into the next month when the target month is shorter.
            c.set(Calendar.DATE, 1);
            String text = TimeUtil.showMonthYearFormat(c.getTime(), Locale.getDefault());
            currentDateText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that `isFastDoubleClick` reports as too quick are dropped before any analytics or
        // navigation.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.today:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("button_calendar_today_upon"));
                gotoToday();
                break;

            case R.id.periodInfoIcon:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("button_calendar_body_status_summary"));
                Intent intent = new Intent(getActivity(), BodyStatusSummaryActivity.class);
                // `UNKNOWN` is passed as the type, the same value the period start/end row sends.
                intent.putExtra("INTENT_TYPE", BodyStatus.StatusType.UNKNOWN.getValue());
                startActivity(intent);
                break;
        }
    }

    public void changeDate(Date newDate) {
        // Compared with the current instant, not with the start of today, so whether a date counts
        // as future depends on its time of day.
        boolean over = newDate.after(new Date());
        scrollContainerView.changeDate(over, newDate);
    }

    public void moveToBottom() {
        reportScrollAnimation.moveToBottom();
    }

    /**
     * Hides "today" only when the calendar's current date falls on the same day as now, comparing
     * day-start millis; a null current date leaves it visible.
     */
    private void checkShowToday() {
        if (caldroidView.getCurrentDate() != null && TimeUtil.getDateBeginTimeInMillis(caldroidView.getCurrentDate().getTime())
                == TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis())) {
            today.setVisibility(View.GONE);
        } else {
            today.setVisibility(View.VISIBLE);
        }
    }

    public void checkCurrentMonth(boolean currentMonth) {
        if (currentMonth) {
            checkShowToday();
        } else {
            // When another month is displayed, the button is always shown, regardless of the
            // selected day.
            today.setVisibility(View.VISIBLE);
        }
    }

    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // Only `REPORT_VIEW` is handled: it refreshes both the calendar and the daily panel.
            // Every other event is ignored.
            if (event.getEvent() == RefreshCode.REPORT_VIEW) {
                caldroidView.refresh();
                scrollContainerView.refresh();
            }
        }
    };

    @Override
    public void changePeriod() {
        // Only the calendar is refreshed here; the daily panel is left as it is.
        caldroidView.refresh();
    }

    /**
     * Reached from the top "today" button, the panel's bottom button and the animation's
     * `initialized` callback; the button is hidden before the calendar moves.
     */
    @Override
    public void gotoToday() {
        today.setVisibility(View.GONE);
        caldroidView.gotoToday();
    }

    @Override
    public void changeSexDay(boolean hasSex) {
        caldroidView.changeSexDay(hasSex);
    }

}
