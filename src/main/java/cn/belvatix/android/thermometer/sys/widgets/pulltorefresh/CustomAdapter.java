/*
 * Generic RecyclerView adapter: subclasses supply only convert. Every row is inflated from one
 * layout and bound to the item at the bound position.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a shared list: one itemLayoutId row per item, filled by convert. The list is kept
 * by reference, so each change to it must be followed by a notify call.
 */
public abstract class CustomAdapter<T> extends RecyclerView.Adapter<CustomViewHolder> {

    private final Context context;
    private final List<T> datas;
    private final int itemLayoutId;

    protected CustomAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Called on every bind, including when a holder is reused, so it must set every view it
     * touches.
     */
    public abstract void convert(CustomViewHolder holder, T item);

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        return new CustomViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        convert(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
