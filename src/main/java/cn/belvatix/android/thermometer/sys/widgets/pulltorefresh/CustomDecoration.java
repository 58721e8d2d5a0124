/*
 * Draws thin separator lines between RecyclerView rows. getItemOffsets reserves one pixel after
 * each child and onDraw paints a rectangle into that gap for every visible child, so the two must
 * agree on orientation and size. The margins are converted to pixels when set and read on each
 * draw.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

/**
 * One-pixel divider after each row, inset by the margins set in dp: across a vertical list, down
 * a horizontal one.
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private int marginLeft;
    private int marginRight;

    public CustomDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The colour is resolved once here, so later theme changes do not affect an existing
        // decoration.
        paint.setColor(CommonUtil.getColor(context, R.color.black_transparent_30));
    }

    public void setMarginLeftDP(int dp) {
        marginLeft = CommonUtil.dpToPx(dp);
    }

    public void setMarginRightDP(int dp) {
        marginRight = CommonUtil.dpToPx(dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves one pixel at the bottom in a vertical list and at the right in a horizontal
            // one, for every row including the last.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line spans the list width inside its padding, shortened by the margins, e.g.
                // width 400, no padding and margins of 16 px each draw from x 16 to 384.
                c.drawRect(parent.getPaddingLeft() + marginLeft, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - marginRight, child.getBottom() + 1, paint);
            } else {
                // In a horizontal list the left and right margins inset the line from the top and
                // bottom instead.
                c.drawRect(child.getRight(), parent.getPaddingTop() + marginLeft, child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom() - marginRight, paint);
            }
        }
    }
}
