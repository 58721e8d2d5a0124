/*
 * Switches the area below the calendar between a future-date placeholder and the scroll view that
 * holds an `IScrollContentView`. `init` must run first: it binds the views, hides the placeholder
 * and initialises the content view with the fragment's activity. `changeDate` then picks the mode
 * for each selected date. The bottom "go to today" button reports through `ActionListen`.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.scroll.BelvatixScrollView;

import java.util.Date;

/**
 * 滑动内容的容器，负责管理不同模式下滑动内容的切换
 */

public class ScrollContainerView implements View.OnClickListener {

    private BelvatixScrollView belvatixScrollView;
    private ViewGroup futureContent;

    private IScrollContentView bodyStatusListView;

    private ActionListen actionListen;

    private CalendarFragment calendarFragment;

    public void init(CalendarFragment calendarFragment, View view, IScrollContentView scrollContentView) {
        this.calendarFragment = calendarFragment;
        futureContent = view.findViewById(R.id.futureContent);
        // Starts hidden, so the scroll view's content is what shows before any date is chosen.
        futureContent.setVisibility(View.GONE);

        belvatixScrollView = view.findViewById(R.id.scrollView);

        RelativeLayout gotoToday = view.findViewById(R.id.gotoToday);
        gotoToday.setOnClickListener(this);

        bodyStatusListView = scrollContentView;
        bodyStatusListView.init(view, calendarFragment.getActivity());
    }

    void changeDate(boolean over, Date newDate) {
        if (over) {
            futureContent.setVisibility(View.VISIBLE);
            // For a future date the fragment moves its animation to the bottom and the scroll view
            // is hidden; the content keeps its previous date.
            calendarFragment.moveToBottom();
            belvatixScrollView.setVisibility(View.GONE);
        } else {
            futureContent.setVisibility(View.GONE);
            belvatixScrollView.setVisibility(View.VISIBLE);
            // Only past or current dates reach the content view.
            bodyStatusListView.resetData(newDate);
        }
    }

    public void refresh() {
        // Before `init` there is no content view, so this call does nothing.
        if (bodyStatusListView != null) {
            bodyStatusListView.refresh();
        }
    }

    void setOnActionListen(ActionListen actionListen) {
        this.actionListen = actionListen;
        bodyStatusListView.setOnActionListen(actionListen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoToday:
                AnalyticsModule.onEvent(calendarFragment.getActivity(), new AnalyticsEvent("button_calendar_today_down"));
                // `actionListen` comes from `setOnActionListen`, so a tap before that call has no
                // listener to receive it.
                actionListen.gotoToday();
                break;
        }
    }

    /**
     * Implemented by `CalendarFragment`, which receives `gotoToday` from the bottom button and
     * forwards `changePeriod` and `changeSexDay` to its calendar.
     */
    public interface ActionListen {
        void changePeriod();

        void gotoToday();

        void changeSexDay(boolean hasSex);
    }
}
