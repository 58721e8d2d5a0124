/*
 * Abstract base for body-status wheel dialogs tied to a list row. Subclasses open it through
 * showByBodyStatus with a stored detail string. On confirm, the selected text of every wheel is
 * joined and written into the row's content before the dialog dismisses.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseWheelView;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;

import com.google.gson.Gson;

public abstract class AlertBaseBodyStatus extends AlertBaseWheelView {
  /**
   * Shared Gson instance that subclasses use to encode and decode their detail JSON.
   */
  protected final Gson gson = new Gson();
  protected Context context;
  protected InnerListLayoutLeft item;

  public AlertBaseBodyStatus(Context context, InnerListLayoutLeft item) {
    super(context);
    this.context = context;
    this.item = item;
  }

  public abstract void showByBodyStatus(String detail, BaseAlertCallback cb);

  /**
   * The anchor argument is ignored and null is passed up. The cancel button is relabelled
   * afterwards so it reads as a clear action.
   */
  @Override public void showByAnimation(BaseAlertCallback cb, int animationStyle, View anchor) {
    super.showByAnimation(cb, animationStyle, null);
    setCancelText(getContext().getString(R.string.clean));
  }

  @Override protected void doConfirm() {
    String firstLineData = "";
    // Each selected text is followed by the comma string, so the joined text always ends with one.
    for (ItemAlertBaseWheelView itemAlertBaseWheelView : wheelViewList) {
      WheelTextInfo info = itemAlertBaseWheelView.getSelectedWheelTextInfo();
      firstLineData += info.text + getContext().getString(R.string.comma);
    }
    // Drops the last character of the joined text to strip the trailing separator. With no wheels
    // the string is empty, and substring(0, -1) throws.
    firstLineData = firstLineData.substring(0, firstLineData.length() - 1);
    if (item != null) {
      item.setContent(firstLineData);
    }
    dismissByAnimation();
  }
}
