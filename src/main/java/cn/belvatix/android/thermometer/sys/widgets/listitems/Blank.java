/*
 * A view whose height is fixed in code and converted from dp by CommonUtil.dpToPx, while its width
 * follows the parent.
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.basic.util.CommonUtil;

/**
 * Empty spacer of a set height in dp, 16 unless changed.
 */
public class Blank extends View {

    private int height = CommonUtil.dpToPx(16);

    public Blank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeight(int height) {
        this.height = CommonUtil.dpToPx(height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec, so layout_height in XML has no effect.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
