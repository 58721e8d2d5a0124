/*
 * The "accurate" onboarding page: it inflates its layout, decodes five bitmaps into its image
 * views and loads the per-view animations. showAnimation first fades the alpha views back in. It
 * then flips the circle in two halves: 0 to 90 degrees in 33 ms, and from the posted SwapViews
 * runnable, 90 back to 0 in 300 ms. Alongside that it starts the title, content, girl, line and
 * temperature animations. When the temperature animation ends, stopAnimation clears them all, and
 * recycleImages frees the decoded bitmaps.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.animation.Rotate3DAnimation;

import com.basic.util.RecycleBitmap;

public class GuidePageAccurate extends GuidePageBase {
    /**
     * These fields are assigned in initView, which the base constructor calls before this class's
     * constructor body runs. They have no initializers, so those assignments survive; adding "=
     * null" to any of them would wipe it once super() returns.
     */
    private ImageView guidePage3Circle;
    private ImageView guidePage3Girl;
    private ImageView guidePage3Temperature;
    private ImageView guidePage3Line;
    private ImageView guidePage3Bottom;
    private TextView title;
    private TextView content;
    private Animation girlAnim;
    private Animation temperatureAnim;
    private Animation lineAnim;

    public GuidePageAccurate(Context context) {
        super(context);
    }

    public GuidePageAccurate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageAccurate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's views become children of this RelativeLayout.
        inflater.inflate(R.layout.activity_guide_tab3, this);

        guidePage3Circle = findViewById(R.id.guidePage3Circle);
        // Each bitmap is decoded into its own BitmapDrawable, so recycleImages can free the
        // bitmaps behind these views.
        guidePage3Circle.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page3_circle)));
        guidePage3Girl = findViewById(R.id.guidePage3Girl);
        guidePage3Girl.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page3_girl)));
        guidePage3Temperature = findViewById(R.id.guidePage3Temperature);
        guidePage3Temperature.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page3_temperature)));
        guidePage3Line = findViewById(R.id.guidePage3Line);
        guidePage3Line.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page3_line)));
        guidePage3Bottom = findViewById(R.id.guidePage3Bottom);
        guidePage3Bottom.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_page3_bottom)));

        title = findViewById(R.id.guide_page3_title);
        content = findViewById(R.id.guide_page3_content);

        //动画
        girlAnim = AnimationUtils.loadAnimation(context, R.anim.guide_page3_girl);
        temperatureAnim = AnimationUtils.loadAnimation(context, R.anim.guide_page3_temperature);
        lineAnim = AnimationUtils.loadAnimation(context, R.anim.guide_page3_line);
        // titleAnimation is the base-class field. The same instance drives both the title and the
        // content.
        titleAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_title);
        // The bottom image is left out, so it stays opaque during page cross-fades. initAlphaViews
        // starts the listed views fully transparent until showAnimation runs.
        initAlphaViews(title, content, guidePage3Circle, guidePage3Girl, guidePage3Line, guidePage3Temperature);
    }

    @Override
    public void setFont(Typeface tf) {
        title.setTypeface(tf);
        content.setTypeface(tf);
    }

    @Override
    public void showAnimation() {
        super.showAnimation();
        // The flip starts before the other animations, so the circle begins turning as the rest of
        // the page enters.
        applyRotation(0, 90);

        title.startAnimation(titleAnimation);
        // Both views share one Animation object, so they run on the same timing.
        content.startAnimation(titleAnimation);
        guidePage3Girl.startAnimation(girlAnim);
        guidePage3Line.startAnimation(lineAnim);
        guidePage3Temperature.startAnimation(temperatureAnim);

        // setAnimationListener replaces any earlier listener, so repeated calls still trigger only
        // one stopAnimation per end of the temperature animation.
        temperatureAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //温度动画结束后清除所有动画
                stopAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void stopAnimation() {
        // The circle is cleared too, which drops the rotation kept by fillAfter and shows the
        // circle unrotated.
        title.clearAnimation();
        content.clearAnimation();
        guidePage3Temperature.clearAnimation();
        guidePage3Girl.clearAnimation();
        guidePage3Line.clearAnimation();
        guidePage3Circle.clearAnimation();
    }

    @Override
    public void recycleImages() {
        RecycleBitmap.recycleImageView(
                guidePage3Circle, guidePage3Girl, guidePage3Temperature, guidePage3Line, guidePage3Bottom
        );
    }

    private void applyRotation(float start, float end) {
        // Find the center of image
        final float centerX = guidePage3Circle.getWidth() / 2.0f;
        final float centerY = guidePage3Circle.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3DAnimation rotation =
                new Rotate3DAnimation(start, end, centerX, centerY, 310.0f, true);
        // A 33 ms first half turns the circle edge-on almost at once.
        rotation.setDuration(33);
        // Keeps the circle at 90 degrees between the end of this half and the start of the posted
        // second half, so it does not snap back to 0.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second half is posted to the view's message queue, so it starts after this
                // animation's end callback has returned.
                guidePage3Circle.post(new SwapViews());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        guidePage3Circle.startAnimation(rotation);
    }

    /**
     * The second half of the flip. It recomputes the pivot at run time, so it uses the view's
     * current size.
     */
    private final class SwapViews implements Runnable {

        @Override
        public void run() {
            final float centerX = guidePage3Circle.getWidth() / 2.0f;
            final float centerY = guidePage3Circle.getHeight() / 2.0f;
            Rotate3DAnimation rotation;

            // Rotate the circle back from 90 to 0 degrees
            guidePage3Circle.requestFocus();
            rotation = new Rotate3DAnimation(90, 0, centerX, centerY, 310.0f, false);
            // The 300 ms half is roughly nine times longer than the 33 ms first half, so most of
            // the visible motion is the circle settling back to 0 degrees.
            rotation.setDuration(300);
            // Holds the circle at 0 degrees after the animation instead of returning it to its
            // pre-animation transform.
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            guidePage3Circle.startAnimation(rotation);
        }
    }

}
