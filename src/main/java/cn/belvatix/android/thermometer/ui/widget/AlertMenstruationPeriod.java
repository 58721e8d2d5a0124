/*
 * Dialog for menstrual cycle length with a regular/irregular switch. Three wheels share the labels
 * 20 to 90, and wheel position p stands for p + 20 days. In regular mode only the middle wheel
 * shows a single length; in irregular mode the outer two give a minimum and a maximum, plus a
 * description. Confirm checks min < max, then builds a User holding either the single length or
 * the range with its irregular flag and passes it to the callback.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ButtonSwitch;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.User;

import com.basic.util.TimeUtil;

public class AlertMenstruationPeriod extends AlertBaseWheelView
    implements ButtonSwitch.IButtonSwitchListener {

  private ViewGroup desc;
  private boolean regularFlag;

  private static final short MIN_PERIOD = 20;
  private static final short MAX_PERIOD = 90;
  private static final short DEFAULT_PERIOD = 28;

  public AlertMenstruationPeriod(Context context) {
    super(context);
    initTitleView(R.layout.alert_menstruation_period, context.getString(R.string.menstruation_period));
    // The title view is hidden right after initTitleView sets it up.
    titleView.setVisibility(View.GONE);
    // Wheels, description and switcher are set up only when a user model exists.
    if (UserBusinessManager.getInstance().getUserModel() != null) {
      // 71 labels: position 0 is "20" and position 70 is "90".
      String[] items = new String[MAX_PERIOD - MIN_PERIOD + 1];
      int index = 0;
      for (short i = MIN_PERIOD; i <= MAX_PERIOD; i++) {
        items[i - MIN_PERIOD] = i + "";
        if (DEFAULT_PERIOD == i) {
          index = (i - MIN_PERIOD);
        }
      }

      // With the 28-day default at position 8, the wheels start at 7, 8 and 9, which is 27, 28 and
      // 29 days.
      wheelViewList.get(0).initData(items, index - 1);
      wheelViewList.get(1).initData(items, index);
      wheelViewList.get(2).initData(items, index + 1);

      desc = (ViewGroup) findViewById(R.id.desc);

      ButtonSwitch switcher = (ButtonSwitch) findViewById(R.id.switcher);
      switcher.setLeftText(getResources().getString(R.string.regular));
      switcher.setRightText(getResources().getString(R.string.irregular));
      switcher.setOnListener(this);
      // setSwitcher gets false when the user's flag has the irregular-period bit set, and true
      // otherwise.
      if ((UserBusinessManager.getInstance().getUserModel().getFlag()
          & User.Flag.IRREGULAR_PERIOD.getValue()) > 0) {
        switcher.setSwitcher(false);
      } else {
        switcher.setSwitcher(true);
      }
    }
  }

  @Override public void showByIndex(BaseAlertCallback cb, int... index) {
    BelvatixStatistics.onPage("PageCycleLength",
        TimeUtil.getTimestamp(System.currentTimeMillis()));
    // Converts each argument to a wheel position. A positive value is a day count, so 30 becomes
    // 10, while 0 or below keeps that wheel's current selection.
    int[] minMax = new int[index.length];
    for (int i = 0; i < index.length; i++) {
      if (index[i] > 0) {
        minMax[i] = index[i] - MIN_PERIOD;
      } else {
        WheelTextInfo info = wheelViewList.get(i).getSelectedWheelTextInfo();
        minMax[i] = info.index;
      }
    }
    super.showByIndex(cb, minMax);
  }

  @Override protected void doConfirm() {
    int minIndex = wheelViewList.get(0).getSelectedWheelTextInfo().index;
    int maxIndex = wheelViewList.get(2).getSelectedWheelTextInfo().index;

    // The check runs in both modes, so the outer wheels must also hold min < max before a regular
    // length is accepted. Equal values count as invalid.
    if (minIndex >= maxIndex) {
      Toast.makeText(getContext(), getContext().getString(R.string.min_period_days)
          + getContext().getString(R.string.must_less_than)
          + getContext().getString(R.string.max_period_days), Toast.LENGTH_SHORT).show();
    } else {
      super.doConfirm();
      if (callback != null) {
        User user = new User();
        // regularFlag is set only by doSwitch, so it stays false until the switch reports a side.
        if (regularFlag) {
          // Regular mode: the length is the middle position plus 20, the range is zeroed and the
          // flag is cleared to 0.
          user.setMenstruationPeriod(
              wheelViewList.get(1).getSelectedWheelTextInfo().index + MIN_PERIOD);
          user.setMinPeriodDays(0);
          user.setMaxPeriodDays(0);
          user.setFlag(0);
        } else {
          // Irregular mode: positions 7 and 10 give 27 to 30 days, with the period zeroed and only
          // the irregular bit set.
          user.setMinPeriodDays(minIndex + MIN_PERIOD);
          user.setMaxPeriodDays(maxIndex + MIN_PERIOD);
          user.setFlag(User.Flag.IRREGULAR_PERIOD.getValue());
          user.setMenstruationPeriod(0);
        }
        callback.doCallback(user);
      }
      BelvatixStatistics.onEvent("PageCycleLength_ButtonConfirm_Click");
    }
  }

  @Override protected void doCancel() {
    super.doCancel();
    BelvatixStatistics.onEvent("PageCycleLength_ButtonCancel_Click");
  }

  /**
   * isLeft means the regular side, matching the left label set in the constructor.
   */
  @Override public void doSwitch(boolean isLeft) {
    if (isLeft) {
      BelvatixStatistics.onEvent("PageCycleLength_ButtonRegular_Click");
      wheelViewList.get(0).setVisibility(View.GONE);
      wheelViewList.get(1).setVisibility(View.VISIBLE);
      wheelViewList.get(2).setVisibility(View.GONE);
      desc.setVisibility(View.GONE);
      regularFlag = true;
    } else {
      BelvatixStatistics.onEvent("PageCycleLength_ButtonIrregular_Click");
      wheelViewList.get(0).setVisibility(View.VISIBLE);
      wheelViewList.get(1).setVisibility(View.GONE);
      wheelViewList.get(2).setVisibility(View.VISIBLE);
      desc.setVisibility(View.VISIBLE);
      regularFlag = false;
    }
  }
}
