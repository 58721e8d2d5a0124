/*
 * Date picker dialog that offers years from 100 years ago up to the current year and opens on
 * today's date. initData fills the inherited year and month wheels, adding year and month suffix
 * strings when the locale is Chinese. It then calls updateDays and sets all three selections.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertDate;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;

import com.basic.util.CommonUtil;

import java.util.Calendar;

/**
 * 弹出框: 选择日期
 */
public class AlertTemperatureDate extends AlertDate {

    public AlertTemperatureDate(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        initTitleView(R.layout.alert_date, getContext().getString(R.string.choose_date));
    }

    @Override
    protected void initData() {
        Calendar cal = Calendar.getInstance();
        startYear = cal.get(Calendar.YEAR);
        // The year range covers the current year and the 100 years before it, 101 entries in all.
        startYear -= 100;
        curYear = cal.get(Calendar.YEAR);
        int endYear = curYear;
        curMonth = cal.get(Calendar.MONTH);
        curDate = cal.get(Calendar.DATE);

        for (int i = startYear; i <= endYear; i++) {
            if (CommonUtil.isChinese(getContext())) {
                years.add(new WheelTextInfo(i, String.valueOf(i) + getContext().getString(R.string.year), (i == curYear)));
            } else {
                years.add(new WheelTextInfo(i, String.valueOf(i), (i == curYear)));
            }
        }
        ((WheelTextAdapter) yearWheel.getAdapter()).setData(years);

        // Month values are 0-based indexes into MONTH_NAME, matching Calendar.MONTH.
        for (int i = 0; i < MONTH_NAME.length; i++) {
            if (CommonUtil.isChinese(getContext())) {
                months.add(new WheelTextInfo(i, MONTH_NAME[i] + getContext().getString(R.string.month), (i == curMonth)));
            } else {
                months.add(new WheelTextInfo(i, MONTH_NAME[i], (i == curMonth)));
            }

        }
        ((WheelTextAdapter) monthWheel.getAdapter()).setData(months);

        updateDays();

        // Selections are offsets: the year position curYear - startYear is 100, and the day
        // position is curDate - 1 because Calendar.DATE starts at 1.
        monthWheel.setSelection(curMonth);
        yearWheel.setSelection(curYear - startYear);
        dateWheel.setSelection(curDate - 1);
    }
}
