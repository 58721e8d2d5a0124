// Stand-in for MPAndroidChart's LineChart (v2 API, Chart and BarLineChartBase folded in): holds the data, lays out the view port, scrolls it by drag and draws grid, lines, axes and labels through its renderers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X index 0 to the last x value span the content width times the x scale; the view port starts at
 * a scrolled-to x value. Zooming by gesture is not built: every caller switches it off.
 */
public class LineChart extends View implements LineDataProvider {

    protected LineChartRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;

    private LineData data;
    private Legend legend;
    private Highlight highlight;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    /**
     * The default is empty, so no description is drawn; MPAndroidChart's v2 chart starts with the
     * text "Description".
     */
    private String description = "";
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    /**
     * In dp.
     */
    private float minOffset = 15f;
    /**
     * In pixels.
     */
    private float extraLeftOffset;
    private float extraTopOffset;
    private float extraRightOffset;
    private float extraBottomOffset;
    private float scaleX = 1f;
    /**
     * The x value at the content's left edge.
     */
    private float xLeft;
    private Paint infoPaint;
    private Paint gridBackgroundPaint;
    private Paint borderPaint;
    private float touchSlop;
    private float touchStartX;
    private float touchStartY;
    private float lastTouchX;
    private ChartTouchListener.ChartGesture gesture = ChartTouchListener.ChartGesture.NONE;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from the constructors, before any field initializer of a subclass.
     */
    protected void init() {
        setWillNotDraw(false);
        Utils.init(getContext());
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        legend = new Legend();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setColor(Color.DKGRAY);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
        gridBackgroundPaint = new Paint();
        gridBackgroundPaint.setColor(Color.TRANSPARENT);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /**
     * Works out the axes and the offsets again from the data.
     */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        mXAxisRenderer.computeAxis(data.getXValAverageLength(), data.getXVals());
        computeYAxis(mAxisLeft, mAxisRendererLeft);
        computeYAxis(mAxisRight, mAxisRendererRight);
        calculateOffsets();
        invalidate();
    }

    /**
     * The data's range is that of the sets on this axis, or of all sets if none is on it.
     */
    private void computeYAxis(YAxis axis, YAxisRenderer renderer) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (ILineDataSet set : data.getDataSets()) {
                if (pass == 1 || set.getAxisDependency() == axis.getAxisDependency()) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        min = Math.min(min, set.getEntryForIndex(i).getVal());
                        max = Math.max(max, set.getEntryForIndex(i).getVal());
                    }
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        axis.calculate(min, max);
        renderer.computeAxis(axis.mAxisMinimum, axis.mAxisMaximum);
    }

    /**
     * No room is kept here for the legend; MPAndroidChart adds the legend's height or width to the
     * offsets when the legend is enabled.
     */
    private void calculateOffsets() {
        float left = yLabelsWidth(mAxisLeft) + extraLeftOffset;
        float right = yLabelsWidth(mAxisRight) + extraRightOffset;
        float top = extraTopOffset;
        float bottom = extraBottomOffset;
        if (mXAxis.isEnabled()) {
            float xLabels = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += xLabels;
            } else {
                top += xLabels;
            }
        }
        float min = Utils.convertDpToPixel(minOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
    }

    private float yLabelsWidth(YAxis axis) {
        if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        Paint paint = new Paint();
        paint.setTextSize(axis.getTextSize());
        paint.setTypeface(axis.getTypeface());
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(i)));
        }
        return width + 2 * axis.getXOffset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
    }

    private float deltaX() {
        return data == null ? 1f : Math.max(data.getXValCount() - 1, 1);
    }

    private float visibleXRange() {
        return deltaX() / scaleX;
    }

    /**
     * Keeps the view port within the x values and sets up the transformers for it.
     */
    private void prepareTransformers() {
        xLeft = Math.max(0f, Math.min(xLeft, deltaX() - visibleXRange()));
        mLeftAxisTransformer.prepareMatrixValuePx(xLeft, visibleXRange(), mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.prepareMatrixValuePx(xLeft, visibleXRange(), mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            float x = getWidth() / 2f - infoPaint.measureText(noDataText) / 2f;
            canvas.drawText(noDataText, x, getHeight() / 2f, infoPaint);
            if (noDataTextDescription != null) {
                x = getWidth() / 2f - infoPaint.measureText(noDataTextDescription) / 2f;
                canvas.drawText(noDataTextDescription, x, getHeight() / 2f + infoPaint.getTextSize() * 1.5f, infoPaint);
            }
            return;
        }
        calculateOffsets();
        prepareTransformers();
        if (!mXAxis.isAxisModulusCustom()) {
            // As many labels as fit side by side.
            float visibleLabels = (visibleXRange() + 1) * mXAxis.mLabelRotatedWidth;
            mXAxis.mAxisLabelModulus = Math.max(1, (int) Math.ceil(visibleLabels / mViewPortHandler.contentWidth()));
        }
        mXAxisRenderer.calcXBounds(this, mXAxis.mAxisLabelModulus);
        mRenderer.calcXBounds(this, mXAxis.mAxisLabelModulus);

        RectF content = mViewPortHandler.getContentRect();
        canvas.drawRect(content, gridBackgroundPaint);
        int clip = canvas.save();
        canvas.clipRect(content);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mRenderer.drawData(canvas);
        mRenderer.drawHighlighted(canvas, highlight);
        canvas.restoreToCount(clip);

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        }
        drawLegend(canvas);
        if (!description.isEmpty()) {
            float x = getWidth() - mViewPortHandler.offsetRight() - infoPaint.measureText(description);
            canvas.drawText(description, x, getHeight() - mViewPortHandler.offsetBottom() - infoPaint.getTextSize() / 2f, infoPaint);
        }
    }

    /**
     * A row of coloured squares with their labels in the chart's bottom left corner.
     */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        // Only the legend's colours, labels, text size, typeface, text colour and offsets are
        // read; MPAndroidChart also honours its position, form shape and word wrapping.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(legend.getTextSize());
        paint.setTypeface(legend.getTypeface());
        float size = legend.getTextSize();
        float x = mViewPortHandler.contentLeft();
        float y = getHeight() - legend.getYOffset();
        for (int i = 0; i < legend.getColors().length; i++) {
            paint.setColor(legend.getColors()[i]);
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size + legend.getXOffset();
            paint.setColor(legend.getTextColor());
            canvas.drawText(legend.getLabels()[i], x, y, paint);
            x += paint.measureText(legend.getLabels()[i]) + 2 * legend.getXOffset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // Only down, move, up and cancel are handled, so gestureListener is never told of a long
        // press, double tap, fling or scale, as MPAndroidChart's touch listener would tell it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                lastTouchX = touchStartX;
                gesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, gesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == ChartTouchListener.ChartGesture.NONE && dragEnabled && Math.abs(event.getX() - touchStartX) > touchSlop) {
                    gesture = ChartTouchListener.ChartGesture.DRAG;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (gesture == ChartTouchListener.ChartGesture.DRAG) {
                    float dx = event.getX() - lastTouchX;
                    xLeft -= dx / mViewPortHandler.contentWidth() * visibleXRange();
                    prepareTransformers();
                    invalidate();
                    if (gestureListener != null) {
                        // dx is the move since the previous event, not since the drag began as in
                        // MPAndroidChart; dy is always 0 because the chart only scrolls sideways.
                        gestureListener.onChartTranslate(event, dx, 0f);
                    }
                }
                lastTouchX = event.getX();
                break;
            // Lifting the finger stops the scroll at once; MPAndroidChart keeps scrolling after a
            // fling while drag deceleration is on.
            case MotionEvent.ACTION_UP:
                if (gesture == ChartTouchListener.ChartGesture.NONE
                        && Math.abs(event.getX() - touchStartX) <= touchSlop && Math.abs(event.getY() - touchStartY) <= touchSlop) {
                    gesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    selectByTouch(event.getX(), event.getY());
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, gesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, gesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void selectByTouch(float x, float y) {
        // Tapping the value that is already highlighted keeps it selected; MPAndroidChart clears
        // the highlight on such a second tap and reports nothing selected.
        Highlight h = data.isHighlightEnabled() ? getHighlightByTouchPoint(x, y) : null;
        highlight = h;
        if (selectionListener != null) {
            if (h == null) {
                selectionListener.onNothingSelected();
            } else {
                Entry e = data.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
                selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /**
     * Among the sets with an entry at the touched x index, the one whose point is nearest the
     * touch vertically.
     */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        prepareTransformers();
        float[] touched = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(touched);
        int xIndex = Math.round(touched[0]);
        Highlight nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex(xIndex, DataSet.Rounding.CLOSEST);
            if (e == null || e.getXIndex() != xIndex) {
                continue;
            }
            float[] point = new float[]{e.getXIndex(), e.getVal()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(point);
            if (Math.abs(point[1] - y) < nearestDistance) {
                nearestDistance = Math.abs(point[1] - y);
                nearest = new Highlight(xIndex, i);
            }
        }
        return nearest;
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : data.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public RectF getContentRect() {
        return mViewPortHandler.getContentRect();
    }

    @Override
    public int getLowestVisibleXIndex() {
        prepareTransformers();
        return (int) Math.ceil(xLeft);
    }

    @Override
    public int getHighestVisibleXIndex() {
        prepareTransformers();
        return Math.min((int) Math.floor(xLeft + visibleXRange()), (int) deltaX());
    }

    /**
     * Without zoom gestures the x scale is the minimum given; one screen then shows 1 / scaleX of
     * the x values. The y scale stays 1.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        this.scaleX = Math.max(1f, scaleX);
        invalidate();
    }

    /**
     * Scrolls so that xIndex is at the left edge, as far as the x values allow.
     */
    public void moveViewToX(float xIndex) {
        xLeft = xIndex;
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateX(durationMillis, easing);
    }

    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Nothing fills the bitmap before drawing, so areas the chart leaves empty stay
        // transparent; MPAndroidChart first draws the view's background, or white when there is
        // none.
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Pinch zoom is not built, so there is nothing to switch.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Double-tap zoom is not built, so there is nothing to switch.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * In dp.
     */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    /**
     * Room in dp added around the content, beyond what the labels take.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = Utils.convertDpToPixel(offset);
    }

    /**
     * The stand-in logs nothing.
     */
    public boolean isLogEnabled() {
        return false;
    }
}
