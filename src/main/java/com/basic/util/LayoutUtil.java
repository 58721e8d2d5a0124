/*
 * Enlarges the tappable area of child views through the parent's TouchDelegate.
 */
package com.basic.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LayoutUtil {

    /**
     * Widens the child's touch area inside the parent by extra (in dp) on each side, once the
     * parent is laid out. Several children of one parent each keep their area.
     */
    public static void expandTouchArea(final View parent, final View child, final Rect extra) {
        // Posting defers the work until after the pending layout, so getHitRect reads the child's
        // real bounds in the parent's coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                child.getHitRect(area);
                // Each side is converted from dp: at density 2, a side of 10 dp widens the box by
                // 20 px.
                area.left -= CommonUtil.dpToPx(extra.left);
                area.top -= CommonUtil.dpToPx(extra.top);
                area.right += CommonUtil.dpToPx(extra.right);
                area.bottom += CommonUtil.dpToPx(extra.bottom);
                // A view holds only one TouchDelegate, so a composite Delegates is installed once,
                // replacing any other delegate, and later children are added to its list.
                if (!(parent.getTouchDelegate() instanceof Delegates)) {
                    parent.setTouchDelegate(new Delegates(parent));
                }
                ((Delegates) parent.getTouchDelegate()).delegates.add(new TouchDelegate(area, child));
            }
        });
    }

    private static class Delegates extends TouchDelegate {
        private final List<TouchDelegate> delegates = new ArrayList<>();

        Delegates(View parent) {
            super(new Rect(), parent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (TouchDelegate delegate : delegates) {
                // Children are tried in the order they were added and the first to consume the
                // event wins, so where areas overlap the earlier child takes the touch.
                if (delegate.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
