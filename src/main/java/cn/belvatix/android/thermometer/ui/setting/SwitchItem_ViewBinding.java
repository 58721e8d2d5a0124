/*
 * Fills the title and switch fields of a SwitchItem from the given view root when built, and
 * clears both, along with its target reference, in unbind.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;

/**
 * Binds the SwitchItem fields to the views of its own inflated layout. unbind may run only once.
 */
public class SwitchItem_ViewBinding implements Unbinder {
  private SwitchItem target;

  @UiThread
  public SwitchItem_ViewBinding(SwitchItem target) {
    // Passing the item twice makes it both the target and the root searched.
    this(target, target);
  }

  @UiThread
  public SwitchItem_ViewBinding(SwitchItem target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if its view is absent or of another type, so a
    // layout missing either id fails at once.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.switchCompat = null;
  }
}
