/*
 * A LinearLayout row that inflates item_single_choose into itself, binds its title and sets the
 * title text from the first attribute of the SingleChooseItem styleable. It intercepts every
 * touch, so its children never receive touches and the row handles them as a whole.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.belvatix.android.thermometer.R;

public class SingleChooseItem extends LinearLayout {

  public SingleChooseItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.item_single_choose, this);
    ButterKnife.bind(this);
    init(context, attrs);
  }

  /**
   * Filled by ButterKnife.bind in the constructor, which is why init runs after the bind.
   */
  @BindView(R.id.tv_title) TextView tvTitle;

  private void init(Context context, AttributeSet attrs) {
    TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SingleChooseItem);
    // Index 0 is the first attribute in the styleable. If that attribute is absent, getString
    // returns null and the title shows empty.
    tvTitle.setText(t.getString(0));
    t.recycle();
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }
}
