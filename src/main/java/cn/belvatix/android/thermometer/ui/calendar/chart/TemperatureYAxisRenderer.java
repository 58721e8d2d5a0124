/*
 * Shifts where the base YAxisRenderer draws the labels; grid lines and the axis line stay where
 * they are.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y axis whose labels are moved by pixel offsets: a right axis by horizontalOffset, a left one
 * outwards by horizontalOffsetLeft, both down by yaxisOffset.
 */
public class TemperatureYAxisRenderer extends YAxisRenderer {

    private float horizontalOffset;
    private float horizontalOffsetLeft;
    /**
     * All three offsets start at 0, which leaves the labels where the base renderer puts them.
     */
    private float yaxisOffset;

    public TemperatureYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            // Left-axis labels sit left of the axis, so subtracting moves them further out.
            fixedPosition -= horizontalOffsetLeft;
        } else {
            fixedPosition += horizontalOffset;
        }
        // The vertical shift is added to the base's own offset and applies to both sides.
        super.drawYLabels(c, fixedPosition, positions, offset + yaxisOffset);
    }

    public void setHorizontalOffset(float px) {
        horizontalOffset = px;
    }

    public void setHorizontalOffsetLeft(float px) {
        horizontalOffsetLeft = px;
    }

    public void setYaxisOffset(float px) {
        yaxisOffset = px;
    }
}
