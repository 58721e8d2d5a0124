/*
 * Draws the usual grid through the base renderer, then draws over it a full-width line in
 * specialLineColor at each axis entry within 0.01 of a whole number.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y axis of the exported chart: the grid lines on whole degrees are drawn again in the special
 * colour.
 */
public class VerticalTemperatureExportYAxisRenderer extends TemperatureYAxisRenderer {

    private int specialLineColor;

    public VerticalTemperatureExportYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
        // Same checks as the base grid drawing: if the axis or its grid is off, no extra lines are
        // drawn.
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(specialLineColor);
        // Only the y slot is used; x stays 0 because the line spans contentLeft to contentRight.
        float[] position = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float value = mYAxis.mEntries[i];
            // Labels step by 0.1 or 0.2, so float noise stays far below 0.01.
            if (Math.abs(value - Math.round(value)) < 0.01f) {
                // Example: entries 36.0, 36.2, …, 37.0 give special lines at 36 and 37 only.
                position[1] = value;
                mTrans.pointValuesToPixel(position);
                c.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
            }
        }
    }

    public void setSpecialLineColor(int color) {
        specialLineColor = color;
    }
}
