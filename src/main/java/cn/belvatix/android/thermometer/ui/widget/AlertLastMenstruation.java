/*
 * Date dialog for the start of the user's last period. It offers only the previous and the current
 * year and preselects the stored date, or today. On confirm it rejects any date after now with a
 * toast; otherwise it passes the chosen Calendar to the callback and dismisses.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertDate;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class AlertLastMenstruation extends AlertDate {

  public AlertLastMenstruation(Context context) {
    super(context);
  }

  @Override protected void init() {
    initTitleView(R.layout.alert_date, getContext().getString(R.string.last_menstruation));
  }

  @Override protected void initData() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    // Two years sit on the wheel: with current year Y, position 0 is Y-1 and position 1 is Y.
    startYear = currentYear - 1;
    // Without a stored date the calendar keeps today's date as the default.
    if (UserBusinessManager.getInstance().getUserModel() != null
        && UserBusinessManager.getInstance().getUserModel().getLastMenstruation() > 0) {
      calendar.setTimeInMillis(TimeUtil.getTimeInMillis(UserBusinessManager.getInstance()
          .getUserModel()
          .getLastMenstruation()));
    }
    curYear = calendar.get(Calendar.YEAR);
    curMonth = calendar.get(Calendar.MONTH);
    curDate = calendar.get(Calendar.DATE);

    // init wheel of year
    for (int i = startYear; i <= currentYear; i++) {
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
      // Chinese locales add the month unit string after each month name.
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

    monthWheel.setSelection(curMonth);
    yearWheel.setSelection(curYear - startYear);
    dateWheel.setSelection(curDate - 1);
  }

  @Override protected void doConfirm() {
    // The check reads the curYear, curMonth and curDate fields rather than the wheels directly.
    Calendar cl = Calendar.getInstance();
    // set replaces only the year, month and day, so the time of day stays the moment cl was
    // created. Because now is taken later, today passes and only future days are rejected.
    cl.set(curYear, curMonth, curDate);
    Calendar now = Calendar.getInstance();
    // A rejected date keeps the dialog open so the user can pick again.
    if (cl.after(now)) {
      Toast.makeText(getContext(), getContext().getString(R.string.over_date), Toast.LENGTH_SHORT)
          .show();
    } else {
      if (callback != null) {
        callback.doCallback(cl);
      }
      dismissByAnimation();
    }
  }
}
