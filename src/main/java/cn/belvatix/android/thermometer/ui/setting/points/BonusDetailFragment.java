/*
 * Paged list of the user's point transactions, with pull-down refresh and pull-up loading. Pulling
 * down clears the list and loads page 0; pulling up appends the next page fetched through
 * PointManager. Loaded items accumulate in modelList, which the adapter shows. After each
 * response, a placeholder is shown if the list is empty. A BONUS_POINTS event reloads from the
 * first page.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvatix.android.thermometer.FeoConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.points.control.PointManager;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class BonusDetailFragment extends BelvatixFragment {

  private PullToRefreshListView detailListView;
  private BonusTransactionDetailAdapter adapter;
  /**
   * Shared with the adapter, which displays it directly. It is changed in place, and each change
   * is followed by notifyDataSetChanged.
   */
  private final List<PointTransactionInfo> modelList= new LinkedList<>();
  /**
   * Index of the next page to request.
   */
  private int pageIndex;
  private int pageSize= FeoConstants.POINTS_TRANSACTION_COUNT_PER_PAGE;
  private ViewGroup noContentView;


  public static BonusDetailFragment newInstance() {
    Bundle args = new Bundle();
    BonusDetailFragment fragment = new BonusDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the base class returns an existing view, it is reused as is, without rebuilding it or
    // registering the listener again.
    this.view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      return view;
    }

    this.view= inflater.inflate(R.layout.fragment_bonus_detail, container, false);
    noContentView= ((ViewGroup) view.findViewById(R.id.bonusDetailNoContent));
    detailListView= ((PullToRefreshListView) view.findViewById(R.id.bonusDetailContent));
    detailListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList();
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        addList();
      }
    });
    adapter= new BonusTransactionDetailAdapter(getContext(),R.layout.points_transaction_detail_item,modelList);
    detailListView.setAdapter(adapter);
    // Puts the list into its refreshing state for the first load.
    detailListView.setRefreshing();

    // Registered only when the view is first built; removed in onDestroy.
    LollypopEventBus.register(onEvent);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LollypopEventBus.unregister(onEvent);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public void refreshList() {
    // Resetting the index before clearing means the next request starts at page 0. For example,
    // after three pages the index drops from 3 to 0.
    pageIndex=0;
    modelList.clear();
    adapter.notifyDataSetChanged();
    addList();
  }

  public void addList() {
    // pageIndex moves forward right after the request is sent, not when the response arrives, and
    // goes back on failure. For example, with pageSize 10 the second call asks for pageIndex 1.
    PointManager.getInstance().getTransactionList(getContext(),
        UserBusinessManager.getInstance().getUserId(), pageIndex,
        pageSize, new Callback() {
          @Override
          public void doCallback(Boolean result, Object obj) {
            if (result) {
              List<PointTransactionInfo> transactionInfoList = (List<PointTransactionInfo>) obj;
              // A null or empty page ends loading without undoing the increment. For example, if
              // page 2 comes back empty, the next pull-up asks for page 3.
              if (transactionInfoList != null && transactionInfoList.size() != 0) {
                modelList.addAll(transactionInfoList);
                adapter.notifyDataSetChanged();
              } else {
                detailListView.onRefreshComplete();
                checkNoContent();
                return;
              }
            } else {
              // A failed request undoes the increment, so the same page is requested again next
              // time.
              pageIndex--;
            }
            checkNoContent();
            detailListView.onRefreshComplete();
          }
        });
    pageIndex++;
  }

  private void checkNoContent(){
    // Shows the placeholder only when no transactions have been loaded.
    if (modelList.size()==0){
      noContentView.setVisibility(View.VISIBLE);
    }else{
      noContentView.setVisibility(View.GONE);
    }
  }

  private OnEvent onEvent= new OnEvent() {
    @Override public void onReceived(LollypopEvent event) {
      // Reloading from the first page shows the new transaction state after points change.
      if (event.getEvent().equals(RefreshCode.BONUS_POINTS)){
        refreshList();
      }
    }
  };
}
