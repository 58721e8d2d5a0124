/*
 * Spins the image with a view animation: start builds a fresh endless rotation on each call, and
 * end clears it.
 */
package cn.belvatix.android.thermometer.sys.widgets.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载图标: turns its image round its centre from start() until end().
 */
public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The pivot sits at half the view's own width and height, so the image turns about its
        // centre: one full turn per 1000 ms at constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void end() {
        clearAnimation();
    }
}
