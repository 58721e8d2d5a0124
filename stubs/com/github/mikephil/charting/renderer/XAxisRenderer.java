// Stand-in for MPAndroidChart's XAxisRenderer (v2 API): draws the x grid lines, axis line and labels through the Transformer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class XAxisRenderer extends Renderer {

    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint();
    protected Paint mAxisLinePaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler);
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLinePaint.setColor(Color.GRAY);
    }

    /**
     * Takes the x values and sizes the labels: a label is as wide as xValAverageLength characters
     * plus half the space asked for between labels.
     */
    public void computeAxis(float xValAverageLength, List<String> xValues) {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float charWidth = mAxisLabelPaint.measureText("h");
        mXAxis.mLabelWidth = Math.round(charWidth * (xValAverageLength + mXAxis.getSpaceBetweenLabels() / 2f));
        mXAxis.mLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        // The rotated label sizes are just copies of the plain ones here. MPAndroidChart computes
        // them from the label rotation angle, which this stub's drawLabel never applies.
        mXAxis.mLabelRotatedWidth = mXAxis.mLabelWidth;
        mXAxis.mLabelRotatedHeight = mXAxis.mLabelHeight;
        mXAxis.setValues(xValues);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Any position other than BOTTOM draws the labels above the content. MPAndroidChart also
        // supports drawing them on both sides, or inside the chart.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), new PointF(0.5f, 0f));
        } else {
            drawLabels(c, mViewPortHandler.contentTop() - mXAxis.getYOffset(), new PointF(0.5f, 1f));
        }
    }

    /**
     * Labels every mAxisLabelModulus-th x index in view, with its value passed through the
     * axis's formatter.
     */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        float[] position = new float[2];
        XAxisValueFormatter formatter = mXAxis.getValueFormatter();
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                String label = mXAxis.getValues().get(i);
                if (formatter != null) {
                    label = formatter.getXValue(label, i, mViewPortHandler);
                }
                drawLabel(c, label, i, position[0], pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Places the label so that the point anchor of its box (fractions of its width and height)
     * sits at (x, y). Labels are not rotated.
     */
    protected void drawLabel(Canvas c, String label, int xIndex, float x, float y, PointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float top = y - (metrics.descent - metrics.ascent) * anchor.y;
        c.drawText(label, x - mAxisLabelPaint.measureText(label) * anchor.x, top - metrics.ascent, mAxisLabelPaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        // Only the grid colour comes from the axis. MPAndroidChart also applies the axis's grid
        // line width and dash effect.
        mGridPaint.setColor(mXAxis.getGridColor());
        float[] position = new float[2];
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        // This line is always gray and uses the default width, while MPAndroidChart takes the
        // colour and width from the axis.
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
