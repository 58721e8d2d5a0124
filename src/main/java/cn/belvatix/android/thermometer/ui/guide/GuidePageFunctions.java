/*
 * First guide tab: inflates its layout, decodes its image into a new bitmap and passes title,
 * content and image to the base page's initAlphaViews. showAnimation runs the base animation and
 * then the shared title animation on both texts. stopAnimation clears that animation from the two
 * texts, and recycleImages passes the image view to RecycleBitmap when the page is done.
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
 * First guide page: what the thermometer and the app do.
 */
public class GuidePageFunctions extends GuidePageBase {
    private ImageView guidePage1Image;
    private TextView title;
    private TextView content;

    public GuidePageFunctions(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_guide_tab1, this);

        guidePage1Image = findViewById(R.id.guidePage1Image);
        guidePage1Image.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page1_image)));
        title = findViewById(R.id.guide_page1_title);
        content = findViewById(R.id.guide_page1_content);

        // One Animation instance serves both text views, so they move in step.
        titleAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_title);
        initAlphaViews(title, content, guidePage1Image);
    }

    @Override
    public void setFont(Typeface tf) {
        // Only the two texts take the font; the image has none.
        title.setTypeface(tf);
        content.setTypeface(tf);
    }

    @Override
    public void showAnimation() {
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
        RecycleBitmap.recycleImageView(guidePage1Image);
    }
}
