/*
 * Binds PasswordSettingActivity's password switch and fingerprint views by id, and routes clicks
 * on switch_password to passwordClick through a debouncing listener. The one-argument constructor
 * looks the views up under the window's decor view. unbind clears the fields and the listener, and
 * it may run only once per binding.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
  private PasswordSettingActivity target;

  /**
   * Kept so unbind can still remove the click listener after target is cleared.
   */
  private View passwordView;

  @UiThread
  public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordSettingActivity_ViewBinding(final PasswordSettingActivity target, View source) {
    this.target = target;

    View view;
    // The text names the field and method in the exception Utils throws when the id is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.switch_password, "field 'switchPassword' and method 'passwordClick'");
    target.switchPassword = Utils.castView(view, R.id.switch_password, "field 'switchPassword'", SwitchItem.class);
    passwordView = view;
    // DebouncingOnClickListener drops clicks that follow too closely. This comes on top of the
    // isFastDoubleClick check inside passwordClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordClick();
      }
    });
    target.groupFingerprint = Utils.findRequiredViewAsType(source, R.id.group_fingerprint, "field 'groupFingerprint'", ViewGroup.class);
    target.switchFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'switchFingerprint'", SwitchItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSettingActivity target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchPassword = null;
    target.groupFingerprint = null;
    target.switchFingerprint = null;

    passwordView.setOnClickListener(null);
    passwordView = null;
  }
}
