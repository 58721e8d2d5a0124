/*
 * Looks up the title view in the given root at construction and stores it on the target; unbind
 * nulls that field and forgets the target.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;

/**
 * Binds the SingleChooseItem title to the view of its own inflated layout. unbind may run only
 * once.
 */
public class SingleChooseItem_ViewBinding implements Unbinder {
  private SingleChooseItem target;

  @UiThread
  public SingleChooseItem_ViewBinding(SingleChooseItem target) {
    // The item itself serves as the view root to search.
    this(target, target);
  }

  @UiThread
  public SingleChooseItem_ViewBinding(SingleChooseItem target, View source) {
    this.target = target;

    // Throws, naming tvTitle, when tv_title is missing or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleChooseItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
