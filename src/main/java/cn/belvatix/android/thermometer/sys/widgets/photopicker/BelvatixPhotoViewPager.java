/*
 * Plain ViewPager that can be declared in XML through its two-argument constructor; paging and
 * adapter handling are inherited unchanged.
 */
package cn.belvatix.android.thermometer.sys.widgets.photopicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览: pager of the pictures of a BelvatixPhotoViewAdapter.
 */
public class BelvatixPhotoViewPager extends ViewPager {

    public BelvatixPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
