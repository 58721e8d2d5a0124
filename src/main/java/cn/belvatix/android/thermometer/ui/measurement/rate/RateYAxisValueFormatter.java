/*
 * Formats RateChart's left-axis labels, whose values are percents, as whole numbers followed by a
 * percent sign.
 */
package cn.belvatix.android.thermometer.ui.measurement.rate;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Custom formatter used to format y-axis labels to have no decimal place.
 */
public class RateYAxisValueFormatter implements YAxisValueFormatter {
    private DecimalFormat format;

    public RateYAxisValueFormatter() {

        format = new DecimalFormat("0");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        int result = (int) value;
        float s = value - result;
        // When the fractional part converts to 0, the int cast prints it, e.g. 20.0 gives "20%".
        // Otherwise DecimalFormat "0" rounds, e.g. 12.6 gives "13%".
        if (CommonUtil.convertFloat(s) == 0) {
            return String.valueOf(result) + "%";
        } else {
            return format.format(value) + "%";
        }
    }
}
