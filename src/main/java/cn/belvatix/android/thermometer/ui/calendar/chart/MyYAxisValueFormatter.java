/*
 * Turns Y-axis values into labels for a temperature chart, marking the two bounds given through
 * setMinValue and setMaxValue with limit text from Utils.getTemperatureLimit. Both bounds start at
 * 0 and every value passed in is compared against them, so the caller should set them before the
 * axis is laid out.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;

import cn.belvatix.android.thermometer.temperature.Utils;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private float maxValue = 0f;
    private float minValue = 0f;
    private Context context;
    private DecimalFormat format = new DecimalFormat("0.0");

    public MyYAxisValueFormatter(Context ctx) {
        this.context = ctx;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Labels the minimum and maximum with the temperature limits, whole values
     * in full and other values by their last two characters.
     *
     * @param value the value to be formatted
     * @param yAxis axis currently being processed
     */
    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        String convertTempStr;
        // Bounds are matched after both sides go through CommonUtil.floatToInt with 2. The minimum
        // is tested first, so if both bounds are equal the ≤ label wins.
        if (CommonUtil.floatToInt(value, 2) == CommonUtil.floatToInt(minValue, 2)) {
            convertTempStr = "≤" + Utils.getTemperatureLimit(context, true, 1);
        } else if (CommonUtil.floatToInt(value, 2) == CommonUtil.floatToInt(maxValue, 2)) {
            convertTempStr = "≥" + Utils.getTemperatureLimit(context, false, 1);
        } else {
            int intPart = Math.round(value);
            float decimal = value - intPart;
            String tempStr, suffix;
            if (CommonUtil.convertFloat(decimal) == 0.0F) {
                // A whole value prints as a double with one decimal, e.g. 37 gives "37.0".
                tempStr = "" + intPart * 1.0;
                convertTempStr = tempStr;
            } else {
                tempStr = format.format(value);
                // Other values keep only the last two characters of the one-decimal string, e.g.
                // 36.5 formats as "36.5" and the label is ".5".
                suffix = tempStr.substring(tempStr.length() - 2, tempStr.length());
                convertTempStr = suffix;
            }
        }
        return convertTempStr;
    }
}
