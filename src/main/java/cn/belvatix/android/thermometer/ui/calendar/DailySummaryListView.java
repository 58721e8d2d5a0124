/*
 * Fills the panel under the calendar with the records of one date. `init` binds the two buttons
 * and calls `createMap`, which maps each status type value to its row. `resetData` stores the date
 * and rebuilds the rows, and `refresh` rebuilds them for the stored date. `refreshView` hides
 * every row, shows the period start/end row when it applies, then shows one row per record that
 * has non-empty text. Finally it switches between `dailySummaryAdd` and `records_display`
 * depending on whether any row was shown.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.ui.calendar.status.edit.BodyStatusListActivity;
import cn.belvatix.android.thermometer.ui.widget.UserDefinedTextRightButton;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理从月历到健康状态列表这一部分滑动内容的显示
 */

class DailySummaryListView implements IScrollContentView, View.OnClickListener {

    private Context context;
    private View view;
    private List<BodyStatusModel> bodyStatusList;
    private DailySummaryFactory dailySummaryFactory;

    /**
     * Null until the first `resetData`; `refresh` does nothing before then, and `onClick` reads
     * it, so the buttons expect a date to have been set.
     */
    private Date newDate;

    /**
     * Keyed by `BodyStatus.StatusType` values and filled once in `createMap`; the period start row
     * is kept outside it.
     */
    private final HashMap<Integer, ItemDailySummary> summaryMap = new HashMap<>();

    @Override
    public void init(View view, Context context) {
        this.context = context;
        this.view = view;
        dailySummaryFactory = new DailySummaryFactory(context);
        UserDefinedTextRightButton add = view.findViewById(R.id.modify_body_status);
        add.setOnClickListener(this);
        ViewGroup buttonMoreRecords = view.findViewById(R.id.button_more_records);
        buttonMoreRecords.setOnClickListener(this);

        // `createMap` looks rows up in `view`, so it must run after the field is assigned above.
        createMap();
    }

    @Override
    public void refresh() {
        if (newDate != null) {
            resetData(newDate);
        }
    }

    @Override
    public void setOnActionListen(ScrollContainerView.ActionListen actionListen) {

    }

    @Override
    public void resetData(Date newDate) {
        this.newDate = newDate;
        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.modify_body_status || v.getId() == R.id.button_more_records) {
            Intent intent = new Intent(context, BodyStatusListActivity.class);
            // The list activity receives the selected date as epoch millis under `"newDate"`.
            long date = newDate.getTime();
            intent.putExtra("newDate", date);
            context.startActivity(intent);
        }
    }

    private void refreshView() {
        // The result may be null; the loop below checks for that.
        bodyStatusList = BodyStatusManager.getInstance().getAllBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), newDate);
        // Stays true only while no row is shown; any visible row clears it.
        boolean showButton = true;
        // `clearView` hides only mapped rows, so the period start row is hidden separately just
        // below.
        clearView();
        final ItemDailySummary periodStartSummary = view.findViewById(R.id.body_status_period_start);
        periodStartSummary.setVisibility(View.GONE);
        periodStartSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BodyStatusSummaryActivity.class);
                intent.putExtra("INTENT_TYPE", BodyStatus.StatusType.UNKNOWN.getValue());
                context.startActivity(intent);
            }
        });
        // Checked only on menstruation days. Start takes precedence over end, and the factory is
        // passed `true` for a start and `false` for an end.
        if (BodyStatusManager.getInstance().isMenstruationDay(newDate, UserBusinessManager.getInstance().getFamilyMemberId())) {
            if (BodyStatusManager.getInstance().isPeriodStart(newDate, UserBusinessManager.getInstance().getFamilyMemberId())) {
                periodStartSummary.setContent(dailySummaryFactory.getContent(true));
                periodStartSummary.setVisibility(View.VISIBLE);
                showButton = false;
            } else if (BodyStatusManager.getInstance().isPeriodEnd(newDate, UserBusinessManager.getInstance().getFamilyMemberId())) {
                periodStartSummary.setContent(dailySummaryFactory.getContent(false));
                periodStartSummary.setVisibility(View.VISIBLE);
                showButton = false;
            }
        }
        if (bodyStatusList != null) {
            for (BodyStatusModel bodyStatus : bodyStatusList) {
                // The row is chosen by `getServerStatusType()` read right after `getContent`, so
                // the two calls must stay in this order. Records with empty text are skipped, and
                // a later record of the same type overwrites the earlier text.
                String content = dailySummaryFactory.getContent(bodyStatus, DailySummaryFactory.FactoryType.DAILY_SUMMARY);
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                summaryMap.get(dailySummaryFactory.getServerStatusType()).setContent(content);
                summaryMap.get(dailySummaryFactory.getServerStatusType()).setVisibility(View.VISIBLE);
                showButton = false;
            }
        }
        // When anything was shown, `dailySummaryAdd` is made visible and `records_display` hidden;
        // with no rows at all the two are swapped.
        if (!showButton) {
            view.findViewById(R.id.dailySummaryAdd).setVisibility(View.VISIBLE);
            view.findViewById(R.id.records_display).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.records_display).setVisibility(View.VISIBLE);
            view.findViewById(R.id.dailySummaryAdd).setVisibility(View.GONE);
        }
    }

    /**
     * Each row view from the layout is paired with the status type value it displays, so
     * `refreshView` can look rows up by the type the factory reports.
     */
    private void createMap() {
        ItemDailySummary periodDetailSummary = view.findViewById(R.id.body_status_period_detail);
        summaryMap.put(BodyStatus.StatusType.PERIOD.getValue(), periodDetailSummary);

        ItemDailySummary cmSummary = view.findViewById(R.id.body_status_cm);
        summaryMap.put(BodyStatus.StatusType.MUCUS.getValue(), cmSummary);

        ItemDailySummary spottingSummary = view.findViewById(R.id.body_status_spotting);
        summaryMap.put(BodyStatus.StatusType.SPOTTING.getValue(), spottingSummary);

        ItemDailySummary sexSummary = view.findViewById(R.id.body_status_sex);
        summaryMap.put(BodyStatus.StatusType.SEX.getValue(), sexSummary);

        ItemDailySummary ovulationTestPaperSummary = view.findViewById(R.id.body_status_ovulation_test_paper);
        summaryMap.put(BodyStatus.StatusType.OVULATION_TEST.getValue(), ovulationTestPaperSummary);

        ItemDailySummary sleepSummary = view.findViewById(R.id.body_status_sleep);
        summaryMap.put(BodyStatus.StatusType.SLEEP.getValue(), sleepSummary);

        ItemDailySummary emotionSummary = view.findViewById(R.id.body_status_emotion);
        summaryMap.put(BodyStatus.StatusType.EMOTIONS.getValue(), emotionSummary);

        ItemDailySummary sportsSummary = view.findViewById(R.id.body_status_sports);
        summaryMap.put(BodyStatus.StatusType.EXERCISE.getValue(), sportsSummary);

        ItemDailySummary weightSummary = view.findViewById(R.id.body_status_weight);
        summaryMap.put(BodyStatus.StatusType.WEIGHT.getValue(), weightSummary);

        ItemDailySummary symptomsSummary = view.findViewById(R.id.body_status_symptoms);
        summaryMap.put(BodyStatus.StatusType.PHYSICAL_SYMPTOMS.getValue(), symptomsSummary);

        ItemDailySummary medicationSummary = view.findViewById(R.id.body_status_medication);
        summaryMap.put(BodyStatus.StatusType.PILL.getValue(), medicationSummary);

        ItemDailySummary alcholSummary = view.findViewById(R.id.body_status_alcohol);
        summaryMap.put(BodyStatus.StatusType.ALCOHOL.getValue(), alcholSummary);

        ItemDailySummary noteSummary = view.findViewById(R.id.body_status_note);
        summaryMap.put(BodyStatus.StatusType.DAILY_NOTES.getValue(), noteSummary);

        ItemDailySummary confirmSummary = view.findViewById(R.id.body_status_confirm);
        summaryMap.put(BodyStatus.StatusType.OVULATION.getValue(), confirmSummary);

        // Each row opens the summary activity with its own type value; the loop variable is
        // `final` so that each listener captures its own value.
        for (final int typeValue : summaryMap.keySet()) {
            summaryMap.get(typeValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BodyStatusSummaryActivity.class);
                    intent.putExtra("INTENT_TYPE", typeValue);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Hides every mapped row; it does not change any row's text.
     */
    private void clearView() {
        for (Map.Entry<Integer, ItemDailySummary> entry : summaryMap.entrySet()) {
            entry.getValue().setVisibility(View.GONE);
        }
    }
}
