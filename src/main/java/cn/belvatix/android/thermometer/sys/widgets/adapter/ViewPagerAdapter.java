/*
 * A PagerAdapter over a fixed list of views, where each page is the view at its index. When
 * showNeed is false, every page is attached as the pager creates it. When it is true, only the
 * first two pages are attached at first. addView then attaches the current and next page later,
 * using the container remembered from the last instantiateItem call.
 */
package cn.belvatix.android.thermometer.sys.widgets.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The pager container remembered by instantiateItem; addView cannot attach anything until it
     * is set.
     */
    private ViewGroup container;

    private List<View> list = null;
    private boolean showNeed;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }
    public ViewPagerAdapter(List<View> list,boolean showNeed) {
        this.list = list;
        this.showNeed = showNeed;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        View view = list.get(position);
        if (!showNeed) { // 为false时渲染所有view
            container.addView(view);
        }
        else if(position == 0 || position == 1) { // 为true时只先添加前两个页面
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = list.get(position);
       // Removing a view that was never attached does nothing.
       container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    // 添加当前页面及下一个页面（尚未添加时）
    public void addView(int position) {
        // Does nothing when showNeed is false or before the pager has called instantiateItem.
        if (container != null && showNeed) {
            View current = list.get(position);
            // indexOfChild returns -1 only when the view is not yet a child, which avoids adding
            // the same view twice.
            if (container.indexOfChild(current) == -1) {
                container.addView(current);
            }
            // At the last index there is no next page, so only the current page is checked.
            if (position + 1 < list.size()) {
                View view = list.get(position + 1);
                if (container.indexOfChild(view) == -1) {
                    container.addView(view);
                }
            }
        }
    }
}
