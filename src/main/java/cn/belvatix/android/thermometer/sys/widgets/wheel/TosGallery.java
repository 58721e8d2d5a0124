/*
 * Turns a ListView into a snapping picker. The scroll listener calls snap each time scrolling
 * stops. snap either starts a short scroll that centres the nearest child, which ends idle again
 * and calls snap a second time, or, once that child is centred within a pixel, records its
 * position, checks it and notifies the listener. onLayout keeps the top and bottom padding at half
 * the spare height and reapplies the selection when that padding changes.
 */
package cn.belvatix.android.thermometer.sys.widgets.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Vertical strip of items that snaps the item nearest its middle into place when a scroll ends
 * and then reports that item as selected. The list is padded so the first and last items can
 * reach the middle too.
 */
public class TosGallery extends ListView {

    private int selectedPosition;
    private OnEndFlingListener onEndFlingListener;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Rows must still be drawn inside the padding, or the rows above and below the middle
        // would vanish while scrolling.
        setClipToPadding(false);
        // The selected row is marked activated, so an adapter can colour it with a state list.
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        this.onEndFlingListener = listener;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Selects and centres the item without telling the end-fling listener.
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        setItemChecked(position, true);
        // An offset of 0 puts the row's top at the top padding, which onLayout sizes so that the
        // row sits in the middle.
        setSelectionFromTop(position, 0);
    }

    /**
     * Scrolls the child nearest the middle onto it; once it sits there (the scroll goes idle
     * again), it becomes the selection.
     */
    private void snap() {
        if (getChildCount() == 0) {
            return;
        }
        int middle = getHeight() / 2;
        int nearest = 0;
        int delta = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // d is the signed distance from the child's centre to the middle, e.g. a child centred
            // at 80 in a 200-high list gives -20, and smoothScrollBy(-20) moves it down onto the
            // middle.
            int d = (child.getTop() + child.getBottom()) / 2 - middle;
            if (Math.abs(d) < Math.abs(delta)) {
                delta = d;
                nearest = i;
            }
        }
        // Allows one pixel of slack, because both centres come from integer division and may never
        // match exactly.
        if (Math.abs(delta) > 1) {
            smoothScrollBy(delta, 150);
            return;
        }
        selectedPosition = getFirstVisiblePosition() + nearest;
        setItemChecked(selectedPosition, true);
        playSoundEffect(SoundEffectConstants.CLICK);
        if (onEndFlingListener != null) {
            onEndFlingListener.onEndFling(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Half the free height above and below, so any item can be scrolled to the middle.
        if (getChildCount() > 0) {
            // E.g. height 200 and 40-high rows give 80 above and below, so row 0 resting at the
            // top padding sits centred.
            int padding = (getHeight() - getChildAt(0).getHeight()) / 2;
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                // Re-anchors the selected row, because the old scroll position no longer centres
                // it once the padding has changed.
                setSelectionFromTop(selectedPosition, 0);
            }
        }
    }

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }
}
