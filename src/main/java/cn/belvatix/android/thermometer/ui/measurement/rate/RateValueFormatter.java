/*
 * Formats RateChart point values, which are already percents, through CommonUtil.convertRate and
 * appends a percent sign.
 */
package cn.belvatix.android.thermometer.ui.measurement.rate;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RateValueFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry,
                                    int datasetIndex, ViewPortHandler viewPortHandler) {
        return CommonUtil.convertRate(value) + "%";
    }
}
