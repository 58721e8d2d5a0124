/*
 * Builds the chip's whole look in code from the selected state. A text colour list and a
 * background state list are both keyed on state_selected, so setSelected(true) gives white text on
 * a filled main-colour shape and false gives dark text on an outline.
 */
package cn.belvatix.android.thermometer.sys.widgets.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

/**
 * 可选标签: a chip filled with the main colour and white text while selected, outlined
 * otherwise.
 */
public class BelvatixTextViewSelectable extends TextView {

    public BelvatixTextViewSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mainColor = CommonUtil.getColor(context, R.color.main_color);
        int[] selected = {android.R.attr.state_selected};
        // Order matters: the first matching state set wins and the empty set matches anything, so
        // the selected set must come first.
        setTextColor(new ColorStateList(new int[][]{selected, {}},
                new int[]{CommonUtil.getColor(context, R.color.white), CommonUtil.getColor(context, R.color.black_transparent_87)}));
        GradientDrawable filled = new GradientDrawable();
        filled.setCornerRadius(CommonUtil.dpToPx(16));
        filled.setColor(mainColor);
        GradientDrawable outlined = new GradientDrawable();
        outlined.setCornerRadius(CommonUtil.dpToPx(16));
        // A one-dp border in the main colour with no fill, rounded like the filled shape.
        outlined.setStroke(CommonUtil.dpToPx(1), mainColor);
        StateListDrawable background = new StateListDrawable();
        background.addState(selected, filled);
        background.addState(new int[]{}, outlined);
        setBackground(background);
        setGravity(Gravity.CENTER);
    }
}
