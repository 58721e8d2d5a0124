// Stand-in for MPAndroidChart's LineDataProvider: what a line renderer asks of its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {

    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    RectF getContentRect();

    int getLowestVisibleXIndex();

    int getHighestVisibleXIndex();
}
