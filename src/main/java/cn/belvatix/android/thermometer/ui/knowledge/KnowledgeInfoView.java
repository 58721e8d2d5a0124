/*
 * Loads knowledge categories and turns each one into a pager page and an indicator title. A
 * category request goes out on init and on each refreshView. A successful reply is saved to shared
 * preferences and then applied. An unsuccessful or failed request falls back to the saved copy,
 * and every path posts a REFRESH_KNOWLEDGE event on the event bus. handleCategory builds a
 * DefaultFragment per category id. It then either creates the pager adapter with its page-change
 * wiring or swaps the new fragments into the existing adapter. Page choices and scroll states go
 * to two listeners, which must be set before the first reply arrives.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.view.knowledge.controller.KnowledgeSharedPreferences;
import cn.belvatix.android.thermometer.view.knowledge.controller.PageManager;
import cn.belvatix.be.model.web.CategoryInfo;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.GsonUtil;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class KnowledgeInfoView extends RecyclerView.OnScrollListener {
    private static final String TAG = "KnowledgeInfoView";
    private Context context;
    private TabPageIndicatorAdapter adapter;
    private FragmentManager fm;
    private KnowledgeViewPagerIndicator indicator;
    /**
     * categoryTitle and categoryId are parallel: entry i of each comes from the same CategoryInfo.
     * handleCategory only appends, so refreshView clears both before a reload.
     */
    private final List<String> categoryTitle = new ArrayList<>();
    private final List<Integer> categoryId = new ArrayList<>();
    private ViewPager pager;
    private OnPageChooseListen onPageChooseListener;
    private OnPageActionListen onPageActionListener;
    /**
     * Index of the last selected page, starting at 0. handleCategory hands it to setTitles so the
     * highlighted title survives a refresh.
     */
    private int refreshTagPosition = 0;

    void init(View view, FragmentManager fm) {
        this.context = view.getContext();
        this.fm = fm;
        pager = (ViewPager) view.findViewById(R.id.detailPager);
        indicator = (KnowledgeViewPagerIndicator) view.findViewById(R.id.detailPageIndicator);
        // Hidden until a category list has been applied in handleCategory.
        indicator.setVisibility(View.GONE);
        refreshCategory();
    }

    private void refreshCategory() {
        PageManager.getInstance().getCategoryInfo(context, KnowledgeUtils.getLanguage(context), new ICallback<List<CategoryInfo>>() {
            @Override
            public void onResponse(List<CategoryInfo> body, Response response) {
                if (response.isSuccessful()) {
                    // Saved before use so setCategoryFromLocal can rebuild the tabs from this copy
                    // when a later request fails.
                    KnowledgeSharedPreferences.getInstance().setListCategoryInfo(context, body);
                    handleCategory(body);
                } else {
                    setCategoryFromLocal();
                }
                // Posted after both a successful and an unsuccessful reply. KnowledgeView counts
                // these events to decide when to stop its refresh spinner.
                LollypopEventBus.post(new LollypopEvent<Object>(RefreshCode.REFRESH_KNOWLEDGE));
            }

            @Override
            public void onFailure(Throwable t) {
                LollypopEventBus.post(new LollypopEvent<Object>(RefreshCode.REFRESH_KNOWLEDGE));
                setCategoryFromLocal();
            }
        });
    }

    /**
     * Fragments are built from every id now in categoryId, in reply order. For example, categories
     * A with id 3 and B with id 7 give pages for ids 3 and 7 and the titles {A, B}.
     */
    private void handleCategory(List<CategoryInfo> body) {
        for (CategoryInfo info : body) {
            categoryTitle.add(info.getName());
            categoryId.add(info.getId());
        }
        List<Fragment> fragmentList = new LinkedList<>();
        for (Integer id : categoryId) {
            DefaultFragment fragment = DefaultFragment.newInstance(id);
            fragmentList.add(fragment);
            Log.d(TAG, "init CategoryFragmentId: " + fragment.getCategoryFragmentId());
        }
        String [] titles = new String[categoryTitle.size()];
        for (int i = 0; i < categoryTitle.size(); i++) {
            titles[i] = categoryTitle.get(i);
        }

        // Rebuilds all title views and highlights the one at refreshTagPosition. Tapping a title
        // moves the pager through the listener set below.
        indicator.setTitles(titles, refreshTagPosition);
        indicator.setVisibility(View.VISIBLE);
        KnowledgeViewPagerIndicator.OnIndicatorListen indicatorListener = new KnowledgeViewPagerIndicator.OnIndicatorListen() {
            @Override
            public void chooseIndicator(int position) {
                pager.setCurrentItem(position);
            }
        };
        indicator.setOnIndicatorListener(indicatorListener);

        // Once an adapter exists, later loads only swap its fragments. The page-change listener is
        // therefore attached once, and the pager keeps the same adapter.
        if(adapter != null) {
            adapter.reset(fragmentList);
        }else {
            adapter = new TabPageIndicatorAdapter(fm, fragmentList);
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
            // The page-change listener is attached only after this, so the first page is reported
            // to the choose listener directly here.
            DefaultFragment df1 = (DefaultFragment) adapter.getItem(0);
            if (df1 != null) {
                onPageChooseListener.chooseDefault(df1);
            }
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    indicator.scroll(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    BelvatixStatistics.onEvent("PageBlog_ButtonCategory_Slip");
                    indicator.setTextColorChanged(position);
                    refreshTagPosition = position;
                    DefaultFragment df = (DefaultFragment) adapter.getItem(position);
                    if (df != null) {
                        Log.d(TAG, "selected CategoryFragmentId: " + df.getCategoryFragmentId() + ", position : " + position);
                        onPageChooseListener.chooseDefault(df);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Passes ViewPager scroll states on to the action listener, which uses them to
                    // lock pull-to-refresh during swipes.
                    onPageActionListener.pageAction(state);
                }
            });
        }
    }

    /**
     * Rebuilds the tabs from the JSON list saved by an earlier success. When parsing yields null,
     * as when nothing is stored, the tabs are left as they are.
     */
    private void setCategoryFromLocal() {
        String categoryString = KnowledgeSharedPreferences.getInstance().getListCategoryInfo(context);
        List<CategoryInfo> list = GsonUtil.getGson().fromJson(categoryString, new TypeToken<List<CategoryInfo>>() {
        }.getType());
        if (list == null) {
            return;
        }
        handleCategory(list);
    }

    void refreshView() {
        categoryTitle.clear();
        categoryId.clear();
        refreshCategory();
    }

    /**
     * Holds the category fragments in order. getItemPosition returns POSITION_NONE, so after reset
     * the pager drops every page and asks for them again.
     */
    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        List<Fragment> fragments = new ArrayList<>();

        TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> lists) {
            super(fm);
            this.fm = fm;
            fragments = lists;
        }

        /**
         * Removes the old fragments in one committed transaction and runs it at once. That way
         * none of them is still attached when the pager re-creates pages from the new list.
         */
        void reset(List<Fragment> lists){
            if(fragments != null) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                for (Fragment f : fragments) {
                    fragmentTransaction.remove(f);
                }
                fragmentTransaction.commit();
                fm.executePendingTransactions();
            }
            fragments = lists;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position == 0){
                // drop the fragment cached under the first page's tag so a fresh one is created
                removeFragment(container, position);
            }
            return super.instantiateItem(container, position);
        }

        /**
         * Finds the fragment that FragmentPagerAdapter stored under this container-and-position
         * tag and removes it synchronously. If none is stored, nothing happens.
         */
        private void removeFragment(ViewGroup container, int index) {
            String tag = getFragmentTag(container.getId(), index);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null){
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            fm.executePendingTransactions();
        }
        /**
         * Builds the tag by calling FragmentPagerAdapter's private makeFragmentName(int, long)
         * through reflection, passing the index as the long id. This matches the default
         * getItemId, which returns the position. If the lookup or the call throws, the trace is
         * printed and the initial value is returned.
         */
        private String getFragmentTag(int viewId, int index) {
            String s = "";
            try {
                Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
                Class<?>[] parameterTypes = { int.class, long.class };
                Method method = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
                method.setAccessible(true);
                s = (String) method.invoke(this, viewId, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public void setOnChoosePageLisnten(OnPageChooseListen listener) {
        onPageChooseListener = listener;
    }

    public void setOnPageActionListener(OnPageActionListen listener) {
        onPageActionListener = listener;
    }

    public interface OnPageChooseListen {
        void chooseDefault(DefaultFragment fragment);
    }

    public interface OnPageActionListen {
        void pageAction(int state);
    }
}
