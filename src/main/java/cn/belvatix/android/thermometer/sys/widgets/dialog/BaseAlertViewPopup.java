/*
 * Turns a FrameLayout into the content of a focusable, full-screen PopupWindow created in the
 * constructor. showByAnimation stores the callback, shows the window at the bottom of the anchor's
 * window and animates this view in. dismissByAnimation disables the view, animates it out and
 * dismisses the window once the animation ends. Subclasses read callback when they report results.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A view that is its own full-screen popup window. It is shown over the activity, or over the
 * window of the view passed as anchor, and plays an animation on itself when it comes and goes.
 */
public class BaseAlertViewPopup extends FrameLayout {

    protected PopupWindow dialog;
    protected BaseAlertCallback callback;

    public BaseAlertViewPopup(Context context) {
        super(context);
        // The last argument makes the window focusable, so it receives key input such as back.
        dialog = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public void setBackgroundDrawable(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void show(BaseAlertCallback cb) {
        showByAnimation(cb, android.R.anim.fade_in, null);
    }

    public void showByAnimation(BaseAlertCallback cb, int animRes, View anchor) {
        // The callback is replaced even while the window is already showing, so a repeat call
        // redirects results without showing the window again.
        callback = cb;
        if (!dialog.isShowing()) {
            // Without an anchor the context must be an Activity, or this cast fails.
            View parent = anchor != null ? anchor : ((Activity) getContext()).getWindow().getDecorView();
            dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Re-enables the view that a previous dismissByAnimation disabled.
            setEnabled(true);
            startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Plays the exit animation, then dismisses. Taps on the popup itself are off meanwhile.
     */
    public void dismissByAnimation(int animRes) {
        // The view is enabled again only by the next show.
        setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, because a window must not be removed while it is being drawn.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }
}
