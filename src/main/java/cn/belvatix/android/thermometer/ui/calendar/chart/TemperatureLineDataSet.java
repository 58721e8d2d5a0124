/*
 * Line data set that also carries a background flag, colour and alpha; each is set through its
 * setter and starts as false or 0.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A temperature segment with the background tint of its phase.
 */
public class TemperatureLineDataSet extends LineDataSet {

    private boolean showBackground;
    private int backgroundColor;
    private int backgroundAlpha;

    /**
     * Entries and label go straight to LineDataSet.
     */
    public TemperatureLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setShowBackground(boolean show) {
        showBackground = show;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }
}
