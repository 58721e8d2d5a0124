/*
 * Lists the ways to earn points in two sections, one for NEWBIE_REWARD entries and one for
 * DAILY_REWARD entries. On first view creation it requests the earn list from PointManager in the
 * app's current language. On success it adds one PointsEarnDetailItem per entry to the container
 * matching the entry's category. Entries of any other category are not shown, and a failed request
 * leaves both sections empty.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.wallet.points.control.PointManager;
import cn.belvatix.be.model.point.PointEarnInfo;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

import java.util.List;

public class BonusEarnFragment extends BelvatixFragment {

  private ViewGroup newUserContainer;
  private ViewGroup dailyContainer;

  public static BonusEarnFragment newInstance(){
    Bundle args = new Bundle();
    BonusEarnFragment fragment = new BonusEarnFragment();
    fragment.setArguments(args);
    return fragment;
  }
  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // An existing view from the base class is returned without calling init, so the earn list is
    // requested only when the view is first built.
    this.view= super.onCreateView(inflater, container, savedInstanceState);
    if (view!=null){
      return view;
    }
    this.view= inflater.inflate(R.layout.fragment_earn_detail,container,false);
    init(view);
    return view;
  }

  private void init(View rootView){
    newUserContainer= ((ViewGroup) rootView.findViewById(R.id.newUserEarnContainer));
    dailyContainer= ((ViewGroup) rootView.findViewById(R.id.dailyEarnContainer));
    PointManager.getInstance().getEarnList(getContext(), CommonUtil.getLanguage(getContext()), new Callback() {
      @Override public void doCallback(Boolean result, Object obj) {
        if (result){
          List<PointEarnInfo> earnList= (List<PointEarnInfo>) obj;
          handleList(earnList);
        }
      }
    });
  }

  private void handleList(List<PointEarnInfo> list){
    for (PointEarnInfo earnInfo:list){
      // Each item is created with no attributes and filled from the entry by setData.
      PointsEarnDetailItem item= new PointsEarnDetailItem(getActivity(),null);
      item.setData(earnInfo);
      // Categories are compared by their int values.
      if (earnInfo.getCategory()== PointEarnInfo.Category.NEWBIE_REWARD.getValue()){
        newUserContainer.addView(item);
      }else if (earnInfo.getCategory()== PointEarnInfo.Category.DAILY_REWARD.getValue()){
        dailyContainer.addView(item);
      }
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

}
