/*
 * Feeds a pager with one full-size image page per string. Each image is loaded through Glide when
 * its page is created, and the view is removed when the pager drops the page.
 */
package cn.belvatix.android.thermometer.sys.widgets.photopicker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page per picture address, the picture fitted to the page.
 */
public class BelvatixPhotoViewAdapter extends PagerAdapter {

    private final String[] urls;

    public BelvatixPhotoViewAdapter(String[] urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Glide loads asynchronously, so the page stays empty until the image arrives.
        Glide.with(container.getContext()).load(urls[position]).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, so an identity comparison is enough.
        return view == object;
    }
}
