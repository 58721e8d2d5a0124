/*
 * Lists the user's cycles grouped by calendar year. `initView` loads every `PeriodInfoModel` for
 * the self member and buckets them by the year of their calculated menstruation start. It then
 * adds one `PeriodInfoList` per year to the container, and shows a toast when there is nothing to
 * show.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.ui.calendar.periodinfo.PeriodInfoList;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeriodInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_info);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.cycle_list));
        // Called after `setContentView`, so the `container` lookup in `initView` can find its
        // view.
        initView();
    }

    @Override
    protected void initView() {
        ViewGroup container = findViewById(R.id.container);
        List<PeriodInfoModel> allList = BodyStatusManager.getInstance().getAllPeriodInfoModel(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), true);
        // `LinkedHashMap` keeps years in first-seen order, so the groups follow the order of the
        // list returned by the manager; nothing is sorted here.
        Map<Integer, List<PeriodInfoModel>> mapList = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        for (PeriodInfoModel periodInfoModel : allList) {
            int timestamp = periodInfoModel.getCalMenstruationStartTime();
            // The stored `int` timestamp is turned into millis by `TimeUtil` before the year is
            // read in the device's default time zone.
            c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
            int year = c.get(Calendar.YEAR);
            List<PeriodInfoModel> list = mapList.get(year);
            if (list == null) {
                list = new ArrayList<>();
                mapList.put(year, list);
            }
            list.add(periodInfoModel);
        }
        // With no records only the toast appears and the container stays empty.
        if (mapList.keySet().size() <= 0) {
            Toast.makeText(this, getString(R.string.no_period_info), Toast.LENGTH_SHORT).show();
        }
        for (int year : mapList.keySet()) {
            PeriodInfoList periodInfo = new PeriodInfoList(this);
            periodInfo.setData(mapList.get(year));
            container.addView(periodInfo);
        }
    }
}
