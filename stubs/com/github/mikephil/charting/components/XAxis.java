// Stand-in for MPAndroidChart's XAxis (v2 API): the x values as labels, their spacing and position.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    /**
     * Label sizes in pixels, set by the renderer's computeAxis.
     */
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    /**
     * Every mAxisLabelModulus-th x index gets a label and a grid line.
     */
    public int mAxisLabelModulus = 1;

    private boolean axisModulusCustom;
    private int spaceBetweenLabels = 4;
    private List<String> values = new ArrayList<>();
    private XAxisPosition position = XAxisPosition.TOP;
    private XAxisValueFormatter valueFormatter;

    /**
     * Fixes the modulus at count + 1; otherwise the chart picks it so that labels do not overlap.
     */
    public void setLabelsToSkip(int count) {
        // A negative count goes through here, while MPAndroidChart raises it to 0 first, so its
        // modulus is never below 1.
        mAxisLabelModulus = count + 1;
        axisModulusCustom = true;
    }

    public boolean isAxisModulusCustom() {
        return axisModulusCustom;
    }

    /**
     * In characters.
     */
    public void setSpaceBetweenLabels(int spaceCharacters) {
        spaceBetweenLabels = spaceCharacters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Labels are not rotated: no caller asks for it.
     */
    public float getLabelRotationAngle() {
        return 0f;
    }

    /**
     * First and last labels are not moved inwards: no caller asks for it.
     */
    public boolean isAvoidFirstLastClippingEnabled() {
        return false;
    }
}
