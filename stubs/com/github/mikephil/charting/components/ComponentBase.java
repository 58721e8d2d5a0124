// Stand-in for MPAndroidChart's ComponentBase: what the axes and the legend share (switch, text style, offsets).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = Utils.convertDpToPixel(10f);
    private int textColor = Color.BLACK;
    private final float xOffset = Utils.convertDpToPixel(5f);
    private final float yOffset = Utils.convertDpToPixel(5f);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * In dp; getTextSize() gives pixels.
     */
    public void setTextSize(float size) {
        // Unlike MPAndroidChart, which first clamps the size to between 6 and 24 dp, this stub
        // converts any size as given.
        textSize = Utils.convertDpToPixel(size);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Gap in pixels between the content and the labels beside it.
     */
    public float getXOffset() {
        return xOffset;
    }

    /**
     * Gap in pixels between the content and the labels above or below it.
     */
    public float getYOffset() {
        return yOffset;
    }
}
