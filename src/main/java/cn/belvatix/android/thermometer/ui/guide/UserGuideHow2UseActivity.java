/*
 * Shows a two-page "how to use" guide built on UserGuideBaseActivity, with one dot per page that
 * shows the current page. setContent inflates the pages, attaches the adapter and collects the
 * dots. Next moves forward one page. On the last page it starts UserGuideChartActivity, passes
 * showNext on, and finishes. checkNext shows Next on every page except the last, where the
 * showNext flag decides between Next and Cancel.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.sys.widgets.adapter.ViewPagerAdapter;

import com.basic.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserGuideHow2UseActivity extends UserGuideBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Holds one dot per page; dot i is the i-th child of the viewGroup layout.
     */
    private ImageView[] dots;
    private final List<View> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because next and cancel are found in the base initView,
        // and it sets the buttons for page 0.
        checkNext(0);
    }

    @Override
    protected void initShow() {
        // The base class calls this after its 1000 ms delay, so the UserGuideManager call happens
        // only once the content is shown.
        UserGuideManager.getInstance().setUserGuide(this, UserGuideManager.UserGuideType.HOW_TO_USE);
    }

    @Override
    protected void destroyViews() {
        viewPager.removeAllViews();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_user_guide_how_2_use);
        viewPager = (ViewPager) findViewById(R.id.how2UseContainerViewPaper);
        list.add(getLayoutInflater().inflate(R.layout.user_guide_how_2_use, null));
        list.add(getLayoutInflater().inflate(R.layout.user_guide_sync, null));
        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The array is sized from the page list, so the layout must have at least that many
        // ImageView children in viewGroup.
        dots = new ImageView[list.size()];
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);

        //获取小圆点imageview
        for (int i = 0; i < list.size(); i++) {
            dots[i] = (ImageView) viewGroup.getChildAt(i);
            if (i != 0) {
                //除第一个外的小圆点设为半透明
                dots[i].setAlpha(0.3f);
            }
        }

    }

    @Override
    protected void gotoNext() {
        // With two pages the last index is 1: Next on page 0 scrolls to page 1, and Next on page 1
        // opens the chart guide.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            Intent intent = new Intent(this, UserGuideChartActivity.class);
            // The flag passes on, so the chart screen gets the same Next or Cancel mode.
            intent.putExtra(SHOW_NEXT, showNext);
            startActivity(intent);
            // finish is called here because this class's onClick does not call finish after
            // gotoNext, unlike the base handler.
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * This replaces the base handler so that Next on a non-last page only scrolls and keeps the
     * activity open.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.userGuideCancel) {
            finish();
        } else if (id == R.id.userGuideNext) {
            gotoNext();
        }
    }

    @Override
    protected void setShowNext() {
        super.setShowNext();
        // The background is always shown, even when showNext is false, instead of waiting for the
        // base class's delayed call.
        showBackground();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot gets full opacity and all others get 0.3, matching the first-page setup
        // in setContent.
        for (int i = 0; i < list.size(); i++) {
            if (position == i) {
                dots[i].setAlpha(1.0f);
            } else {
                dots[i].setAlpha(0.3f);
            }
        }
        checkNext(position);
    }

    private void checkNext(int position) {
        // Example: with showNext false, page 0 shows Next and page 1 swaps it for Cancel; with
        // showNext true, Next stays on both pages.
        if (position == list.size() - 1) {
            if (showNext) {
                next.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
            } else {
                next.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
            }
        } else {
            next.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
