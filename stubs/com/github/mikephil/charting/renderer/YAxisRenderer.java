// Stand-in for MPAndroidChart's YAxisRenderer (v2 API): works out the y labels and draws them, the grid lines and the axis line through the Transformer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends Renderer {

    protected YAxis mYAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint();
    protected Paint mAxisLinePaint = new Paint();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler);
        mYAxis = yAxis;
        mTrans = trans;
        mAxisLinePaint.setColor(Color.GRAY);
    }

    /**
     * Sets the axis's label values between yMin and yMax: the forced count evenly spread, or else
     * steps of 1, 2 or 5 times a power of ten, the finest that gives no more labels than the count.
     */
    public void computeAxis(float yMin, float yMax) {
        int count = mYAxis.getLabelCount();
        double range = yMax - yMin;
        double first = yMin;
        double step = range / (count - 1);
        if (!mYAxis.isForceLabelsEnabled()) {
            double raw = range / count;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            // Steps here are only 1, 2, 5 or 10 times the power of ten, so a raw step of 3.2
            // becomes 5. MPAndroidChart rounds the raw step to one significant digit and keeps it,
            // so 3.2 stays 3; only a leading digit above 5 becomes 10.
            step = magnitude * (raw <= magnitude ? 1 : raw <= 2 * magnitude ? 2 : raw <= 5 * magnitude ? 5 : 10);
            first = Math.ceil(yMin / step) * step;
            count = (int) Math.floor((yMax - first) / step + 1e-6) + 1;
        }
        mYAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mYAxis.mEntries[i] = (float) (first + i * step);
        }
        mYAxis.mEntryCount = count;
    }

    /**
     * Left of the content for a left axis outside the chart, right of it for a right one; inside
     * the chart they are mirrored.
     */
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            positions[i * 2 + 1] = mYAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean alignRight = left == (mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        mAxisLabelPaint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = (left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight())
                + (alignRight ? -mYAxis.getXOffset() : mYAxis.getXOffset());
        drawYLabels(c, x, positions, Utils.calcTextHeight(mAxisLabelPaint, "A") / 2f);
    }

    /**
     * Draws label i at fixedPosition, with its baseline offset below positions[2 i + 1].
     */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int count = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
        for (int i = 0; i < count; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        // Only the grid colour comes from the axis. MPAndroidChart also applies the grid line
        // width and dash effect.
        mGridPaint.setColor(mYAxis.getGridColor());
        float[] position = new float[2];
        if (mYAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                position[1] = mYAxis.mEntries[i];
                mTrans.pointValuesToPixel(position);
                c.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
            }
        }
        if (mYAxis.isDrawZeroLineEnabled() && mYAxis.mAxisMinimum <= 0 && mYAxis.mAxisMaximum >= 0) {
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            // The zero line reuses the grid paint here. MPAndroidChart draws it with the axis's
            // own zero-line colour and width.
            c.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        // This line is always gray and uses the default width, while MPAndroidChart takes the
        // colour and width from the axis.
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
