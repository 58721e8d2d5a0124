/*
 * Wraps a pull-to-refresh RecyclerView in a FrameLayout and loads more rows in one of two ways:
 * through the library's pull gestures, or through an EndlessRecyclerViewAdapter that asks for data
 * when the list reaches an end. setMode picks the way and, in endless mode, builds that adapter,
 * so it must run before setReady, the completion calls or afterInsertItemOffset. Both ways report
 * to one OnRefreshListener: the start end maps to onPullDownToRefresh and the bottom end maps to
 * onPullUpToRefresh. The caller answers through onRefreshCompletePullUp and
 * onRefreshCompletePullDown, which can switch off one direction.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class BelvatixRefreshRecyclerView extends FrameLayout{

    private static final String TAG = "BelvatixRefreshRecycler";

    /**
     * Created only by setMode when pullToRefresh is false and null otherwise, so every method that
     * uses it works only in endless mode.
     */
    private EndlessRecyclerViewAdapter endlessRecyclerViewAdapter;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * True selects the library's pull gestures; false selects the endless adapter with gestures
     * disabled.
     */
    private boolean pullToRefresh;
    private OnRefreshListener onRefreshListener;
    private PullToRefreshBase.Mode mode;
    private ViewStatusListener viewStatusListener;
    /**
     * Set by setReady when the mode includes the start end, and cleared by
     * onRefreshCompletePullDown(true); it gates the scroll-to-top request for earlier rows.
     */
    private boolean keepOnBefore;
    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed listener calls
     * there.
     */
    private Handler handler = new Handler();

    public BelvatixRefreshRecyclerView(Context context) {
        super(context);
        initRecyclerView(context,null);
    }

    public BelvatixRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView(context,attrs);
    }

    public BelvatixRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView(context,attrs);
    }

    private void initRecyclerView(Context context,AttributeSet attrs) {
        // Passes the same attrs so the inner view reads the layout's pull-to-refresh attributes;
        // it then fills this frame.
        pullToRefreshRecyclerView = new PullToRefreshRecyclerView(context,attrs);
        pullToRefreshRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(pullToRefreshRecyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        pullToRefreshRecyclerView.getRefreshableView().setHasFixedSize(true);
        pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by an upward scroll and cleared when the top request fires, so one upward scroll
            // that ends at the top triggers at most one request.
            private boolean scrollFlag;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                        // The bottom counts as fully shown when the last completely visible
                        // position equals itemCount - 1; for example, with 10 items, position 9
                        // reports true and position 8 reports false.
                        if(layoutManager.findLastCompletelyVisibleItemPosition() == pullToRefreshRecyclerView.getRefreshableView().getAdapter().getItemCount() - 1){
                            if(viewStatusListener != null){
                                viewStatusListener.onViewPullUpCompletely(true);
                            }
                        }else{
                            if(viewStatusListener != null){
                                viewStatusListener.onViewPullUpCompletely(false);
                            }
                        }

                        // Requests earlier rows only when start loading is on, the last scroll
                        // went upward and the first row is at least partly visible.
                        if(keepOnBefore && scrollFlag && BelvatixRefreshRecyclerView.this.layoutManager.findFirstVisibleItemPosition() == 0){
                            scrollFlag = false;
                            endlessRecyclerViewAdapter.onDataReadyBefore(true);
                        }
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy means the content moved down, which means the user scrolled toward
                // the top.
                if(dy < 0){
                    scrollFlag = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void addDefaultDecoration(Context context){
        CustomDecoration item = new CustomDecoration(context, 1);
        item.setMarginLeftDP(16);
        item.setMarginRightDP(16);
        pullToRefreshRecyclerView.getRefreshableView().addItemDecoration(item);
    }

    /**
     * Stores the mode and listener, then either gives the adapter to the pull view and maps both
     * gestures to the listener, or disables gestures and wraps the adapter with the item_loading
     * row. The listener is called without a null check, so it must not be null.
     */
    public void setMode(boolean pullToRefresh, PullToRefreshBase.Mode mode, final RecyclerView.Adapter adapter, OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
        this.pullToRefresh = pullToRefresh;
        this.mode = mode;
        if(pullToRefresh){
            pullToRefreshRecyclerView.setMode(mode);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    BelvatixRefreshRecyclerView.this.onRefreshListener.onPullDownToRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    BelvatixRefreshRecyclerView.this.onRefreshListener.onPullUpToRefresh();
                }
            });
        }else{
            pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getContext(), adapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
                @Override
                public void onAfterLoadMoreRequested() {
                    // Waits 200 ms, then asks the listener for later rows.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BelvatixRefreshRecyclerView.this.onRefreshListener.onPullUpToRefresh();
                        }
                    },200);

                }

                @Override
                public void onBeforeLoadMoreRequested() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Tells the adapter onDataReadyBefore(false) before handing the
                            // request to the listener; the scroll trigger calls the same method
                            // with true.
                            endlessRecyclerViewAdapter.onDataReadyBefore(false);
                            BelvatixRefreshRecyclerView.this.onRefreshListener.onPullDownToRefresh();
                        }
                    },200);

                }
            }, R.layout.item_loading,false,false);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(endlessRecyclerViewAdapter);

        }
    }

    /**
     * Sets the endless adapter's loading at each end from the stored mode. PULL_FROM_END or BOTH
     * turns on the end, and PULL_FROM_START or BOTH turns on the start and keepOnBefore; for
     * example, BOTH turns on both ends and PULL_FROM_START turns on only the start. The adapter
     * exists only after setMode(false, ...).
     */
    public void setReady(){

        boolean flag;
        if(mode == PullToRefreshBase.Mode.PULL_FROM_END | mode == PullToRefreshBase.Mode.BOTH){
            flag = true;
        }else{
            flag = false;
        }
        endlessRecyclerViewAdapter.setKeepOnAppendingAfter(flag);

        if(mode == PullToRefreshBase.Mode.PULL_FROM_START | mode == PullToRefreshBase.Mode.BOTH){
            keepOnBefore = true;
            flag = true;
        }else{
            keepOnBefore = false;
            flag = false;
        }
        endlessRecyclerViewAdapter.setKeepOnAppendingBefore(flag);

    }

    /**
     * Ends a pull-up load. In pull mode it hides the loading layout, and with disable set it drops
     * the end direction: BOTH becomes PULL_FROM_START and any other mode becomes DISABLED. In
     * endless mode it passes !disable to onDataReadyAfter.
     */
    public void onRefreshCompletePullUp(boolean disable){
        if(pullToRefresh){
            pullToRefreshRecyclerView.onRefreshComplete();
            if(disable){
                if(mode == PullToRefreshBase.Mode.BOTH){
                    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }else{
            if(disable){
                endlessRecyclerViewAdapter.onDataReadyAfter(false);
            }else{
                endlessRecyclerViewAdapter.onDataReadyAfter(true);
            }
        }
    }

    /**
     * In endless mode, disable only clears keepOnBefore, which stops the scroll-to-top request;
     * the adapter's start setting from setReady stays as it was.
     */
    public void onRefreshCompletePullDown(boolean disable){
        if(pullToRefresh){
            pullToRefreshRecyclerView.onRefreshComplete();
            if(disable){
                if(mode == PullToRefreshBase.Mode.BOTH){
                    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }else{
                    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }else {
            if(disable){
                keepOnBefore = false;
            }
        }
    }

    /**
     * Endless mode only. After insertItemSize rows are added, it scrolls so that position
     * insertItemSize begins one pending-row height from the top; for example, 20 rows and a 48 px
     * pending row scroll to position 20 at offset 48.
     */
    public void afterInsertItemOffset(int insertItemSize) {
        if(!pullToRefresh){
            Log.d(TAG,"afterInsertItemOffset : " + insertItemSize);
            int height = endlessRecyclerViewAdapter.getPendingViewHolder().itemView.getHeight();
            layoutManager.scrollToPositionWithOffset(insertItemSize,height);
        }
    }

    public void setSelection(int index) {
        // Scrolls only as far as needed to bring index into view, with no set offset.
        layoutManager.scrollToPosition(index);
    }

    public RecyclerView.LayoutManager getLayoutManager(){
        return pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
    }

    public PullToRefreshRecyclerView getPullToRefreshRecyclerView() {
        return pullToRefreshRecyclerView;
    }

    public void setViewStatusListener(ViewStatusListener viewStatusListener){
        this.viewStatusListener = viewStatusListener;
    }

    public interface OnRefreshListener{
        void onPullDownToRefresh();
        void onPullUpToRefresh();
    }

    public interface  ViewStatusListener{
        void onViewPullUpCompletely(boolean completely);
    }
}
