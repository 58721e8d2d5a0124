/*
 * A full-screen onboarding pager with four guide pages over a background bitmap decoded once. As
 * the user drags, onPageScrolled cross-fades the image alpha of the current page and the next one.
 * onPageSelected updates the indicator dots, shows the last page's button only on that page, and
 * starts the selected page's animation while stopping its neighbours'. onDestroy recycles each
 * page's bitmaps and the background.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.adapter.ViewPagerAdapter;

import com.basic.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewpager;
    private ViewPagerAdapter adapter;
    /**
     * The order here fixes the page index. Every entry is cast to GuidePageBase, and the last one
     * to GuidePageChart, so the list must keep that shape.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * One ImageView per page, taken from the children of the viewGroup layout in the same order.
     */
    private ImageView[] dots;
    /**
     * The previous scroll offset, a fraction from 0 to 1 within the current page. It is not a page
     * index, and it is used to tell whether the offset changed.
     */
    private float lastPosition;
    private ViewGroup container;
    private Bitmap backgroundBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        hideActionBar();
        initView();
    }

    @Override
    protected void setSystemBarColor() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (View v: views) {
            if (v instanceof GuidePageBase) {
                ((GuidePageBase) v).recycleImages();
            }
        }
        viewpager.removeAllViews();
        // The background is detached before its bitmap is recycled, so the container never draws a
        // recycled bitmap.
        container.setBackgroundResource(0);
        backgroundBmp.recycle();
        System.gc();
    }



    @Override
    protected void initView() {
        container = findViewById(R.id.guideContainer);
        backgroundBmp = BitmapFactory.decodeResource(getResources(), R.drawable.guide_bg);
        container.setBackground(new BitmapDrawable(getResources(), backgroundBmp));
        viewpager = findViewById(R.id.viewpager);
        views.add(new GuidePageFunctions(this));
        views.add(new GuidePageStay(this));
        views.add(new GuidePageAccurate(this));
        views.add(new GuidePageChart(this));
        // Sized to the page count. The viewGroup layout must have at least four ImageView
        // children, or the cast or the later setVisibility calls fail.
        dots = new ImageView[views.size()];
        LinearLayout ll = findViewById(R.id.viewGroup);
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
        }
        adapter = new ViewPagerAdapter(views, true);
        viewpager.setAdapter(adapter);
        // ViewPager does not call onPageSelected for the initial page, so page 0's animation is
        // started by hand after this point.
        viewpager.addOnPageChangeListener(this);
        ((GuidePageBase) views.get(0)).showAnimation();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The first callback of a drag, with offset still 0, is skipped. When the offset is
        // unchanged, neither branch runs and alpha is not touched.
        if (lastPosition > 0){
            // In either direction the current page gets 1 - offset and the next page gets offset.
            // For example, at offset 0.3 on page 1, page 1 is set to 0.7 and page 2 to 0.3.
            if (offset > lastPosition){
                ((GuidePageBase) views.get(position)).setImageAlpha(1 - offset);
                // The last page has no next page, so index position + 1 would be out of range.
                if (position < views.size() - 1) {
                    ((GuidePageBase)views.get(position+1)).setImageAlpha(offset);
                }
            } else if (offset < lastPosition){
                ((GuidePageBase)views.get(position)).setImageAlpha(1 - offset);
                if (position < views.size() -1) {
                    ((GuidePageBase)views.get(position+1)).setImageAlpha(offset);
                }
            }
        }
        // Saved for comparison on the next callback.
        lastPosition = offset;
    }

    @Override
    public void onPageSelected(int position) {
        //继续添加更多VIEW
        adapter.addView(position);
        // The last page owns the start button, which is shown or hidden here on every selection.
        GuidePageChart last = (GuidePageChart)views.get(views.size()-1);

        //设置dots
        if (position == views.size() - 1) {//最后一页
            // On the last page all dots are hidden and only the button remains.
            last.showBtn();
            for (int i = 0; i < views.size(); i++) {
                dots[i].setVisibility(View.GONE);
            }
        } else {
            last.hideBtn();
            for (int i = 0; i < views.size(); i++) {
                dots[i].setVisibility(View.VISIBLE);
                if (position == i) {
                    // For example, selecting position 1 gives dot 1 the focused drawable and dots
                    // 0, 2 and 3 the normal one.
                    dots[i].setBackgroundResource(R.drawable.icon_page_indicator_focus);
                } else {
                    dots[i].setBackgroundResource(R.drawable.icon_page_indicator);
                }
            }
        }

        //获取Tab动画
        GuidePageBase tab = (GuidePageBase) views.get(position);
        // This calls the base showAnimation, which first resets this page's alpha views to 1, so a
        // page faded out during the drag appears again.
        tab.showAnimation();
        // Only the immediate neighbours are stopped, with bounds checks at each end. Pages two or
        // more away are not touched.
        if (position < views.size() - 1) {
            tab = (GuidePageBase) views.get(position+1);
            tab.stopAnimation();
        }
        if (position > 0) {
            tab = (GuidePageBase) views.get(position-1);
            tab.stopAnimation();
        }
    }


}
