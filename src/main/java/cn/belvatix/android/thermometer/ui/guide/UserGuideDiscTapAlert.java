/*
 * Shows a transparent full-screen popup that teaches the user to tap. It shows a finger image and
 * a tips image over a fading background. show starts the background animation, brings in the tips
 * after 333 ms and the finger after 533 ms, and when the finger's entry ends, AnimationsLoop
 * alternates it between shrink and grow animations. A click anywhere on the popup runs the
 * callback, stops both images' animations and dismisses with an exit animation.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertViewPopup;

import com.basic.util.AnimationsLoop;
import com.basic.util.CommonUtil;

public class UserGuideDiscTapAlert extends BaseAlertViewPopup implements View.OnClickListener {

    /**
     * Both images start as GONE and become visible only inside show, just before their animations
     * start.
     */
    ImageView finger;
    ImageView tips;

    public UserGuideDiscTapAlert(Context context) {
        super(context);
        initView();
        setBackgroundDrawable(R.drawable.alert_view_transparent_bg);
        setOnClickListener(this);
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.activity_user_guide_disc_tap, null);
        // MATCH_PARENT in both directions makes the inflated guide fill the whole popup.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
        finger = (ImageView) view.findViewById(R.id.finger);
        tips = (ImageView) view.findViewById(R.id.tips);
        finger.setVisibility(GONE);
        tips.setVisibility(GONE);
    }

    @Override
    public void show(BaseAlertCallback cb) {
        // The null third argument to showByAnimation passes no extra animation for the popup
        // content.
        showByAnimation(cb, R.anim.user_guide_tap_bg_show, null);
        final Animation animationFinger = AnimationUtils.loadAnimation(getContext(), R.anim.user_guide_tap_content_show);
        // The 533 ms start offset makes the finger enter 200 ms after the tips, whose offset is
        // 333 ms.
        animationFinger.setStartOffset(533);
        animationFinger.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The looping starts only after the entry animation ends, so the finger first
                // appears and then pulses between the two scale animations.
                final AnimationsLoop animationsLoop = new AnimationsLoop(getContext(), finger, R.anim.user_guide_tap_finger_big_to_small, R.anim.user_guide_tap_finger_small_to_big);
                animationsLoop.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation animationTips = AnimationUtils.loadAnimation(getContext(), R.anim.user_guide_tap_content_show);
        animationTips.setStartOffset(333);
        finger.setVisibility(VISIBLE);
        finger.startAnimation(animationFinger);
        tips.setVisibility(VISIBLE);
        tips.startAnimation(animationTips);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick())
            return;
        // The callback runs before the animations are cleared and the dismiss animation starts; it
        // receives null as its data.
        callback.doCallback(null);
        finger.clearAnimation();
        tips.clearAnimation();
        dismissByAnimation(R.anim.user_guide_tap_dismiss);
    }
}
