/*
 * Pages a ViewPager through a fixed list of already built views. Each page's key object is the
 * view itself: instantiateItem adds the view at that position and returns it, and destroyItem
 * removes it again.
 */
package cn.belvatix.android.thermometer.ui.knowledge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> listViews;

    public ViewPagerAdapter(Context context, List<View> listViews) {
        this.context = context;
        this.listViews = listViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(listViews.get(position));
    }


    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        return listViews != null ? listViews.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(listViews.get(position));
        return listViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }
}
