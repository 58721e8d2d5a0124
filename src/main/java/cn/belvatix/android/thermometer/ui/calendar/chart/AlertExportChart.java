/*
 * Collects the own member's cycles whose calculated start is not after now and shows each one as a
 * start-to-end date range in a single-choice list. The constructor fills periods once. The item
 * listener writes checkedIndex and the confirm listener reads both, so the picked index always
 * refers to that same list. Cancel and confirm each record a statistics event, and show records
 * the page. Confirm reads periods at checkedIndex, so callers use isNoPeriod to avoid showing the
 * dialog with nothing to pick.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the cycle whose chart is exported, newest first; cycles that have not begun are left out.
 * Confirm hands the chosen PeriodInfoModel to the callback.
 */
public class AlertExportChart extends AlertDialog.Builder {

    private final List<PeriodInfoModel> periods = new ArrayList<>();
    private int checkedIndex;

    public AlertExportChart(Context context, final Callback cb) {
        super(context);
        // Now, in the same timestamp units as the cycle start times, which step by
        // Constants.SECOND_PER_DAY per day.
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        for (PeriodInfoModel period : BodyStatusManager.getInstance().getAllPeriodInfoModel(
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), true)) {
            // A cycle starting exactly now is kept; one starting later is skipped.
            if (period.getCalMenstruationStartTime() <= now) {
                periods.add(period);
            }
        }
        String[] items = new String[periods.size()];
        for (int i = 0; i < items.length; i++) {
            int start = periods.get(i).getCalMenstruationStartTime();
            // The last day of the cycle, inclusive: a duration of 5 puts end 4 days after start,
            // so a cycle starting on the 3rd shows as the 3rd to the 7th.
            int end = start + (periods.get(i).getPeriodDuration() - 1) * Constants.SECOND_PER_DAY;
            items[i] = TimeUtil.getDateShowMonthDay(start, "") + " - " + TimeUtil.getDateShowMonthDay(end, "");
        }
        setTitle(R.string.export_chart_title);
        // Item 0 is preselected to match checkedIndex's default of 0, so confirming without a tap
        // hands over the first listed cycle.
        setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedIndex = which;
            }
        });
        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BelvatixStatistics.onEvent(FeoEventConstants.PageExportChart_ButtonCancel_Click);
            }
        });
        setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BelvatixStatistics.onEvent(FeoEventConstants.PageExportChart_ButtonConfirm_Click);
                cb.doCallback(true, periods.get(checkedIndex));
            }
        });
    }

    public boolean isNoPeriod() {
        return periods.isEmpty();
    }

    @Override
    public AlertDialog show() {
        BelvatixStatistics.onPage(FeoEventConstants.PageExportChart, TimeUtil.getTimestamp(System.currentTimeMillis()));
        return super.show();
    }
}
