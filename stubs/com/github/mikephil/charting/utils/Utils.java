// Stand-in for MPAndroidChart's Utils: dp conversion and text measuring.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class Utils {

    private static DisplayMetrics metrics;

    private Utils() {
    }

    public static void init(Context context) {
        // A null context throws here, unlike MPAndroidChart, which logs it and leaves the metrics
        // unset.
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Before init the value is returned unchanged.
     */
    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static FSize calcTextSize(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new FSize(bounds.width(), bounds.height());
    }

    /**
     * The bounding box of a width x height rectangle turned by degrees.
     */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        return new FSize((float) (width * cos + height * sin), (float) (width * sin + height * cos));
    }
}
