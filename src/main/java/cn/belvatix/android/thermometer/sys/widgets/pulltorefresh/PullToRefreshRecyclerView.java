/*
 * Adapts the pull-to-refresh base to a vertical RecyclerView. It creates the list, tells the base
 * when the list rests at its top or bottom edge so that a pull may start, and sets the labels and
 * drawable of the loading layouts. The edge checks read only the laid-out children and their
 * adapter positions. pullDownStayAfterSize casts the layout manager to LinearLayoutManager.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Makes the base track vertical pulls, which matches the vertical list.
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Hands the layout's attributes to the RecyclerView it creates.
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A list with no laid-out children counts as ready for a pull in either direction.
        if (getRefreshableView().getChildCount() > 0) {
            int lastVisibleItemPosition = getRefreshableView().
                    getChildAdapterPosition(getRefreshableView().
                            getChildAt(getRefreshableView().getChildCount() - 1));
            // Ready only when the last child is the last adapter row and its bottom does not pass
            // the list's bottom; for example, with 10 rows, a last child at position 9 with bottom
            // 790 against a list bottom of 800 returns true, and a last child at position 8
            // returns false.
            if (lastVisibleItemPosition >= getRefreshableView().getAdapter().getItemCount() - 1) {
                final int lastChildBottom = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1).getBottom();
                return lastChildBottom <= getRefreshableView().getBottom();
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (getRefreshableView().getChildCount() > 0) {
            int firstVisiblePosition = getRefreshableView().getChildAdapterPosition(getRefreshableView().getChildAt(0));
            if (firstVisiblePosition == 0) {
                // Row 0 must be laid out and its top must be flush with the top padding, so a
                // partly scrolled row 0 blocks the pull.
                return getRefreshableView().getChildAt(0).getTop() == getRefreshableView().getPaddingTop();
            }
        } else {
            return true;
        }
        return false;
    }

    public void setPullDownPullText(String pullLabel) {
        // The (true, false) proxy targets only the start loading layout, (false, true) only the
        // end one, and (true, true) both.
        getLoadingLayoutProxy(true, false).
                setPullLabel(pullLabel);
    }

    public void setPullDownRefreshingText(String refresingLabel) {
        getLoadingLayoutProxy(true, false).
                setRefreshingLabel(refresingLabel);
    }

    public void setPullDownReleaseText(String releaseLabel) {
        getLoadingLayoutProxy(true, false).
                setReleaseLabel(releaseLabel);
    }

    public void setPullUpPullText(String pullLabel) {
        getLoadingLayoutProxy(false, true).
                setPullLabel(pullLabel);
    }

    public void setPullUpRefreshingText(String refresingLabel) {
        getLoadingLayoutProxy(false, true).
                setRefreshingLabel(refresingLabel);
    }

    public void setPullUpReleaseText(String releaseLabel) {
        getLoadingLayoutProxy(false, true).
                setReleaseLabel(releaseLabel);
    }

    public void setRefreshingDrawable(Drawable drawable) {
        getLoadingLayoutProxy(true, true).
                setLoadingDrawable(drawable);
    }

    /**
     * Scrolls so the row that was first visible stays at the top after addSize items were added
     * before it. For example, with first visible 0 and addSize 5, it scrolls to position 5 at
     * offset 0. The list must have at least one child.
     */
    public void pullDownStayAfterSize(int addSize) {
        LinearLayoutManager linearLayout = (LinearLayoutManager) getRefreshableView().
                getLayoutManager();
        int firstVisiblePosition = getRefreshableView().getChildAdapterPosition(getRefreshableView().getChildAt(0));
        linearLayout.scrollToPositionWithOffset(firstVisiblePosition + addSize, 0);
    }
}
