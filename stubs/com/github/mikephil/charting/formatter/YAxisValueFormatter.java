// Stand-in for MPAndroidChart's YAxisValueFormatter (v2 API): the text of a y label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
