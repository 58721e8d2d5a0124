/*
 * Relabels RateChart's x-axis. Index 0, which is yesterday's date from getXValues, is blanked, and
 * index 1 shows the localized "today" string. Every later index keeps its day-of-month or short
 * month-name label.
 */
package cn.belvatix.android.thermometer.ui.measurement.rate;

import android.content.Context;

import cn.belvatix.android.thermometer.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RateXAxisValueFormatter implements XAxisValueFormatter {
    private XAxis axis;
    private Context context;

    public RateXAxisValueFormatter(Context context, XAxis axis) {
        this.axis = axis;
        this.context = context;
    }

    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        String value = original;
        // Blanking index 0 leaves the axis starting one step before the first plotted point with
        // no visible date.
        if (index == 0) {
            value = "";
        } else if (index == 1) {
            value = context.getString(R.string.today);
        }
        return value;
    }
}
