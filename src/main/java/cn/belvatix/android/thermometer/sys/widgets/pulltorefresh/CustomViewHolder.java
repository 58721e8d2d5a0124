/*
 * Caches child view lookups for each holder, so repeated binds skip findViewById.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that finds its child views by id once and keeps them.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CustomViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is stored as null, so it is searched again on the next call rather than
            // cached.
            views.put(viewId, view);
        }
        return view;
    }
}
