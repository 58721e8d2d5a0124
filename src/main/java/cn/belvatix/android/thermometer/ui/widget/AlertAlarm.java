/*
 * Wheel dialog for picking an alarm hour and minute. The constructor preselects the stored alarm
 * from AlarmTimeModel, or the current time when none is stored. doConfirm reads both wheels back
 * and hands an every-day AlarmTimeModel to the callback before dismissing.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;

import java.util.Calendar;

public class AlertAlarm extends AlertBaseWheelView {

  protected int curHourIndex = 0;
  protected int curMinIndex = 0;

  public AlertAlarm(Context context) {
    super(context);
    initTitleView(R.layout.alert_alarm, context.getString(R.string.alarm));
    AlarmTimeModel model = AlarmTimeModel.getSingle(context);
    // The stored hour and minute double as wheel positions, because initData receives them as the
    // selected index.
    if (model != null) {
      curHourIndex = model.getAlarmHour();
      curMinIndex = model.getAlarmMin();
    } else {
      Calendar cal = Calendar.getInstance();
      curHourIndex = cal.get(Calendar.HOUR_OF_DAY);
      curMinIndex = cal.get(Calendar.MINUTE);
    }
    wheelViewList.get(0).initData(getHours(), curHourIndex);
    wheelViewList.get(1).initData(getMinutes(), curMinIndex);
  }

  @Override protected void doConfirm() {
    if (callback != null) {
      AlarmTimeModel model = AlarmTimeModel.getSingle(getContext());
      curHourIndex = wheelViewList.get(0).getSelectedItemPosition();
      curMinIndex = wheelViewList.get(1).getSelectedItemPosition();
      // With no stored model a new one is built. Otherwise the existing one is updated and its
      // week setting is forced to every day.
      if (model == null) {
        model =
            new AlarmTimeModel(AlarmTimeModel.EVERY_DAY, curHourIndex, curMinIndex, false);
      } else {
        model.setAlarmHour(curHourIndex);
        model.setAlarmMin(curMinIndex);
        model.setAlarmWeek(AlarmTimeModel.EVERY_DAY);
      }

      callback.doCallback(model);
    }
    // The dialog dismisses even when no callback is set, and the picked time is then dropped.
    dismissByAnimation();
  }
}
