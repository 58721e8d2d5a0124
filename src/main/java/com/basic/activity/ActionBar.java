/*
 * Installs a custom title layout in the support action bar and finds its title, back and
 * right-icon views. Back is wired to the activity's onBackPressed. setTitle and showRightIcon then
 * act on the views the constructor found.
 */
package com.basic.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 默认TitleBar: the given layout becomes the custom view of the activity's support action bar.
 * The right icon stays hidden until showRightIcon is called.
 */
public class ActionBar {
    private final TextView titleView;
    private final View rightIcon;

    public ActionBar(final AppCompatActivity activity, int resourceId, int titleId, int backId,
                     int rightIconId) {
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Passing DISPLAY_SHOW_CUSTOM alone replaces all display options, so the default title
            // and home icon are hidden and only the custom view shows.
            actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(resourceId);
        }
        // Runs after setCustomView, so the views inflated from resourceId are already in the
        // activity when findViewById looks for them.
        titleView = (TextView) activity.findViewById(titleId);
        rightIcon = activity.findViewById(rightIconId);
        rightIcon.setVisibility(View.GONE);
        activity.findViewById(backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showRightIcon(View.OnClickListener click) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(click);
    }
}
