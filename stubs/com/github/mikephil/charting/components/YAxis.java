// Stand-in for MPAndroidChart's YAxis (v2 API): range, label count and position, formatter of a y axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /**
     * The label values, set by the renderer's computeAxis.
     */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    /**
     * The range shown, set by calculate.
     */
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    public float mAxisRange = 1f;

    private final AxisDependency axisDependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawTopYLabelEntry = true;
    private boolean drawZeroLine;
    private boolean startAtZero = true;
    private float customAxisMin = Float.NaN;
    private float customAxisMax = Float.NaN;
    private YAxisValueFormatter valueFormatter;
    private final DecimalFormat defaultFormat = new DecimalFormat("0.##");

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /**
     * Limit lines are never added by the callers, so there are none to remove.
     */
    public void removeAllLimitLines() {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(int index) {
        // An index outside mEntries throws here, while MPAndroidChart returns an empty string.
        float value = mEntries[index];
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : defaultFormat.format(value);
    }

    public void setAxisMinValue(float min) {
        customAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        customAxisMax = max;
    }

    /**
     * Without a minimum of its own the axis starts at zero, or lower if the data goes lower.
     */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /**
     * force spaces exactly count labels evenly from the minimum to the maximum; otherwise the
     * labels fall on round steps, at most count of them.
     */
    public void setLabelCount(int count, boolean force) {
        // The count is kept as given, while MPAndroidChart holds it between 2 and 25.
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /**
     * Sets the range shown from the data's range and the limits set on the axis.
     */
    public void calculate(float dataMin, float dataMax) {
        // By default MPAndroidChart pads the range by a share of it at the top and the bottom;
        // this stub adds no such space.
        float min = Float.isNaN(customAxisMin) ? (startAtZero ? Math.min(0f, dataMin) : dataMin) : customAxisMin;
        float max = Float.isNaN(customAxisMax) ? dataMax : customAxisMax;
        if (min >= max) {
            min -= 1f;
            max = min + 2f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
    }
}
