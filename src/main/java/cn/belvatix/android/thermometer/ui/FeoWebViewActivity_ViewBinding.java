/*
 * Binds FeoWebViewActivity's annotated fields to views in its layout and routes clicks on
 * group_like and group_share to onLikeClick and onShareClick. Using the one-argument constructor
 * searches the window's decor view. Each required lookup throws if its view id is missing or has
 * the wrong type. unbind clears the fields and listeners and may run only once.
 */
package cn.belvatix.android.thermometer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;

public class FeoWebViewActivity_ViewBinding implements Unbinder {
  private FeoWebViewActivity target;

  /**
   * Both views are kept so that unbind can detach their listeners.
   */
  private View likeView;
  private View shareView;

  @UiThread
  public FeoWebViewActivity_ViewBinding(FeoWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeoWebViewActivity_ViewBinding(final FeoWebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.groupBtn = Utils.findRequiredViewAsType(source, R.id.group_btn, "field 'groupBtn'", ViewGroup.class);
    target.ivLike1 = Utils.findRequiredViewAsType(source, R.id.iv_like1, "field 'ivLike1'", ImageView.class);
    target.ivLike2 = Utils.findRequiredViewAsType(source, R.id.iv_like2, "field 'ivLike2'", ImageView.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.group_like, "method 'onLikeClick'");
    likeView = view;
    // Butter Knife's debouncing listener ignores further clicks until it is reset on the main
    // thread, on top of the activity's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeoWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call hits the exception above.
    this.target = null;

    target.webView = null;
    target.groupBtn = null;
    target.ivLike1 = null;
    target.ivLike2 = null;
    target.tvLikeNum = null;

    likeView.setOnClickListener(null);
    likeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
