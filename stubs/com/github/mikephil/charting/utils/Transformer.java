// Stand-in for MPAndroidChart's Transformer: maps x indices and values to pixels of the content rectangle and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * x from xMin to xMin + xRange spans the content's width, y from yMin to yMin + yRange its
     * height, bottom up.
     */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
    }

    /**
     * Turns (x, y) pairs into pixels in place.
     */
    public void pointValuesToPixel(float[] pts) {
        RectF content = viewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // This is a plain linear map with no zoom or pan. MPAndroidChart also applies the view
            // port's touch matrix.
            pts[i] = content.left + (pts[i] - xMin) / xRange * content.width();
            pts[i + 1] = content.bottom - (pts[i + 1] - yMin) / yRange * content.height();
        }
    }

    /**
     * Turns pixel pairs into (x, y) values in place.
     */
    public void pixelsToValue(float[] pixels) {
        RectF content = viewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = xMin + (pixels[i] - content.left) / content.width() * xRange;
            pixels[i + 1] = yMin + (content.bottom - pixels[i + 1]) / content.height() * yRange;
        }
    }
}
