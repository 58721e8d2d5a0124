/*
 * Links LanguageSettingActivity's three SingleChooseItem fields to the views R.id.chinese,
 * R.id.english and R.id.turkish, and sends their clicks to chooseChinese, chooseEnglish and
 * chooseTurkish. The constructor sets the fields and listeners, and unbind clears them and can run
 * only once.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.belvatix.android.thermometer.R;

/**
 * 多语种切换
 */

public class LanguageSettingActivity_ViewBinding implements Unbinder {
  private LanguageSettingActivity target;

  /**
   * Views kept so that unbind can remove their click listeners.
   */
  private View chineseView;
  private View englishView;
  private View turkishView;

  @UiThread
  public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
    // With no root given, views are looked up in the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSettingActivity_ViewBinding(final LanguageSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string is
    // used in the error message.
    view = Utils.findRequiredView(source, R.id.chinese, "field 'chinese' and method 'chooseChinese'");
    target.chinese = Utils.castView(view, R.id.chinese, "field 'chinese'", SingleChooseItem.class);
    chineseView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, in addition to the
    // activity's own check of the selected id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseChinese(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.english, "field 'english' and method 'chooseEnglish'");
    target.english = Utils.castView(view, R.id.english, "field 'english'", SingleChooseItem.class);
    englishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEnglish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.turkish, "field 'turkish' and method 'chooseTurkish'");
    target.turkish = Utils.castView(view, R.id.turkish, "field 'turkish'", SingleChooseItem.class);
    turkishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseTurkish(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chinese = null;
    target.english = null;
    target.turkish = null;

    chineseView.setOnClickListener(null);
    chineseView = null;
    englishView.setOnClickListener(null);
    englishView = null;
    turkishView.setOnClickListener(null);
    turkishView = null;
  }
}
