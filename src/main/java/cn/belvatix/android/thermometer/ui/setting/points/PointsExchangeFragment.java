/*
 * Pull-to-refresh list of products that can be had for points, loaded 10 per page. Pulling down
 * calls refreshList, which clears the list, reloads the user's available points, hands them to
 * ProductsAdapter and then loads the first page; pulling up calls addList for the next page. A web
 * access token fetched once the activity is created goes to the adapter for its buy button. The
 * fragment refreshes on BONUS_POINTS events, which the submit screen posts after a redemption. It
 * registers for events when it first builds its view and unregisters in onDestroy.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.network.WebAuthManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.storage.WebAccessToken;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.points.control.PointManager;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.mall.GoodsInfo;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class PointsExchangeFragment extends BelvatixFragment {
  private PullToRefreshListView detailListView;
  /**
   * Backing list shared with the adapter; it is cleared and appended to in place, followed by
   * notifyDataSetChanged, and never replaced.
   */
  private final List<GoodsInfo> modelList = new LinkedList<>();
  private ProductsAdapter adapter;
  private int pageSize = 10;
  /**
   * Zero-based number of the next page to request.
   */
  private int pageIndex;
  private WebAccessToken webAccessToken;
  private int availablePoints;

  private OnEvent onEvent = new OnEvent() {
    @Override
    public void onReceived(LollypopEvent event) {
      if (event.getEvent().equals(RefreshCode.BONUS_POINTS)) {
        refreshList();
      }
    }
  };

  public static PointsExchangeFragment newInstance() {
    Bundle args = new Bundle();
    PointsExchangeFragment fragment = new PointsExchangeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // When the base class hands back an existing view, it is returned at once and the setup below
    // is skipped, so listener, adapter and event registration run only when a new view is built.
    view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      return view;
    }
    view = inflater.inflate(R.layout.fragment_points_exchange,
        container, false);

    detailListView =
        (PullToRefreshListView) view.findViewById(R.id.productDetailContent);
    detailListView.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener2<ListView>() {
          public void onPullDownToRefresh(
              PullToRefreshBase<ListView> refreshView) {
            refreshList();
          }

          public void onPullUpToRefresh(
              PullToRefreshBase<ListView> refreshView) {
            addList();
          }
        });

    adapter = new ProductsAdapter(getActivity(), R.layout.product_detail_item,
        modelList, availablePoints);
    detailListView.setAdapter(adapter);
    // Puts the list into its refreshing state, which in this library calls onPullDownToRefresh, so
    // the first load goes through refreshList.
    detailListView.setRefreshing();

    LollypopEventBus.register(onEvent);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LollypopEventBus.unregister(onEvent);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getWebAccessToken();
  }

  /**
   * Saves the user's available points in the field and reports success or failure through cb; on
   * failure the field keeps its previous value.
   */
  private void getPoints(final Callback cb) {
    UserBusinessManager.getInstance()
        .getUserInfoFromService(getContext(), new ICallback<User>() {
          @Override
          public void onResponse(User body, Response response) {
            // body is read only from a successful response that has one.
            if (response.isSuccessful() && body != null) {
              availablePoints = body.getAvailablePoints();
              cb.doCallback(true, null);
            } else {
              cb.doCallback(false, null);
            }
          }

          @Override
          public void onFailure(Throwable t) {
            cb.doCallback(false, null);
          }
        });
  }

  /**
   * The list is emptied before any request, so rows disappear while loading. The first page is
   * requested whether or not the points request succeeded, with whatever value availablePoints
   * then holds.
   */
  public void refreshList() {
    pageIndex = 0;
    modelList.clear();
    adapter.notifyDataSetChanged();
    getPoints(new Callback() {
      @Override
      public void doCallback(Boolean result, Object obj) {
        adapter.setAvailablePoints(availablePoints);
        adapter.notifyDataSetChanged();
        addList();
      }
    });
  }

  /**
   * pageIndex advances as soon as a request is sent and goes back on failure, so a failed page is
   * asked for again on the next pull-up.
   */
  public void addList() {
    PointManager.getInstance()
        .getProductList(getContext(), CommonUtil.getLanguage(getContext()),
            pageIndex, pageSize,
            1,
            new Callback() {
              @Override
              public void doCallback(Boolean result, Object obj) {
                if (result) {
                  List<GoodsInfo> goodsInfoList = (List<GoodsInfo>) obj;
                  // An empty or null page ends the refresh without adding rows, and pageIndex is
                  // not stepped back, so the next pull-up asks for the page after it.
                  if (goodsInfoList == null || goodsInfoList.size() == 0) {
                    detailListView.onRefreshComplete();
                    return;
                  }
                  modelList.addAll(goodsInfoList);
                  adapter.notifyDataSetChanged();
                } else {
                  pageIndex--;
                }
                detailListView.onRefreshComplete();
              }
            });
    pageIndex++;
  }

  /*
    Get web access token
     */
  private void getWebAccessToken() {
    WebAuthManager.getInstance()
        .getWebAccessToken(getContext(), new ICallback<WebAccessToken>() {
          @Override
          public void onResponse(WebAccessToken body, Response response) {
            // The token is set only on a successful response; otherwise the adapter's token stays
            // unset, and the buy button passes that value on.
            if (response.isSuccessful()) {
              webAccessToken = body;
              adapter.setToken(webAccessToken.getToken());
            }
          }

          @Override
          public void onFailure(Throwable t) {
            Logger.d("getWebAccessToken failed," + t.getMessage());
          }
        });
  }
}
