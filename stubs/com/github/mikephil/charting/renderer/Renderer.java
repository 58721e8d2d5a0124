// Stand-in for MPAndroidChart's Renderer: the view port and the range of x indices to draw.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;
    /**
     * The x indices to draw: from a multiple of the label modulus before the first visible one to
     * one past the last visible one, within the x values.
     */
    protected int mMinX;
    protected int mMaxX;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * This stub takes only a line chart, while MPAndroidChart's calcXBounds takes any bar-line
     * data provider.
     */
    public void calcXBounds(LineDataProvider chart, int xAxisModulus) {
        int low = chart.getLowestVisibleXIndex();
        mMinX = Math.max((low - 1) / xAxisModulus * xAxisModulus, 0);
        mMaxX = Math.min(chart.getHighestVisibleXIndex() + 1, chart.getLineData().getXValCount() - 1);
    }
}
