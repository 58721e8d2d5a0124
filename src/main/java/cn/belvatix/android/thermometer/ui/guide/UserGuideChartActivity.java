/*
 * Shows a pager of six chart examples with left and right arrows and an entry animation on the
 * first page. initView inflates the six pages, attaches the adapter, animates the title, content,
 * cancel and first-page line and tips, and shows the arrows for index 0. Arrow taps and swipes
 * both lead to refreshView, which keeps currentIndex, the pager position and the arrow visibility
 * in step. When the tips animation ends, its listener clears every entry animation so the views
 * stay in their final state.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.sys.widgets.adapter.ViewPagerAdapter;

import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserGuideChartActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View userGuideChartContent;
    private View userGuideChartTitle;
    private View userGuideChartWhite;
    private ImageView userGuideChartNormalTips;
    /**
     * Both image fields are found inside the first page (the normal line) and not in the activity
     * layout.
     */
    private ImageView userGuideChartNormalLine;

    private View userGuideCancel;
    private ImageView leftImage;
    private ImageView rightImage;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Holds the six page views in the order shown; the last index is 5.
     */
    private final List<View> list = new ArrayList<>();
    /**
     * The page index the arrows act on; refreshView writes it on every arrow tap and page change.
     */
    private int currentIndex;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_chart);
        initView();
    }

    private void initView() {
        userGuideCancel = findViewById(R.id.userGuideCancel);
        userGuideCancel.setOnClickListener(this);
        userGuideChartContent = findViewById(R.id.userGuideChartContent);
        userGuideChartTitle = findViewById(R.id.userGuideChartTitle);
        userGuideChartWhite = findViewById(R.id.userGuideChartWhite);

        leftImage = (ImageView) findViewById(R.id.userGuideChartImageLeft);
        leftImage.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.userGuideChartImageRight);
        rightImage.setOnClickListener(this);
        // Passes this activity and the HORIZONTAL_CHART type to UserGuideManager before the pager
        // is built.
        UserGuideManager.getInstance().setUserGuide(this, UserGuideManager.UserGuideType.HORIZONTAL_CHART);
        viewPager = (ViewPager) findViewById(R.id.userGuideChartViewPager);
        // The first page is kept in a local so startAnim can look up its line and tips views.
        View line = createView(R.layout.user_guide_chart_line_normal);
        list.add(line);
        list.add(createView(R.layout.user_guide_chart_line_pregnant));
        list.add(createView(R.layout.user_guide_chart_line_abortion));
        list.add(createView(R.layout.user_guide_chart_line_no_ovulation));
        list.add(createView(R.layout.user_guide_chart_line_corpus_luteum_not_enough_1));
        list.add(createView(R.layout.user_guide_chart_line_corpus_luteum_not_enough_2));

        adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        startAnim(line);
        // Starting at 0 hides the left arrow and shows the right one before the user does
        // anything.
        refreshView(0);
    }

    private View createView(int resource) {
        // The null parent means the pages are inflated without layout params from a root, and the
        // pager sizes them when it adds them.
        return getLayoutInflater().inflate(resource, null);
    }

    private void startAnim(View view) {
        userGuideChartNormalLine = (ImageView) view.findViewById(R.id.userGuideChartLine);
        userGuideChartNormalTips = (ImageView) view.findViewById(R.id.userGuideChartTips);
        // The tips bitmap is decoded and set in code rather than from the layout before its
        // animation starts.
        userGuideChartNormalTips.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.user_guide_chart_normal_tips)));
        userGuideChartWhite.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_guide_chart_white));
        userGuideChartTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_guide_content_show));
        userGuideChartContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_guide_content_show));
        userGuideCancel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_guide_content_show));
        userGuideChartNormalLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_guide_chart_normal_line));
        // The tips animation acts as the end marker for the whole entry sequence: the listener
        // below runs on its end.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.user_guide_chart_normal_tips);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing here ends every entry animation at the moment the tips finish,
                // including ones that may still be running.
                userGuideChartWhite.clearAnimation();
                userGuideChartTitle.clearAnimation();
                userGuideChartContent.clearAnimation();
                userGuideCancel.clearAnimation();
                userGuideChartNormalLine.clearAnimation();
                userGuideChartNormalTips.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A linear interpolator gives the tips a constant speed and no easing.
        animation.setInterpolator(new LinearInterpolator());
        userGuideChartNormalTips.startAnimation(animation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the inflated pages from the pager when the screen is destroyed.
        viewPager.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.userGuideCancel) {
            finish();
        } else if (id == R.id.userGuideChartImageLeft) {
            // An arrow is visible only when a page exists in its direction, so the pre-increment
            // or pre-decrement keeps the index within 0 to 5.
            refreshView(--currentIndex);
        } else if (id == R.id.userGuideChartImageRight) {
            refreshView(++currentIndex);
        }
    }


    private void refreshView(int index) {
        currentIndex = index;
        // A scroll is requested only when the pager is elsewhere. When the call comes from
        // onPageSelected the pager is already on that page, so the two methods do not loop.
        // Example: tapping right at 0 sets index 1 and scrolls; the page change then calls back
        // with 1, which now matches, so no second scroll happens.
        if (currentIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(currentIndex, true);
        }
        // Arrow rule with six pages: at 0 only the right arrow shows, at 5 only the left, and at 1
        // to 4 both show.
        if (currentIndex == 0) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
        } else if (currentIndex == list.size() - 1) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
        } else {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The new position goes to the adapter's addView before the arrows are synced to it.
        adapter.addView(position);
        refreshView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
