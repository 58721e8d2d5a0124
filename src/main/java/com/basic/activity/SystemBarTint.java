/*
 * At construction, lays a hidden full-width view of status-bar height over the top of the decor
 * view. setStatusBarTintEnabled shows or hides that view, and setStatusBarTintColor paints it.
 */
package com.basic.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色: a view of status-bar height laid over the top of the decor view, which shows through
 * the translucent status bar.
 */
public class SystemBarTint {
    private final View tintView;

    public SystemBarTint(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name. If the id is missing (0),
        // the height falls back to 0 and the view takes no space.
        int heightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = heightId > 0 ? activity.getResources().getDimensionPixelSize(heightId) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
