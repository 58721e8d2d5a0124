/*
 * Wraps a three-item adapter in EndlessRecyclerViewAdapter and checks the loading rows it can add
 * before and after the items. Rows are created and bound straight through the adapter, with no
 * RecyclerView. The listener records "before" or "after" whenever a loading row is bound. The
 * second test registers an observer on the wrapper and checks that notices from the wrapped list
 * arrive with positions shifted by the leading loading row.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * The adapter as BelvatixRefreshRecyclerView wraps a list in it: loading rows at the ends ask for
 * more, and the list's own change notices reach the RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessRecyclerViewAdapterTest {

    private final List<String> requests = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();
    private final Items items = new Items();
    /**
     * The two false flags leave both ends without loading rows until the tests turn them on with
     * the setters.
     */
    private final EndlessRecyclerViewAdapter adapter = new EndlessRecyclerViewAdapter(RuntimeEnvironment.getApplication(), items,
            new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
                @Override
                public void onAfterLoadMoreRequested() {
                    requests.add("after");
                }

                @Override
                public void onBeforeLoadMoreRequested() {
                    requests.add("before");
                }
            }, R.layout.item_loading, false, false);

    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Mutable, so a test can grow the list before sending the matching notice.
         */
        int count = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private void showRow(int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points.
        // Passing the view type for the position lets a loading row get its own layout, as a
        // RecyclerView would.
        adapter.bindViewHolder(adapter.createViewHolder(parent, adapter.getItemViewType(position)), position);
    }

    @Test
    public void showingALoadingRowAsksForMoreAtItsEnd() {
        adapter.setKeepOnAppendingAfter(true);
        showRow(2);
        // Three items plus the loading row after them give 4, and position 3 is that loading row.
        // Binding item row 2 asked for nothing.
        assertEquals(4, adapter.getItemCount());
        showRow(3);
        adapter.setKeepOnAppendingBefore(true);
        // With the row before on, position 0 is the leading loading row, and binding it asks for
        // "before".
        showRow(0);
        assertEquals(List.of("after", "before"), requests);

        // Once the last page is in, the row after the items goes and asks no more.
        adapter.onDataReadyAfter(false);
        showRow(3);
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, requests.size());
    }

    @Test
    public void changesOfTheWrappedListArePassedOnPastTheRowBefore() {
        // The leading row shifts every wrapped position up by one.
        adapter.setKeepOnAppendingBefore(true);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notices.add("changed");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notices.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        // The count is raised before the notices go out, so anything asking the adapter sees the
        // new size.
        items.count = 5;
        items.notifyItemRangeInserted(0, 2);
        items.notifyDataSetChanged();
        // The insert at wrapped position 0 arrives at 1, behind the loading row; the full-change
        // notice passes through unchanged.
        assertEquals(List.of("inserted 1+2", "changed"), notices);
        // One leading row plus five items; no row after.
        assertEquals(6, adapter.getItemCount());
    }
}
