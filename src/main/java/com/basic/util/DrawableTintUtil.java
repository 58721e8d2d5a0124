/*
 * Produces a drawable resource recoloured with a single tint colour.
 */
package com.basic.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTintUtil {

    /**
     * Tints a copy, so other users of the same drawable keep its colors.
     */
    public static Drawable tintDrawable(Context context, int drawableResId, int color) {
        // mutate detaches the drawable's state from the shared resource cache before tinting, and
        // wrap lets setTint work on older API levels too.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
