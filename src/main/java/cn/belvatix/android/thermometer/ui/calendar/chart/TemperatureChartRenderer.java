/*
 * Draws the temperature line chart on top of the inherited line renderer. Before the lines are
 * drawn, the area under each visible data set down to the content bottom is filled white. This
 * fill goes into a separate layer, together with the X-axis renderer's background. Each value
 * label is preceded by a highlight marker unless it is skipped near the right edge. In vertical
 * mode a bubble bitmap is placed above or below the point. The flags set through setDrawEditor,
 * setEnableSkipLastHighlight and setVertical are read on every drawValue call, so they take effect
 * on the next redraw.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class TemperatureChartRenderer extends ShowValueLineChartRenderer {

    /**
     * When true, drawEditor draws the bubble bitmap behind a value. It has no effect unless
     * vertical is also set, since only the vertical branches of drawValue call drawEditor.
     */
    private boolean drawEditor;
    /**
     * When true, drawHighlight skips points lying within two X-axis grid widths of the content's
     * right edge.
     */
    private boolean enableSkipLastHighlight;
    /**
     * Switches drawValue to the bubble layout and forces the value colour to white_transparent_cc.
     */
    private boolean vertical;

    /**
     * Height in pixels of the straight bubble bitmap, read once in the constructor and used to
     * decide whether a bubble fits above a point.
     */
    private float editorHeight = 0f;
    /**
     * Gap of 12dp between a point and its label or bubble.
     */
    private float valOffset;
    private float editorTextDistance;
    private float textSize;

    /**
     * Scratch buffer of point coordinates, resized in drawBackground to fit every entry pair of
     * the current data set.
     */
    private float[] lineBuffer = new float[4];

    public TemperatureChartRenderer(LineDataProvider chart, ChartAnimator animator,
                                    ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        LineChart lineChart = (LineChart) mChart;
        // The bitmap is decoded only to learn its height. The renderer must be built for a
        // LineChart, since mChart is cast here.
        Bitmap bmp = BitmapFactory.decodeResource(lineChart.getResources(), R.drawable.chart_value_container_straight);
        editorHeight = bmp.getHeight();
        valOffset = Utils.convertDpToPixel(12.0F);
        editorTextDistance = Utils.convertDpToPixel(1.0F);
        textSize = Utils.convertDpToPixel(14.0F);
    }

    /**
     * Fills the area below every visible, non-empty line with white.
     */
    private void drawBackground(Canvas c) {
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (ILineDataSet dataSet : dataSets) {

            // Hidden or empty sets get no fill.
            if (!dataSet.isVisible() || dataSet.getEntryCount() <= 0)
                continue;

            drawBackground(c, dataSet);
        }
    }

    private void drawBackground(Canvas c, ILineDataSet dataSet) {
        int entryCount = dataSet.getEntryCount();
        boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        // A stepped pair writes four points (e1, two corners, e2), a plain pair two.
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // The animation phase, clamped to 0..1, limits how far along X the fill reaches, while
        // phaseY scales each value.
        float phaseX = Math.max(0.0F, Math.min(1.0F, this.mAnimator.getPhaseX()));
        float phaseY = this.mAnimator.getPhaseY();

        this.mRenderPaint.setStyle(Paint.Style.STROKE);
        Canvas canvas = c;

        // The visible X range is widened to at least one entry pair. If minX and maxX resolve to
        // the same entry the start steps back one, and the end is at least minx + 2, capped at the
        // entry count.
        int minx = mMinX < 0 ? 0 : mMinX;
        Entry entryFrom = dataSet.getEntryForXIndex(minx, DataSet.Rounding.DOWN);
        Entry entryTo = dataSet.getEntryForXIndex(this.mMaxX, DataSet.Rounding.UP);
        int diff = entryFrom == entryTo ? 1 : 0;
        minx = Math.max(dataSet.getEntryIndex(entryFrom) - diff, 0);
        int maxx = Math.min(Math.max(minx + 2, dataSet.getEntryIndex(entryTo) + 1), entryCount);
        int range = maxx - minx;
        // count is the exclusive end index after animation, e.g. minx 0, maxx 10 and phaseX 0.5
        // give ceil(5.0) = 5, so pairs up to entry 4 are filled.
        int count = (int) Math.ceil((float) range * phaseX + (float) minx);
        // The buffer holds pointsPerEntryPair points for every pair in the set, two floats each.
        // Ten plain entries need max(2*9, 2)*2 = 36 floats.
        if (lineBuffer.length != Math.max(pointsPerEntryPair * (entryCount - 1), pointsPerEntryPair) * 2)
            lineBuffer = new float[Math.max(pointsPerEntryPair * (entryCount - 1), pointsPerEntryPair) * 2];

        Entry e1 = dataSet.getEntryForIndex(minx);
        if (e1 == null)
            return;
        int j = 0;

        Path path = new Path();
        float firstX = 0;
        // Each step joins entry x-1 to entry x, and starting at minx + 1 keeps x-1 in range. When
        // count is 1 and minx is 0, the loop runs once, pairing entry 0 with itself.
        for (int x = count > 1 ? minx + 1 : minx; x < count; x++) {
            e1 = dataSet.getEntryForIndex(x == 0 ? 0 : x - 1);
            Entry e2 = dataSet.getEntryForIndex(x);
            if (e1 == null || e2 == null)
                continue;
            int originalJ = j;
            this.lineBuffer[j++] = e1.getXIndex();
            this.lineBuffer[j++] = e1.getVal() * phaseY;
            if (isDrawSteppedEnabled) {
                this.lineBuffer[j++] = e2.getXIndex();
                this.lineBuffer[j++] = e1.getVal() * phaseY;
                this.lineBuffer[j++] = e2.getXIndex();
                this.lineBuffer[j++] = e1.getVal() * phaseY;
            }

            this.lineBuffer[j++] = e2.getXIndex();
            this.lineBuffer[j++] = e2.getVal() * phaseY;

            // The buffer is converted from value space to pixels, then the pair just written at
            // originalJ is read back.
            trans.pointValuesToPixel(this.lineBuffer);

            float startX = lineBuffer[originalJ];
            // Indexes originalJ + 2 and + 3 hold the pair's second point, which in stepped mode is
            // the corner at e2's x and e1's value.
            float endX = lineBuffer[originalJ + 2];

            // The first pair starts the outline at the content bottom below its first point and
            // rises to that point.
            if (originalJ == 0) {
                firstX = lineBuffer[originalJ];
                path.moveTo(firstX, mChart.getContentRect().bottom);
                path.lineTo(startX, lineBuffer[originalJ + 1]);
            }
            path.lineTo(endX, lineBuffer[originalJ + 3]);
            // After the last pair the outline drops to the bottom and runs back along it to
            // firstX, so the closed path covers the area under the line.
            if (x + 1 >= count) { // last
                path.lineTo(endX, mChart.getContentRect().bottom);
                path.lineTo(firstX, mChart.getContentRect().bottom);
            }
        }

        // Nothing is filled when no pair was written. The new Paint keeps its default fill style,
        // unlike mRenderPaint, which was set to stroke above.
        if (j > 0) {
            path.close();
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.WHITE);
            canvas.drawPath(path, backgroundPaint);
        }
    }

    @Override
    public void drawData(Canvas c) {
        // Timestamps are logged around the custom drawing only when the chart's log flag is on.
        if (((LineChart) mChart).isLogEnabled()) {
            long beforeCustomDrawData = System.currentTimeMillis();
            Log.i("", "beforeCustomDrawData: " + beforeCustomDrawData);
        }
        // The white fill and the X-axis background are drawn into an opaque layer that is
        // composited at restoreToCount. Only then does super.drawData draw the lines, so they stay
        // on top of the fill.
        int i = c.saveLayerAlpha(0, 0, c.getWidth(), c.getHeight(), 255, Canvas.ALL_SAVE_FLAG);
        drawBackground(c);
        ((BelvatixTemperatureChart) mChart).getXAxisRenderer().drawBackground(((BelvatixTemperatureChart) mChart).getContext());
        c.restoreToCount(i);
        super.drawData(c);
        if (((BelvatixTemperatureChart) mChart).isLogEnabled()) {
            long afterCustomDrawData = System.currentTimeMillis();
            Log.i("", "afterCustomDrawData: " + afterCustomDrawData);
        }
    }

    @Override
    public void drawValue(Canvas c, ValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        // In vertical mode the passed colour is replaced with white_transparent_cc.
        if (vertical) {
            color = CommonUtil.getColor(((BelvatixTemperatureChart) mChart).getContext(), R.color.white_transparent_cc);
        }
        // The highlight is drawn first so the value text lands over it.
        drawHighlight(c, x, y);
        // Width is measured on the raw float's string, not on the formatter's output. It is used
        // to shift the text in the vertical layout.
        float textWidth = mValuePaint.measureText("" + value);
        float valueMargin = Utils.convertDpToPixel(Constants.VERTICAL_CHART_VALUE_LEFT_MARGIN);
        float valueVerticalOffset = Utils.convertDpToPixel(Constants.VERTICAL_CHART_VALUE_VERTICAL_MARGIN);
        float valueVerticalOffsetReverse = Utils.convertDpToPixel(Constants.VERTICAL_CHART_VALUE_VERTICAL_MARGIN_REVERSE);
        if (!vertical) {
            float valueTextSize = Utils.convertDpToPixel(BelvatixTemperatureChart.VALUE_TEXT_SIZE);
            // If a label 12dp above the point would cross the content top, it goes below the point
            // by the offset plus the text size instead.
            if (y - valOffset - valueTextSize < mViewPortHandler.contentTop()) {
                super.drawValue(c, formatter, value, entry, dataSetIndex, x, valOffset + y + valueTextSize, color);
            } else {
                super.drawValue(c, formatter, value, entry, dataSetIndex, x, y - valOffset, color);
            }
        } else if (y - valOffset - editorHeight < mViewPortHandler.contentTop()) {
            drawEditor(c, x, valOffset + y, false);
            super.drawValue(c, formatter, value, entry, dataSetIndex, x - valueMargin + textWidth / 2, valOffset + y + valueVerticalOffsetReverse, color);
        } else {
            drawEditor(c, x, y - valOffset - editorHeight, true);
            super.drawValue(c, formatter, value, entry, dataSetIndex, x - valueMargin + textWidth / 2, y - valOffset - valueVerticalOffset, color);
        }
    }

    private void drawHighlight(Canvas c, float x, float y) {
        // With skipping on, a point is skipped when x plus twice the grid width exceeds
        // contentRight + 0.1. For example, contentRight 1000, grid width 50 and x 920 give 1020,
        // so there is no highlight.
        if (!enableSkipLastHighlight ||
                !(((BelvatixTemperatureChart) mChart).getXAxisRenderer().getGridWidth() * 2 + x > mViewPortHandler.contentRight() + 0.1f)) {
            Paint paint = new Paint();
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            // The circle takes the selected entry's colour only for a TemperatureEntry; otherwise
            // the new Paint's default colour is used.
            if (selectEntry instanceof TemperatureEntry) {
                circlePaint.setColor(((TemperatureEntry) selectEntry).getColor());
            }
            paint.setColor(CommonUtil.getColor(((BelvatixTemperatureChart) mChart).getContext(), R.color.main_color));
            paint.setStrokeWidth(Utils.convertDpToPixel(Constants.TEMPERATURE_CHART_HIGHTLIGHT_LINE_WIDTH));
            // The vertical line runs from 4dp below the point to 5dp below the content bottom.
            c.drawLine(x, y + Utils.convertDpToPixel(4f), x, mViewPortHandler.contentBottom() + Utils.convertDpToPixel(5f), paint);
            c.drawCircle(x, y, Utils.convertDpToPixel(Constants.CHART_HIGHLIGHT_CIRCLE_RADIOUS), circlePaint);
            if (mChart instanceof BelvatixTemperatureChart) {
                BelvatixTemperatureChart temperatureChart = (BelvatixTemperatureChart) mChart;
                Bitmap bmp = BitmapFactory.decodeResource(temperatureChart.getResources(), R.drawable.icon_chart_chosen_pressed);
                c.drawBitmap(bmp, x - bmp.getWidth() / 2, mViewPortHandler.contentBottom() - bmp.getHeight() + Utils.convertDpToPixel(30.0F), new Paint());
                TemperatureXAxisRenderer temperatureXAxisRenderer = temperatureChart.getXAxisRenderer();
                // Axis labels are drawn again after the line and icon so they stay visible over
                // them.
                temperatureXAxisRenderer.renderAxisLabels(c);
            }
        }
    }

    private void drawEditor(Canvas c, float x, float y, boolean straight) {
        // Draws only when enabled and the chart is a BelvatixTemperatureChart; y is the bubble's
        // top edge.
        if (drawEditor && mChart instanceof BelvatixTemperatureChart) {
            Bitmap bmp;
            // straight picks the bubble drawn above the point, otherwise the reversed one below
            // it. Either is centred horizontally on x.
            if (straight) {
                bmp = BitmapFactory.decodeResource(((BelvatixTemperatureChart) mChart).getResources(), R.drawable.chart_value_container_straight);
            } else {
                bmp = BitmapFactory.decodeResource(((BelvatixTemperatureChart) mChart).getResources(), R.drawable.chart_value_container_reverse);
            }
            c.drawBitmap(bmp, x - bmp.getWidth() / 2, y, new Paint());
        }
    }

    public boolean isDrawEditor() {
        return drawEditor;
    }

    public void setDrawEditor(boolean drawEditor) {
        this.drawEditor = drawEditor;
    }

    public void setEnableSkipLastHighlight(boolean enableSkipLastHighlight) {
        this.enableSkipLastHighlight = enableSkipLastHighlight;
    }

    /**
     * Read on each drawValue call; setting it does not trigger a redraw.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
