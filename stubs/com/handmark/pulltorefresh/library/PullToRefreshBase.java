// Stand-in for handmark PullToRefresh's PullToRefreshBase: a vertical layout holding the refreshable view between a header and a footer label; a pull past either end, or setRefreshing(), calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    /**
     * The look of the loading indicator; the stand-in shows a label for either.
     */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    /**
     * Only vertical pulls are made by the callers.
     */
    public enum Orientation {
        /**
         * The library's enum also has HORIZONTAL, which this stub cannot lay out.
         */
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Without resources of its own the stand-in reads no mode from the layout. It starts with
     * BOTH, which the lists that never set a mode (two-way paging) expect.
     */
    private Mode mode = Mode.BOTH;
    private Mode currentMode;
    private boolean refreshing;
    private T refreshableView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float touchSlop;
    /**
     * A pull longer than this starts a refresh when released.
     */
    private float releaseDistance;
    private float downY;
    /**
     * PULL_FROM_START or PULL_FROM_END while a pull is under way, otherwise null.
     */
    private Mode pull;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // The animation style is ignored here. The library uses it to choose between a rotating
        // and a flipping loading layout.
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A refresh here needs a fixed 64 dp of finger travel. The library instead halves the
        // finger travel for friction and needs that to pass the header's height.
        releaseDistance = 64 * getResources().getDisplayMetrics().density;
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        currentMode = startMode();
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    /**
     * Views declared inside this one in a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            currentMode = startMode();
        }
    }

    /**
     * The direction of the refresh under way; a refresh started from code pulls from the start
     * under BOTH.
     */
    public Mode getCurrentMode() {
        return currentMode;
    }

    private Mode startMode() {
        return mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(currentMode);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        currentMode = startMode();
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(header);
        }
        if (includeEnd) {
            layouts.add(footer);
        }
        return new LoadingLayoutProxy(layouts);
    }

    /**
     * The listener is called on the main thread's next turn, so one set right after this call
     * still hears of the refresh.
     */
    private void startRefresh(Mode direction) {
        refreshing = true;
        currentMode = direction;
        LoadingLayout layout = direction == Mode.PULL_FROM_END ? footer : header;
        layout.show(layout.refreshingLabel);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    /**
     * Which end a move of dy pixels pulls, or null when the mode or the view's scroll position
     * allows no pull that way.
     */
    private Mode pullDirection(float dy) {
        // Only vertical travel is checked here. By default the library also requires the vertical
        // travel to exceed the horizontal travel, so a sideways swipe is not taken as a pull.
        if (refreshing || Math.abs(dy) < touchSlop) {
            return null;
        }
        if (dy > 0 && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
            return Mode.PULL_FROM_START;
        }
        if (dy < 0 && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == null) {
            pull = pullDirection(ev.getY() - downY);
        }
        return pull != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pull == null) {
                    pull = pullDirection(dy);
                }
                if (pull != null) {
                    LoadingLayout layout = pull == Mode.PULL_FROM_START ? header : footer;
                    // Only the label text changes during a pull. The library moves the header
                    // along with the finger and animates its icon.
                    layout.show(Math.abs(dy) >= releaseDistance ? layout.releaseLabel : layout.pullLabel);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= releaseDistance) {
                        startRefresh(pull);
                    } else {
                        (pull == Mode.PULL_FROM_START ? header : footer).setVisibility(GONE);
                    }
                    pull = null;
                }
                break;
            default:
                break;
        }
        // Taking the whole gesture lets an empty view be pulled too.
        return true;
    }

    private static class LoadingLayout extends TextView {

        /**
         * These are fixed English texts, whereas the library reads its labels from its string
         * resources.
         */
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading...";

        LoadingLayout(Context context) {
            super(context);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setCompoundDrawablePadding(padding);
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            setText(label);
            setVisibility(VISIBLE);
        }
    }

    private static class LoadingLayoutProxy implements ILoadingLayout {

        private final List<LoadingLayout> layouts;

        LoadingLayoutProxy(List<LoadingLayout> layouts) {
            this.layouts = layouts;
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts) {
                layout.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : layouts) {
                layout.pullLabel = pullLabel;
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : layouts) {
                layout.refreshingLabel = refreshingLabel;
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : layouts) {
                layout.releaseLabel = releaseLabel;
            }
        }
    }
}
