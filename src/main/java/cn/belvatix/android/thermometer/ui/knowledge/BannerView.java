/*
 * Drives a banner carousel: a ViewPager of poster pages with a row of dot indicators. init binds
 * the views and calls refreshView, which asks KnowledgeManager for banners. A successful result is
 * shown and cached in KnowledgeSharedPreferences; on failure the cached JSON is parsed and shown
 * instead. onStart starts a one-thread scheduler whose ScrollTask moves currentItem on and
 * messages switchHandler, which turns the pager; onStop shuts it down. Tapping a page opens either
 * the class set by setMicroClassJump or FeoWebViewActivity.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.knowledge.adapter.ViewPagerAdapter;
import cn.belvatix.android.thermometer.view.knowledge.controller.KnowledgeManager;
import cn.belvatix.android.thermometer.view.knowledge.controller.KnowledgeSharedPreferences;
import cn.belvatix.be.model.web.PosterInfo;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.GsonUtil;
import com.basic.util.BelvatixImageUtils;
import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class BannerView {
    private ViewPager viewPager;

    private Context context;

    /**
     * Scheduled every 5 seconds after a 5-second delay, and each run also sleeps 3 seconds. With a
     * fixed rate, pages change about every 5 seconds. It runs on the scheduler thread, so it only
     * reaches the pager through switchHandler.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {

            if (listViews.size() != 0 && refreshFlag) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Wraps back to the first page, e.g. with 4 pages currentItem 3 becomes (3 + 1) %
                // 4 = 0.
                currentItem = (currentItem + 1) % listViews.size();
                // The page change is applied by switchHandler, away from the scheduler thread.
                switchHandler.obtainMessage().sendToTarget();
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the page to show, written by ScrollTask and by MyPageChangeListener and read by
     * switchHandler, so manual swipes and auto-scroll continue from the same page.
     */
    private int currentItem = 0;

    private LinearLayout dotLayout;

    private final List<View> listViews = new ArrayList<>();

    private final List<View> dots = new ArrayList<>();

    /**
     * Page and dot count from the last non-empty list; MyPageChangeListener uses it to bound
     * positions.
     */
    private int size = 0;

    /**
     * False while refreshView is waiting for data and true once setData has installed pages;
     * ScrollTask only advances pages while it is true.
     */
    private boolean refreshFlag;

    /**
     * Activity class that gotoIntro opens for banner links carrying an mcid parameter; set it with
     * setMicroClassJump before such a banner is tapped.
     */
    private Class introActivityClazz;

    void setMicroClassJump(Class introActivityClazz) {
        this.introActivityClazz = introActivityClazz;
    }

    /**
     * 初始化视图
     */
    public void init(View view) {
        context = view.getContext();
        viewPager = (ViewPager) view.findViewById(R.id.banner_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dots);
        refreshView();
    }

    /**
     * Resets the dots and pauses auto-scroll until the new data arrives; setData replaces the
     * page views.
     */
    void refreshView() {
        refreshFlag = false;
        currentItem = 0;
        dotLayout.removeAllViews();
        dots.clear();
        // The callback posts REFRESH_BANNER on both the success and the failure path, so listeners
        // get the event even when only cached data or nothing was shown.
        KnowledgeManager.getInstance().getKnowledgeBanners(context, 5, KnowledgeUtils.getLanguage(context), new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    List<PosterInfo> list = (List<PosterInfo>) obj;
                    setList(list);
                    KnowledgeSharedPreferences.getInstance().setListPosterInfo(context, list);
                } else {
                    // Falls back to the list cached by an earlier success. If nothing valid is
                    // cached, setList ignores the null or empty result, so refreshFlag stays false
                    // and auto-scroll stays paused.
                    String s = KnowledgeSharedPreferences.getInstance().getListPosterInfo(context);
                    List<PosterInfo> posterInfoList = GsonUtil.getGson().fromJson(s, (new TypeToken<List<PosterInfo>>() {
                    }).getType());
                    setList(posterInfoList);
                }
                LollypopEventBus.post(new LollypopEvent<>(RefreshCode.REFRESH_BANNER));
            }
        });
    }

    private void setList(final List<PosterInfo> posterInfoList) {
        // A null or empty list changes nothing, which keeps dots, pages and size from going out of
        // step.
        if (posterInfoList != null && posterInfoList.size() != 0) {
            size = posterInfoList.size();
            setInitDots(size);
            setData(posterInfoList);
        }
    }

    private void setInitDots(int size) {
        for (int i = 0; i < size; i++) {
            ImageView dotImage = new ImageView(context);
            // The sizes are raw pixels: each dot is 10 by 10 with 5 pixels of space on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.setMargins(5, 0, 5, 0);
            dotImage.setLayoutParams(lp);
            dotImage.setBackgroundResource(R.drawable.default_circle);
            dotLayout.addView(dotImage);
            dots.add(dotImage);
        }
    }

    private void setData(final List<PosterInfo> posterInfoList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        listViews.clear();
        for (int i = 0; i < posterInfoList.size(); i++) {
            // A final copy of the loop index, so each page's click listener reads its own poster.
            final int num = i;

            View view = inflater.inflate(R.layout.banner_page, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);

            String url = posterInfoList.get(num).getImgSrc();
            BelvatixImageUtils.load(context, url, imageView);
            listViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BelvatixStatistics.onEvent("PageBlog_ButtonBanner_Click");
                    String url = posterInfoList.get(num).getHref();
                    String title = posterInfoList.get(num).getAltText();
                    // A query with an "mcid" parameter opens the intro screen. The id is that
                    // parameter's value, e.g. "?a=1&mcid=42" gives 42. A non-numeric value
                    // throws NumberFormatException.
                    int index = url.indexOf("?");
                    // The index must be above 0, so a URL that starts with "?" counts as having no
                    // query. finalUrl drops the query, e.g. "page?mcid=42" gives "page" with id
                    // 42.
                    if (index > 0) {
                        String finalUrl = url.substring(0, index);
                        String paramId = Uri.parse(url).getQueryParameter("mcid");
                        if (!TextUtils.isEmpty(paramId)) {
                            int mcId = Integer.parseInt(paramId);
                            gotoIntro(mcId, finalUrl);
                        } else {
                            // Without mcid, the full URL, query included, goes to the web view,
                            // with the alt text used as both title and summary.
                            gotoContentUrl(title, title, url);
                        }
                    } else {
                        gotoContentUrl(title, title, url);
                    }
                }
            });
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context, listViews);
        viewPager.setAdapter(viewPagerAdapter);
        // The page listener, and so the dot highlighting, is only attached when the pager already
        // reports children right after setAdapter.
        if (size != 0 && viewPager.getChildCount() != 0) {
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        }
        // Auto-scroll resumes only once the new adapter is in place.
        refreshFlag = true;
    }

    private void gotoIntro(int id, String url) {
        Intent intent = new Intent(context, introActivityClazz);
        intent.putExtra("MICRO_CLASS_INFO_ID", id);
        intent.putExtra("MICRO_CLASS_INFO_URL", url);
        context.startActivity(intent);
    }

    /**
     * Logs the "PageArticle" event, then opens FeoWebViewActivity with sharing and both bottom
     * buttons off, and passes the event names the web view reports likes and shares under.
     */
    private void gotoContentUrl(String title, String summary, String url) {
        Intent it = new Intent(context, FeoWebViewActivity.class);
        it.putExtra("WEBVIEW_URL", url);
        it.putExtra("WEBVIEW_TITLE", title);
        it.putExtra("WEBVIEW_SUMMARY", summary);
        it.putExtra("WEBVIEW_SHARE", false);
        it.putExtra("ANALYTICS_LIKE", "PageArticle_ButtonLike_Click");
        it.putExtra("ANALYTICS_SHARE", "ArticleSharedSuccessful");
        it.putExtra("WEBVIEW_SHOW_H5_BOTTOM_BUTTON", false);
        it.putExtra("WEBVIEW_SHOW_NATIVE_BOTTOM_BUTTON", false);
        BelvatixStatistics.onEvent("PageArticle");
        context.startActivity(it);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot highlighted last, reset to the default drawable when the next page is
         * selected.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int position) {
            if (size == 0 || dots.size() == 0) {
                return;
            }
            // Positions past the page count are clamped to 0 so that dots.get stays within range.
            if (position >= size) {
                position = 0;
            }
            currentItem = position;
            dots.get(position).setBackgroundResource(R.drawable.circle);
            dots.get(oldPosition).setBackgroundResource(R.drawable.default_circle);
            oldPosition = position;
        }
    }

    /**
     * Created with the looper of the thread that builds this object, so the ViewPager is changed
     * on that thread rather than on the scheduler thread.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    void onStart() {
        // A new executor is made on each call, so every onStart must be matched by an onStop;
        // onStop before any onStart fails with a null executor.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    void onStop() {
        // shutdown stops future runs but lets a run already in progress finish, so one last page
        // change can still arrive.
        scheduledExecutorService.shutdown();
    }
}
