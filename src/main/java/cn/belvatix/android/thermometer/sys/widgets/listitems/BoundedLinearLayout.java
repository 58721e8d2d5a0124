/*
 * Caps the width a LinearLayout is measured with, so its content wraps or shrinks instead of
 * growing past mBoundedWidth.
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that is never measured wider than the bound set in px (none while 0).
 */
public class BoundedLinearLayout extends LinearLayout {

    private int mBoundedWidth;

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBoundedWidth(int px) {
        this.mBoundedWidth = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the size is replaced and the mode is kept, so an AT_MOST spec of 900 with a bound
        // of 600 is measured as AT_MOST 600.
        if (mBoundedWidth > 0 && width > mBoundedWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mBoundedWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
