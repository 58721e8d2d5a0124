/*
 * Shows a paged, pull-to-refresh list of micro classes and opens the intro screen for a tapped
 * one. Pulling down calls refreshList, which resets the page counter and the list, then loads
 * again through addList. Pulling up calls addList alone, which asks MicroClassManager for the page
 * at pageIndex and appends what comes back. The list field is handed to the adapter in init, so
 * each change to it is followed by notifyDataSetChanged. An empty page turns off pull-up until the
 * next refresh.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.ui.widget.MicroClassListContent;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.CustomAdapter;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.CustomDecoration;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.CustomViewHolder;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.PullToRefreshRecyclerView;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.LinkedList;
import java.util.List;

public class MicroClassListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing data for classAdapter; refreshList empties it and addList appends to it, each time
     * followed by notifyDataSetChanged.
     */
    private List<MicroClassInformation> classListInfo = new LinkedList<>();
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private ClassAdapter classAdapter;
    /**
     * Page number for the next addList request; it starts at 0 and refreshList sets it back to 0.
     */
    private int pageIndex = 0;
    private int pageSize = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microclass_list);
        init();
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.feo_small_talk_list_title));
    }

    private void init() {
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.microClassView);
        // BOTH enables pull-down, which calls refreshList, and pull-up, which calls addList;
        // addList narrows this to PULL_FROM_START when a page comes back empty.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshRecyclerView.setRefreshingDrawable(null);
        pullToRefreshRecyclerView.setRefreshing();

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                addList();
            }
        });

        // The adapter is built on classListInfo itself, so later clear and addAll calls on that
        // list decide what the rows show.
        classAdapter = new ClassAdapter(MicroClassListActivity.this, classListInfo,
                R.layout.microclass_item);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(classAdapter);
        CustomDecoration item = new CustomDecoration(MicroClassListActivity.this, 1);
        item.setMarginLeftDP(16);
        item.setMarginRightDP(16);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        pullToRefreshRecyclerView.setRefreshing();
    }

    /**
     * Reloads from the first page: the counter is reset, the list is emptied and redrawn, and
     * pull-up is turned back on in case an earlier empty page switched it off.
     */
    public void refreshList() {
        this.pageIndex = 0;
        classListInfo.clear();
        classAdapter.notifyDataSetChanged();
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        addList();
    }

    public void addList() {
        MicroClassManager.getInstance().getClassList(this, pageSize, pageIndex, pageSize, new Callback() {
            @Override
            public void doCallback(Boolean success, Object response) {
                if (success) {
                    // The response is cast unchecked to a list of MicroClassInformation; a null or
                    // empty list means there are no more pages.
                    List<MicroClassInformation> classes = (List) response;
                    if (classes == null || classes.size() == 0) {
                        pullToRefreshRecyclerView.onRefreshComplete();
                        // Only pull-down stays enabled, so no further pull-up request is made
                        // until refreshList sets BOTH again; returning here skips the second
                        // onRefreshComplete below.
                        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        return;
                    }
                    classListInfo.addAll(classes);
                    classAdapter.notifyDataSetChanged();
                } else {
                    pageIndex--;
                }
                // Reached both after a page with data is appended and after a failure, so the
                // refresh indicator stops in either case.
                pullToRefreshRecyclerView.onRefreshComplete();
            }
        });
        // Advanced as soon as the request is sent and lowered again on failure, so a failed page is
        // asked for again on the next pull-up.
        pageIndex++;
    }

    @Override
    public void onClick(View v) {

    }

    class ClassAdapter extends CustomAdapter<MicroClassInformation> {

        protected ClassAdapter(Context context, List<MicroClassInformation> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(CustomViewHolder holder, MicroClassInformation microClassInformation) {
            // Each row's view with id class_item is a MicroClassListContent, which is filled from
            // the item and given a click callback.
            MicroClassListContent content = (MicroClassListContent) holder.getView(R.id.class_item);
            content.setData(microClassInformation);
            content.setClickCb(new Callback() {
                @Override
                public void doCallback(Boolean success, Object response) {
                    Intent intent = new Intent(MicroClassListActivity.this, MicroClassIntroActivity.class);
                    // The click callback's response is taken as the class id and its text is
                    // parsed to an int, so a non-numeric value throws NumberFormatException before
                    // any screen opens.
                    intent.putExtra("MICRO_CLASS_INFO_ID", Integer.parseInt(response.toString()));
                    startActivity(intent);
                }
            });
        }
    }
}
