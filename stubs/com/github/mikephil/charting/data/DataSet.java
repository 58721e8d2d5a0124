// Stand-in for MPAndroidChart's DataSet (v2 API): entries in x order, their colour, axis and value text.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    /**
     * Which entry to take when none sits at the x index asked for.
     */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected final List<T> mYVals;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private ValueFormatter valueFormatter = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("0.#");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    };
    private boolean drawValues = true;
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;

    /**
     * label would name the set in a legend; only custom legends are shown.
     */
    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    public int getEntryIndex(Entry e) {
        return mYVals.indexOf(e);
    }

    /**
     * The entry at xIndex, or the closest one.
     */
    public T getEntryForXIndex(int xIndex) {
        return getEntryForXIndex(xIndex, Rounding.CLOSEST);
    }

    /**
     * The entry at xIndex, else the next one up or down as rounding says, else the closest; null
     * only for an empty set.
     */
    public T getEntryForXIndex(int xIndex, Rounding rounding) {
        if (mYVals.isEmpty()) {
            return null;
        }
        int low = 0;
        int high = mYVals.size() - 1;
        while (low < high) {
            int mid = (low + high) / 2;
            if (mYVals.get(mid).getXIndex() < xIndex) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        // low is the first entry at or after xIndex, or the last entry when all lie before it.
        T after = mYVals.get(low);
        if (after.getXIndex() <= xIndex || low == 0 || rounding == Rounding.UP) {
            return after;
        }
        T before = mYVals.get(low - 1);
        if (rounding == Rounding.DOWN) {
            return before;
        }
        return after.getXIndex() - xIndex < xIndex - before.getXIndex() ? after : before;
    }

    /**
     * Appends; entries are to be added in x order.
     */
    public void addEntry(T e) {
        // A null entry is appended here, while MPAndroidChart ignores it.
        mYVals.add(e);
    }

    /**
     * Sets are never hidden by the callers.
     */
    public boolean isVisible() {
        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /**
     * In dp; getValueTextSize() gives pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
