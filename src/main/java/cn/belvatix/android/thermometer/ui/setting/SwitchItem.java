/*
 * A LinearLayout row with a title and a SwitchCompat, inflated from layout_switch, whose title
 * comes from the first SwitchItem styleable attribute. All touches are intercepted, so the user
 * cannot toggle the switch directly. Callers set and read its state through setSwitch and
 * isSwitch.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.belvatix.android.thermometer.R;

public class SwitchItem extends LinearLayout {

  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.btn_switch) SwitchCompat switchCompat;

  public SwitchItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, @Nullable AttributeSet attrs) {
    inflate(context, R.layout.layout_switch, this);
    ButterKnife.bind(this);

    TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SwitchItem);
    CharSequence title = t.getString(0);
    tvTitle.setText(title);
    t.recycle();
  }

  /**
   * Returning true for every event stops touches from reaching the switch, so a tap acts on the
   * row itself.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }

  /**
   * Changes the state in code. setChecked also notifies any checked-change listener on the switch.
   */
  public void setSwitch(boolean isSwitch) {
    switchCompat.setChecked(isSwitch);
  }

  public boolean isSwitch() {
    return switchCompat.isChecked();
  }
}
