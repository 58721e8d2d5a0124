// Stand-in for MPAndroidChart's LineData (v2 API): the x values and the line data sets.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;
    private boolean highlightEnabled = true;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public float getXValAverageLength() {
        float length = 0f;
        for (String xVal : xVals) {
            length += xVal.length();
        }
        return xVals.isEmpty() ? 1f : length / xVals.size();
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * null when there is no such set.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void setHighlightEnabled(boolean enabled) {
        // Kept as one flag here, while MPAndroidChart sets it on every data set.
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setDrawValues(boolean enabled) {
        for (ILineDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        for (ILineDataSet set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTypeface(Typeface typeface) {
        for (ILineDataSet set : dataSets) {
            set.setValueTypeface(typeface);
        }
    }
}
