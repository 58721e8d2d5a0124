/*
 * Sets up the landscape temperature chart for the own member. The left axis is bounded by the two
 * temperature limits, the right axis is off, and the date range is built from today's midnight. A
 * progress dialog is shown before the data is fetched and is handed to the chart along with that
 * data; onDestroy dismisses it. Each resume records the page and starts the chart guide when the
 * guide manager says it is due.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Intent;
import android.os.Bundle;

import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.ui.guide.UserGuideChartActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

import java.util.Calendar;

/**
 * The temperature chart in landscape: the last 90 days up to two days ahead, a month per screen,
 * scrolled to the end. The chart guide shows on first use.
 */
public class HorizontalChartActivity extends BaseActivity {

    private BelvatixProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_chart);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.horizontal_chart_title);
        BelvatixTemperatureChart chart = (BelvatixTemperatureChart) findViewById(R.id.horizontalChart);
        chart.setYAxis(chart.getAxisLeft(), Utils.getTemperatureLimit(this, true, 1), Utils.getTemperatureLimit(this, false, 1));
        chart.getAxisRight().setEnabled(false);

        Calendar start = Calendar.getInstance();
        // Moving to midnight first makes start and end whole days, whatever the current time of
        // day.
        start.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(start.getTimeInMillis()));
        start.add(Calendar.DATE, 1 - 90);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        // Example: if today is day 100, start becomes day 11 (100 + 1 - 90) and end becomes day
        // 102 (11 + 91), the midnight after tomorrow.
        end.add(Calendar.DATE, 90 + 1);
        pd = new BelvatixProgressDialog(this);
        pd.show();
        chart.refreshView(start.getTime(), end.getTime(), TemperatureManager.getInstance().getChartShowData(this,
                TimeUtil.getTimestamp(start.getTimeInMillis()), TimeUtil.getTimestamp(end.getTimeInMillis()),
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId()), pd, 30, 90);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage(FeoEventConstants.PageHorizontalChart, TimeUtil.getTimestamp(System.currentTimeMillis()));
        if (UserGuideManager.getInstance().showUserGuide(UserGuideManager.UserGuideType.HORIZONTAL_CHART)) {
            startActivity(new Intent(this, UserGuideChartActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pd is always created in onCreate, so it is set here; dismissing it keeps the dialog from
        // outliving the activity's window.
        pd.dismiss();
    }
}
