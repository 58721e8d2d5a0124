/*
 * Positions fall into three parts: an optional pending row at 0, the wrapped adapter's items
 * shifted by offset(), and an optional pending row at the end. Binding a pending row is what sends
 * a load request, so a request goes out whenever RecyclerView binds that row as it comes into
 * view. The caller answers through onDataReadyAfter or onDataReadyBefore, which set the flags and
 * force a full refresh.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Wraps an adapter and adds a loading row before its items while keepOnAppendingBefore is on and
 * after them while keepOnAppendingAfter is on. Showing a loading row asks the listener for more
 * items at that end. The wrapped adapter's change notices are passed on, shifted past the row
 * before.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Integer.MIN_VALUE is reserved as the pending row's view type, so the wrapped adapter must
     * not use that value for its own types.
     */
    private static final int TYPE_PENDING = Integer.MIN_VALUE;

    private final Context context;
    private final RecyclerView.Adapter wrapped;
    private final RequestToLoadMoreListener listener;
    private final int pendingViewResId;
    private boolean keepOnAppendingAfter;
    private boolean keepOnAppendingBefore;
    /**
     * Holds only the most recently created pending holder; when both rows are shown, two are
     * created and only the last one is kept.
     */
    private RecyclerView.ViewHolder pendingViewHolder;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped, RequestToLoadMoreListener listener,
                                      @LayoutRes int pendingViewResId, boolean keepOnAppendingAfter, boolean keepOnAppendingBefore) {
        this.context = context;
        this.wrapped = wrapped;
        this.listener = listener;
        this.pendingViewResId = pendingViewResId;
        this.keepOnAppendingAfter = keepOnAppendingAfter;
        this.keepOnAppendingBefore = keepOnAppendingBefore;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Adding offset() turns a wrapped position into a position here, e.g. wrapped
                // position 0 becomes 1 while the row before is shown.
                notifyItemRangeChanged(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView reports moves one item at a time.
                notifyItemMoved(offset() + fromPosition, offset() + toPosition);
            }
        });
    }

    private int offset() {
        return keepOnAppendingBefore ? 1 : 0;
    }

    public void setKeepOnAppendingAfter(boolean keep) {
        keepOnAppendingAfter = keep;
        // Uses a full refresh, because the row count and every shifted position can change at
        // once.
        notifyDataSetChanged();
    }

    public void setKeepOnAppendingBefore(boolean keep) {
        keepOnAppendingBefore = keep;
        notifyDataSetChanged();
    }

    /**
     * Called when a requested load is done: true keeps the loading row after the items, which
     * asks again once shown; false removes it.
     */
    public void onDataReadyAfter(boolean keepOn) {
        setKeepOnAppendingAfter(keepOn);
    }

    public void onDataReadyBefore(boolean keepOn) {
        setKeepOnAppendingBefore(keepOn);
    }

    public RecyclerView.ViewHolder getPendingViewHolder() {
        return pendingViewHolder;
    }

    private boolean isPending(int position) {
        // With both flags on and an empty wrapped adapter, the count is 2, and positions 0 and 1
        // are the two pending rows.
        return (keepOnAppendingBefore && position == 0) || (keepOnAppendingAfter && position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + offset() + (keepOnAppendingAfter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Subtracts offset() to get the wrapped position, e.g. with the row before shown, position
        // 3 asks the wrapped adapter about item 2.
        return isPending(position) ? TYPE_PENDING : wrapped.getItemViewType(position - offset());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PENDING) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            pendingViewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(pendingViewResId, parent, false)) {
            };
            return pendingViewHolder;
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The request is sent on binding, not on creation, so it repeats each time the row is
        // rebound, e.g. after the notifyDataSetChanged in setKeepOnAppendingAfter(true).
        if (!isPending(position)) {
            wrapped.onBindViewHolder(holder, position - offset());
        } else if (keepOnAppendingBefore && position == 0) {
            listener.onBeforeLoadMoreRequested();
        } else {
            listener.onAfterLoadMoreRequested();
        }
    }

    public interface RequestToLoadMoreListener {
        void onAfterLoadMoreRequested();

        void onBeforeLoadMoreRequested();
    }
}
