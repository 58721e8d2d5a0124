/*
 * Body-status dialog for alcohol intake that stores the choice as AlcoholInfo JSON. Wheel position
 * p maps to volume p + 1, and confirm sends that volume. Clear, which is the cancel button, sends
 * volume 0.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.be.model.bodystatus.AlcoholInfo;

public class AlertStatusAlcohol extends AlertBaseBodyStatus {

  public AlertStatusAlcohol(Context context, InnerListLayoutLeft item) {
    super(context, item);
    initTitleView(R.layout.alert_sex, context.getString(R.string.alcohol), 1);
    initData(0, context.getResources().getStringArray(R.array.status_alcohol), 0);
  }

  @Override protected void doConfirm() {
    // The base confirm writes the selected text to the row and dismisses before the JSON is built.
    super.doConfirm();
    AlcoholInfo alcoholInfo = new AlcoholInfo();
    // Position 0 becomes volume 1, which keeps 0 free to mean cleared.
    alcoholInfo.setVolume(wheelViewList.get(0).getSelectedItemPosition() + 1);
    if (callback != null) {
      callback.doCallback(gson.toJson(alcoholInfo));
    }
    BelvatixStatistics.onEvent("PageAlcohol_ButtonConfirm_Click");
  }

  @Override public void showByBodyStatus(String detail, BaseAlertCallback baseAlertCallback) {
    // With no stored detail the dialog opens at position 1.
    if (TextUtils.isEmpty(detail)) {
      showByIndex(baseAlertCallback, 1);
    } else {
      AlcoholInfo alcoholInfo = gson.fromJson(detail, AlcoholInfo.class);
      // A stored volume of 0 (cleared) opens at position 0. Otherwise volume - 1 restores the
      // wheel, so volume 3 opens at position 2.
      showByIndex(baseAlertCallback, alcoholInfo.getVolume() == 0 ? 0 : alcoholInfo.getVolume() - 1);
    }
  }

  @Override protected void doCancel() {
    super.doCancel();
    AlcoholInfo alcoholInfo = new AlcoholInfo();
    alcoholInfo.setVolume(0);
    if (callback != null) {
      callback.doCallback(gson.toJson(alcoholInfo));
    }

    BelvatixStatistics.onEvent("PageAlcohol_ButtonClear_Click");
  }
}
