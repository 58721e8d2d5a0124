/*
 * Inflates the fourth guide tab, loads its image, wires the button and hands title, content and
 * image to the base page's initAlphaViews. The button starts the index screen and finishes the
 * hosting activity, so back does not return to the guide. setFont also styles the button, unlike
 * the other pages. showBtn and hideBtn let the caller show the button only while this page is
 * selected.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.IndexActivity;

import com.basic.util.RecycleBitmap;

/**
 * Last guide page: the temperature chart. Its button, shown only while this page is selected, is
 * the way out of the guide to the index screen.
 */
public class GuidePageChart extends GuidePageBase {
    private ImageView guidePage4Image;
    private TextView title;
    private TextView content;
    private Button button;

    public GuidePageChart(Context context) {
        super(context);
    }

    @Override
    protected void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_guide_tab4, this);

        guidePage4Image = findViewById(R.id.guidePage4Image);
        // The full image resource is decoded into a new bitmap; recycleImages passes this view to
        // RecycleBitmap when the page is done with it.
        guidePage4Image.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page4_image)));
        title = findViewById(R.id.guide_page4_title);
        content = findViewById(R.id.guide_page4_content);
        button = findViewById(R.id.guidePage4Button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs context to be the hosting Activity; finishing it takes the guide
                // off the back stack.
                context.startActivity(new Intent(context, IndexActivity.class));
                ((Activity) context).finish();
            }
        });

        titleAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_title);
        initAlphaViews(title, content, guidePage4Image);
    }

    @Override
    public void setFont(Typeface tf) {
        title.setTypeface(tf);
        content.setTypeface(tf);
        button.setTypeface(tf);
    }

    @Override
    public void showAnimation() {
        super.showAnimation();
        // Title and content share one Animation object and so start together.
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
        RecycleBitmap.recycleImageView(guidePage4Image);
    }

    /**
     * Visible and gone rather than invisible, so the hidden button takes no room in the layout.
     */
    public void showBtn() {
        button.setVisibility(View.VISIBLE);
    }

    public void hideBtn() {
        button.setVisibility(View.GONE);
    }
}
