/*
 * Single-wheel dialog for how many days a period lasts, offering 1 to 90. The constructor calls
 * init, whose initTitleView override finds the wheel, fills data and labels, and selects the
 * stored value or the 5-day default. Each show rereads the stored value and reselects it. Confirm
 * passes the short at the selected wheel position to the callback, and statistics events record
 * page views and button clicks.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseView;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.wheel.TosGallery;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelView;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class AlertMenstruationDays extends AlertBaseView
    implements View.OnClickListener, TosGallery.OnEndFlingListener {
  private static final short MIN_DAY = 1;
  private static final short MAX_DAY = 90;
  private static final short DEFAULT_DAY = 5;

  /**
   * Stored period length from the user model. A value of 0 means none and leaves currentIndex
   * unchanged.
   */
  protected int currentData;
  protected int currentIndex;
  /**
   * Value table where position i holds i + 1, so wheel positions map straight to day counts.
   */
  protected short[] data;
  private WheelView dataWheel;

  protected final ArrayList<WheelTextInfo> wheelTextInfo = new ArrayList<>();

  public AlertMenstruationDays(Context context) {
    super(context);
    init();
  }

  protected void init() {
    initTitleView(R.layout.alert_menstruation_days,
        getContext().getString(R.string.menstruation_days));
  }

  /**
   * Finding and filling the wheel here means it is ready once init returns. initData must run
   * before setDataWheel because the labels are built from data.
   */
  @Override protected void initTitleView(int layoutRes, String title) {
    super.initTitleView(layoutRes, title);
    dataWheel = (WheelView) findViewById(R.id.wheel_menstruation_days);
    dataWheel.setAdapter(new WheelTextAdapter(getContext()));
    dataWheel.setOnEndFlingListener(this);
    initData();
    setDataWheel();
  }

  protected void initData() {
    data = new short[MAX_DAY];
    for (short i = 1; i <= MAX_DAY; i++) {
      int index = i - 1;
      data[index] = i;
      // Example: DEFAULT_DAY 5 sits at index 4, which becomes the fallback selection.
      if (i == DEFAULT_DAY) {
        currentIndex = index;
      }
    }
    setCurrentData();
  }

  private void setDataWheel() {
    for (int i = 0; i < data.length; i++) {
      wheelTextInfo.add(
          new WheelTextInfo(i, data[i] + getContext().getString(R.string.day), i == currentIndex));
    }
    ((WheelTextAdapter) dataWheel.getAdapter()).setData(wheelTextInfo);
    initCurrentIndex();
  }

  /**
   * Linear search for currentData in data: a stored 7 gives index 6. A value outside 1..90 runs
   * past every entry and leaves currentIndex at 90, one past the last position.
   */
  private void initCurrentIndex() {
    if (currentData > 0) {
      currentIndex = 0;
      for (int t : data) {
        if (t == currentData) {
          break;
        }
        currentIndex++;
      }
    }
    Logger.d("alertmensDebug create currentIndex: " + currentIndex);
    dataWheel.setSelection(currentIndex);
  }

  @Override public void show(BaseAlertCallback cb) {
    super.show(cb);
    BelvatixStatistics.onPage("PagePeriodDays", TimeUtil.getTimestamp(System.currentTimeMillis()));
    // Rereads the user model on every show, so the selection follows changes made since
    // construction.
    setCurrentData();
    initCurrentIndex();
  }

  protected void setCurrentData() {
    if (UserBusinessManager.getInstance().getUserModel() != null) {
      currentData = UserBusinessManager.getInstance().getUserModel().getMenstruationDays();
    }
  }

  @Override protected void doConfirm() {
    BelvatixStatistics.onEvent("PagePeriodDays_ButtonConfirm_Click");
    if (callback != null) {
      // Uses the wheel's live position rather than currentIndex, so a selection not ended by a
      // fling still counts.
      callback.doCallback(data[dataWheel.getSelectedItemPosition()]);
      Logger.d("alertmensDebug currrentIndex: " + currentIndex);
      Logger.d(
          "alertmensDebug currrentIndex from wheel: " + dataWheel.getSelectedItemPosition());
    }
    BelvatixStatistics.onEvent("PagePeriodDays_ButtonConfirm_Click");
    dismissByAnimation();
  }

  @Override protected void doCancel() {
    super.doCancel();
    BelvatixStatistics.onEvent("PagePeriodDays_ButtonCancel_Click");
  }

  /**
   * Tracks the position where a fling stops; initCurrentIndex starts from this value when no
   * stored length exists.
   */
  @Override public void onEndFling(TosGallery v) {
    currentIndex = v.getSelectedItemPosition();
    Logger.d("alertmensDebug filing index: " + currentIndex);
  }
}
