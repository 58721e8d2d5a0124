/*
 * Points screen showing the user's available points above three fragments in a ViewPager with a
 * TabPageIndicator. init needs its steps in order: initData fills titles and fragments before
 * initView builds the adapter, and initView finds the points text view before refreshPoints can
 * update it. Points are fetched from the user info service on create and again on each
 * BONUS_POINTS event. The listener is registered in init and removed in onDestroy.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.User;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.LinkedList;
import java.util.List;

public class BonusCenterActivity extends BaseActivity implements View.OnClickListener {

  private String[] titles;
  /**
   * Page fragments in tab order; each position matches an entry in titles.
   */
  private List<Fragment> fragmentList = new LinkedList<>();
  private TextView tvPonits;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bonus_center);

    addDefaultActionBar();
    setDefaultActionBarTitle(getString(R.string.feo_points_activity_name));

    init();
  }

  private void init(){
    initData();
    initView();
    refreshPoints();
    LollypopEventBus.register(onEvent);
  }

  @Override protected void initData() {
    // getCount uses the length of this array while getItem indexes fragmentList, so the array must
    // have exactly as many entries as the fragments added below.
    titles = getResources().getStringArray(R.array.feo_tab_bonus);
    fragmentList.add(BonusDetailFragment.newInstance());
    fragmentList.add(BonusEarnFragment.newInstance());
    fragmentList.add(PointsExchangeFragment.newInstance());
  }

  @Override protected void initView() {
    tvPonits= ((TextView) findViewById(R.id.bonusDetailUsablePoints));
    final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
    FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.bonusDetailPageIndicator);
    indicator.setViewPager(viewPager);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    LollypopEventBus.unregister(onEvent);
  }

  /**
   * Serves the pre-built fragments by position and the tab titles from the string array.
   */
  private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

    TabPageIndicatorAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override public int getCount() {
      return titles.length;
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()){

    }
  }

  private void refreshPoints(){
    // The request is asynchronous; the callback sets the point text once the user info arrives.
    UserBusinessManager.getInstance().getUserInfoFromService(this, new ICallback<User>() {
      @Override public void onResponse(User body, Response response) {
        if (response.isSuccessful() && body != null){
          // The point count is shown as its decimal string. Failed or empty responses and network
          // failures leave the last shown value unchanged.
          String value=""+body.getAvailablePoints();
          tvPonits.setText(value);
        }
      }

      @Override public void onFailure(Throwable t) {

      }
    });
  }


  /**
   * Only BONUS_POINTS events trigger a new fetch; all others are ignored.
   */
  private OnEvent onEvent= new OnEvent() {
    @Override public void onReceived(LollypopEvent event) {
      if (event.getEvent().equals(RefreshCode.BONUS_POINTS)){
        refreshPoints();
      }
    }
  };
}
