/*
 * Lists every ovulation test recorded during one menstrual period and lets the user go back or
 * start recording a new test. The start date comes from the launching Intent and picks which
 * period is shown; when it is absent, today is used. getData rebuilds the list from
 * BodyStatusManager on each onResume and whenever the event bus posts OVULATION_TEST_SUMMARY,
 * which is subscribed from onCreate until onDestroy. For each day of the period, generateItem
 * turns that day's ovulation records into one OvulationTestContent row. getData then shows either
 * the list or the empty-state container.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class OvulationTestSummaryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the day to show as an int timestamp. The same key is passed on to
     * OvulationTestShootActivity.
     */
    public static final String START_DATE="START_DATE";
    private ViewGroup itemContainer;
    private ViewGroup noItemContainer;
    private ViewGroup hasContentContainer;
    /**
     * Date read from the START_DATE extra. It is 0 when the extra is missing, and getData treats 0
     * as today.
     */
    private int startDate;
    private ImageView ivBodyStatusNoContent;
    private TextView tvNoBodyStatusTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_test_summary);
        initActionBar();
        init();
        // Registered after init, so an event can only reach getData once the container views have
        // been found.
        LollypopEventBus.register(onEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LollypopEventBus.unregister(onEvent);
    }

    /**
     * Reloads the list when an event reports a change to ovulation test data; all other event
     * codes are ignored.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == RefreshCode.OVULATION_TEST_SUMMARY) {
                getData();
            }
        }
    };



    private void init() {
        itemContainer = (ViewGroup) findViewById(R.id.ovulationTestContainer);
        noItemContainer = (ViewGroup) findViewById(R.id.ovulationTestNoContentContainer);
        hasContentContainer = (ViewGroup) findViewById(R.id.ovulationContentContainer);
        ivBodyStatusNoContent = (ImageView) findViewById(R.id.iv_body_status_no_content);
        tvNoBodyStatusTip = (TextView) findViewById(R.id.tv_no_body_status_tip);
        // getExtras returns null when the Intent carries no extras. The resulting exception is
        // caught, and startDate keeps its default of 0.
        try {
            startDate = getIntent().getExtras().getInt(START_DATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Replaces the standard title and home icon with the custom bar layout that holds the
            // back and record buttons looked up below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_ovulation_paper);
        }

        View backIcon = findViewById(R.id.barOvulationPaperBack);
        backIcon.setOnClickListener(this);

        ViewGroup input = (ViewGroup) findViewById(R.id.barOvulationPaperInput);
        input.setOnClickListener(this);
    }

    private void getData() {
        // Clears earlier rows first, because getData runs on every resume and every refresh event
        // and would otherwise stack duplicate rows.
        itemContainer.removeAllViews();
        Calendar calendarTem = Calendar.getInstance();
        if (startDate == 0){
            calendarTem.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        } else {
            calendarTem.setTimeInMillis(TimeUtil.getTimeInMillis(startDate));
        }
        // Finds the period containing that day for the user's own member id. With no period, the
        // empty state is shown with the no-period image and text, and no list is built.
        PeriodInfoModel periodInfoModel = BodyStatusManager.getInstance().getCurrentPeriod(calendarTem.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        if (periodInfoModel == null){
            hasContentContainer.setVisibility(View.GONE);
            noItemContainer.setVisibility(View.VISIBLE);
            ivBodyStatusNoContent.setImageResource(R.drawable.icon_no_temperatures_list);
            tvNoBodyStatusTip.setText(R.string.body_status_summary_no_period);
            return;
        }
        int periodStartTime = periodInfoModel.getCalMenstruationStartTime();
        int durationInDays = periodInfoModel.getPeriodDuration();
        Calendar calendar = Calendar.getInstance();
        // The calendar is set one day past the period's last day so the loop can step back before
        // each lookup. For example, a 3-day period starting on day S queries S+2, then S+1, then
        // S, so rows appear newest first.
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(periodStartTime));
        calendar.add(Calendar.DATE,  durationInDays);
        // Becomes true as soon as any day produces a row.
        boolean hasContent = false;
        for (int i = 0; i < durationInDays; i++) {
            calendar.add(Calendar.DATE,-1);
            List<BodyStatusModel> bodyStatusList = BodyStatusManager.getInstance().getAllBodyStatus(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), calendar.getTime());
            if(generateItem(bodyStatusList)){
                hasContent = true;
            }
        }
        // Only the visibility of the two containers is set here, after all days are processed. The
        // no-content image and tip are left as they are.
        if (!hasContent) {
            hasContentContainer.setVisibility(View.GONE);
            noItemContainer.setVisibility(View.VISIBLE);
        }else{
            hasContentContainer.setVisibility(View.VISIBLE);
            noItemContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps only the day's records of the ovulation test type and, if any remain, builds one
     * OvulationTestContent for them. The row is added and true is returned only when setContent
     * reports data. A day with no ovulation records returns false without creating a view.
     */
    private boolean generateItem(List<BodyStatusModel> bodyStatusList) {
        boolean result = false;
        List<BodyStatusModel> ovulationBodyStatusList = new LinkedList<>();
        for (BodyStatusModel bodyStatus : bodyStatusList) {
            if (bodyStatus.getType() == BodyStatus.StatusType.OVULATION_TEST.getValue()) {
                ovulationBodyStatusList.add(bodyStatus);
            }
        }
        if (ovulationBodyStatusList.size() != 0) {
            OvulationTestContent ovulationTestContent = new OvulationTestContent(this, null);
            if (ovulationTestContent.setContent(ovulationBodyStatusList,true)){
                hasContentContainer.setVisibility(View.VISIBLE);
                itemContainer.addView(ovulationTestContent);
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageOvulationTest", TimeUtil.getTimestamp(System.currentTimeMillis()));
        // Loading here rather than in onCreate also refreshes the list when the user comes back
        // from the shooting screen.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, so one tap sequence cannot open the shoot screen twice.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.barOvulationPaperBack:
                    finish();
                    break;
                case R.id.barOvulationPaperInput:
                    BelvatixStatistics.onEvent("PageOvulationTest_ButtonRecord_Click");
                    int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
                    // Recording is allowed only when the shown date is today or later, comparing
                    // startDate with the timestamp of today's start. An earlier date shows the
                    // record-for-today toast instead.
                    if (startDate < currentDate){
                        Toast.makeText(this, getString(R.string.feo_ovulation_input_today), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, OvulationTestShootActivity.class);
                    intent.putExtra("START_DATE", startDate);
                    startActivity(intent);
                    break;

            }
        }
    }


}
