/*
 * Connects a SettingActivity to its views. The constructor looks up five share icons and eight
 * setting rows in the given root view. It assigns the icons and the first four rows to activity
 * fields, and routes each row's clicks to a handler method on the activity. unbind undoes this by
 * clearing those fields and every row's click listener. unbind may run only once per binding,
 * because it throws when the target has already been cleared.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SettingActivity target;

  /**
   * Row views kept only so that unbind can remove their click listeners.
   */
  private View unitView;
  private View messageNotificationView;
  private View languageView;
  private View passwordView;
  private View aboutView;
  private View myThermometerView;
  private View myRemindView;
  private View bindView;
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // The "Required" lookups fail at bind time if the id is missing from source, and the typed
    // variant also fails if the view is not an ImageView. The quoted text names the field in that
    // failure message.
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.ivWeixin, "field 'ivWeixin'", ImageView.class);
    target.ivWeibo = Utils.findRequiredViewAsType(source, R.id.ivWeibo, "field 'ivWeibo'", ImageView.class);
    target.ivQQ = Utils.findRequiredViewAsType(source, R.id.ivQq, "field 'ivQQ'", ImageView.class);
    target.ivFacebook = Utils.findRequiredViewAsType(source, R.id.ivFacebook, "field 'ivFacebook'", ImageView.class);
    target.ivTwitter = Utils.findRequiredViewAsType(source, R.id.ivTwitter, "field 'ivTwitter'", ImageView.class);
    View view;
    // The row is looked up once, then cast for the activity field, so the same view serves as both
    // the field value and the click source.
    view = Utils.findRequiredView(source, R.id.unit, "field 'unit' and method 'onUnitClick'");
    target.unit = Utils.castView(view, R.id.unit, "field 'unit'", InnerListLayoutRight.class);
    unitView = view;
    // Clicks pass through ButterKnife's debouncing listener, which suppresses rapid repeat clicks
    // before doClick calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messageNotification, "field 'messageNotificationSetting' and method 'onMessageNotificationClick'");
    target.messageNotificationSetting = Utils.castView(view, R.id.messageNotification, "field 'messageNotificationSetting'", InnerListLayoutRight.class);
    messageNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageNotificationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "field 'language' and method 'switchLanguage'");
    target.language = Utils.castView(view, R.id.language, "field 'language'", InnerListLayoutRight.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'openPassword'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", InnerListLayoutRight.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPassword();
      }
    });
    // The about, thermometer, remind and bind rows only need a click handler, so no activity field
    // is assigned for them.
    view = Utils.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.thermometer, "method 'onThermometerClick'");
    myThermometerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThermometerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_remind, "method 'onMyRemindClick'");
    myRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyRemindClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind, "method 'onBindClick'");
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the activity's view fields
    // can still be cleared below.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWeixin = null;
    target.ivWeibo = null;
    target.ivQQ = null;
    target.ivFacebook = null;
    target.ivTwitter = null;
    target.unit = null;
    target.messageNotificationSetting = null;
    target.language = null;
    target.password = null;

    // Removing the listeners drops the anonymous click listeners, which each reference the
    // activity, from the views.
    unitView.setOnClickListener(null);
    unitView = null;
    messageNotificationView.setOnClickListener(null);
    messageNotificationView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    myThermometerView.setOnClickListener(null);
    myThermometerView = null;
    myRemindView.setOnClickListener(null);
    myRemindView = null;
    bindView.setOnClickListener(null);
    bindView = null;
  }
}
