/*
 * Second guide tab, built the same way as the other pages: its layout is inflated, its image
 * resource is decoded into a new bitmap, and title, content and image go to the base page's
 * initAlphaViews. Showing the page starts the base animation, then the title animation on both
 * text views. Stopping clears that animation from them, and recycleImages hands the image view to
 * RecycleBitmap.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.util.RecycleBitmap;

/**
 * Second guide page: the thermometer stays by the bed and measures each morning before rising.
 */
public class GuidePageStay extends GuidePageBase {
    private ImageView guidePage2Image;
    private TextView title;
    private TextView content;

    public GuidePageStay(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_guide_tab2, this);

        guidePage2Image = findViewById(R.id.guidePage2Image);
        guidePage2Image.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page2_image)));
        title = findViewById(R.id.guide_page2_title);
        content = findViewById(R.id.guide_page2_content);

        // The loaded animation is stored in titleAnimation so showAnimation can start it on both
        // texts later.
        titleAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_title);
        initAlphaViews(title, content, guidePage2Image);
    }

    @Override
    public void setFont(Typeface tf) {
        title.setTypeface(tf);
        content.setTypeface(tf);
    }

    @Override
    public void showAnimation() {
        // The base animation runs first, before the text animations start.
        super.showAnimation();
        title.startAnimation(titleAnimation);
        content.startAnimation(titleAnimation);
    }

    @Override
    public void stopAnimation() {
        title.clearAnimation();
        content.clearAnimation();
    }

    @Override
    public void recycleImages() {
        RecycleBitmap.recycleImageView(guidePage2Image);
    }
}
