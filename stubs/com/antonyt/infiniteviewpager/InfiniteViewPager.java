// Stand-in for com.antonyt.infiniteviewpager.InfiniteViewPager: a ViewPager as tall as its page, whose swipe to the next page can be blocked.
package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class InfiniteViewPager extends ViewPager {

    private boolean canSlideLeft = true;
    private float downX;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    /**
     * false keeps the finger from dragging left, which would bring in the next page.
     */
    public void setCanSlideLeft(boolean canSlideLeft) {
        this.canSlideLeft = canSlideLeft;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(limit(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(limit(ev));
    }

    private MotionEvent limit(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (!canSlideLeft && ev.getX() < downX) {
            ev.setLocation(downX, ev.getY());
        }
        return ev;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass adds the pages; a height left open is then taken from the page.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View page = getChildAt(0);
            page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
