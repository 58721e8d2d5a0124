// Stand-in for MPAndroidChart's LineChartRenderer (v2 API): draws each data set's line and circles, the values and the highlight through the chart's Transformer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer extends Renderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mChart = chart;
        mAnimator = animator;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        int first = firstDrawnEntry(set);
        float[] pts = toPixels(set, first, drawnEntryCount(set, first));
        if (pts.length == 0) {
            return;
        }
        // Every set is drawn as straight segments with a circle on each point, and circles are
        // drawn without checking whether the set enables them. MPAndroidChart also supports cubic,
        // stepped and filled lines, and draws circles only for sets that turn them on.
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            line.lineTo(pts[i], pts[i + 1]);
        }
        c.drawPath(line, mRenderPaint);
        mRenderPaint.setPathEffect(null);

        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pts.length; i += 2) {
            mRenderPaint.setColor(set.getCircleColor());
            c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mRenderPaint.setColor(set.getCircleHoleColor());
                c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius() / 2f, mRenderPaint);
            }
        }
    }

    /**
     * The value above each drawn point of the sets that draw values.
     */
    public void drawValues(Canvas c) {
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setTypeface(set.getValueTypeface());
            int first = firstDrawnEntry(set);
            float[] pts = toPixels(set, first, drawnEntryCount(set, first));
            for (int j = 0; j < pts.length; j += 2) {
                Entry e = set.getEntryForIndex(first + j / 2);
                drawValue(c, set.getValueFormatter(), e.getVal(), e, i, pts[j], pts[j + 1] - set.getCircleRadius() * 1.75f, set.getValueTextColor());
            }
        }
    }

    /**
     * Draws one value's text centred on x, with its baseline at y, in mValuePaint's size and face.
     */
    public void drawValue(Canvas c, ValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }

    /**
     * Crossing lines through the highlighted point, if its set draws them.
     */
    public void drawHighlighted(Canvas c, Highlight highlight) {
        ILineDataSet set = highlight == null ? null : mChart.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null || !set.isDrawHighlightIndicatorsEnabled() || set.getEntryCount() == 0) {
            return;
        }
        Entry e = set.getEntryForXIndex(highlight.getXIndex());
        float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
        highlightPaint.setColor(set.getHighLightColor());
        // Both lines are always drawn, with the paint's default width. MPAndroidChart lets a set
        // turn off the vertical or the horizontal line, and it applies the set's highlight line
        // width.
        c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), highlightPaint);
        c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], highlightPaint);
    }

    /**
     * Index of the last entry at or before mMinX (or the first entry).
     */
    private int firstDrawnEntry(ILineDataSet set) {
        return set.getEntryIndex(set.getEntryForXIndex(mMinX, DataSet.Rounding.DOWN));
    }

    /**
     * Entries from first to the first one at or after mMaxX, as far as the x animation has come.
     */
    private int drawnEntryCount(ILineDataSet set, int first) {
        int last = set.getEntryIndex(set.getEntryForXIndex(mMaxX, DataSet.Rounding.UP));
        return (int) Math.ceil((last - first + 1) * mAnimator.getPhaseX());
    }

    private float[] toPixels(ILineDataSet set, int first, int count) {
        float[] pts = new float[Math.max(count, 0) * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(first + i);
            pts[2 * i] = e.getXIndex();
            pts[2 * i + 1] = e.getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }
}
