/*
 * Date dialog for the user's birthday, built on AlertDate. initData fills the year wheel with the
 * hundred years before the current one and the month wheel from MONTH_NAME. It then lets
 * updateDays fill the day wheel and selects the stored birthday, or a year twenty years back when
 * none is stored.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertDate;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class AlertBirthday extends AlertDate {

  public AlertBirthday(Context context) {
    super(context);
  }

  @Override protected void init() {
    initTitleView(R.layout.alert_date, getContext().getString(R.string.birthday));
  }

  @Override protected void initData() {
    // Offset added to the chosen year; it stays 0 when a birthday is stored.
    int index = 0;
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    // Example: if the current year is Y, the year wheel holds Y-100 through Y-1, which is 100
    // entries. The default year Y-20 lands at position 80 through curYear - startYear.
    startYear = currentYear - 100;
    if (UserBusinessManager.getInstance().getUserModel() != null
        && UserBusinessManager.getInstance().getUserModel().getBirthday() > 0) {
      calendar.setTimeInMillis(TimeUtil.getTimeInMillis(
          UserBusinessManager.getInstance().getUserModel().getBirthday()));
    } else {
      // With no stored birthday, today's month and day are kept and the year is moved back 20.
      index = -20;
    }
    curYear = calendar.get(Calendar.YEAR);
    curMonth = calendar.get(Calendar.MONTH);
    curDate = calendar.get(Calendar.DATE);

    curYear += index;

    // init wheel of year
    for (int i = startYear; i <= currentYear - 1; i++) {
      // Chinese locales append the year unit string to each label, while the stored value stays
      // the plain year.
      if (CommonUtil.isChinese(getContext())) {
        years.add(new WheelTextInfo(i, String.valueOf(i) + getContext().getString(R.string.year),
            i == curYear));
      } else {
        years.add(new WheelTextInfo(i, String.valueOf(i), i == curYear));
      }
    }

    ((WheelTextAdapter) yearWheel.getAdapter()).setData(years);

    // init wheel of month
    for (int i = 0; i < MONTH_NAME.length; i++) {
      if (CommonUtil.isChinese(getContext())) {
        months.add(
            new WheelTextInfo(i, MONTH_NAME[i] + getContext().getString(R.string.month),
                i == curMonth));
      } else {
        months.add(new WheelTextInfo(i, MONTH_NAME[i], i == curMonth));
      }
    }
    ((WheelTextAdapter) monthWheel.getAdapter()).setData(months);

    // update wheel of date
    updateDays();

    // Selections are made after updateDays has rebuilt the day wheel. Day positions are
    // zero-based, hence curDate - 1.
    monthWheel.setSelection(curMonth);
    yearWheel.setSelection(curYear - startYear);
    dateWheel.setSelection(curDate - 1);
  }
}
