/*
 * Builds the historic period list. On construction it loads the user's periods and keeps only
 * those that have already started. It then fills a container with a summary of the latest period,
 * a title row and one PeriodInfoList per calendar year. checkPeriodList must run first, because
 * showPeriodList reads the allList it leaves behind. The container is cleared at the start of each
 * fill, so calling showPeriodList again rebuilds the list instead of appending to it.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.ui.calendar.periodinfo.PeriodInfoList;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 历史分析-经期列表
 */
public class AnalysisPeriodListContent extends LinearLayout {
    /**
     * Saved in init for inflating views and fetching strings inside showPeriodList.
     */
    private Context context;
    private ViewGroup listContainer;
    /* 所有经期列表*/
    private List<PeriodInfoModel> allList;

    public AnalysisPeriodListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.analysis_period_list_content, this);
        this.context = context;
        listContainer = (ViewGroup) findViewById(R.id.periodListContainer);
        showPeriodList();
    }

    private void showPeriodList() {
        listContainer.removeAllViews();
        // 读取经期列表，只保留已开始的经期
        checkPeriodList();
        // 最新经期汇总显示最后一条
        PeriodInfoModel currentPeriod = null;
        // The last element of the filtered list is taken as the latest period. An empty list
        // passes null to the summary's setData.
        if (allList != null && allList.size() != 0) {
            currentPeriod = allList.get(allList.size() - 1);
        }
        AnalysisPeriodSummary analysisPeriodSummary = new AnalysisPeriodSummary(context, null);
        analysisPeriodSummary.setData(currentPeriod);
        listContainer.addView(analysisPeriodSummary);

        View title = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.period_list_title, null);
        listContainer.addView(title);
        // 经期列表，按年份分组
        Map<Integer, List<PeriodInfoModel>> mapList = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        for (PeriodInfoModel periodInfoModel : allList) {
            // The start time is a TimeUtil timestamp, converted to milliseconds so Calendar can
            // extract the year.
            int timestamp = periodInfoModel.getCalMenstruationStartTime();
            c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));

            int year = c.get(Calendar.YEAR);

            List<PeriodInfoModel> list = mapList.get(year);
            if (list == null) {
                list = new ArrayList<>();
                mapList.put(year, list);
            }

            list.add(periodInfoModel);
        }

        // With no started periods there are no year groups, so only the summary and the title row
        // remain, and a toast explains this.
        if (mapList.keySet().size() <= 0) {
            Toast.makeText(context, context.getString(R.string.no_period_info), Toast.LENGTH_SHORT).show();
        } else {
            for (int year : mapList.keySet()) {
                PeriodInfoList periodInfo = new PeriodInfoList(context);
                periodInfo.setData(mapList.get(year));
                listContainer.addView(periodInfo);
            }
        }
    }

    /**
     * 从数据库读取经期列表，去掉开始时间不早于当前时间的经期
     */
    private void checkPeriodList() {
        allList = BodyStatusManager.getInstance().getAllPeriodInfoModel(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), true);
        List<PeriodInfoModel> trimList = new LinkedList<>();
        // The comparison is strict, so a period whose start equals the current timestamp or lies
        // after it is dropped.
        int currentTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        for (PeriodInfoModel periodInfoModel : allList) {
            if (periodInfoModel.getCalMenstruationStartTime() < currentTime) {
                trimList.add(periodInfoModel);
            }
        }
        // The filtered list replaces the full list, so allList is never null after this method.
        allList = trimList;
    }
}
