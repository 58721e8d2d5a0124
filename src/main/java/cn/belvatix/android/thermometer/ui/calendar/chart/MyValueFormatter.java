/*
 * Formats each plotted point's value label by passing the raw float to
 * CommonUtil.convertTemperature. The entry, data-set index and view-port arguments are ignored.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyValueFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return CommonUtil.convertTemperature(value);
    }
}
