/*
 * Draws the X axis of an MPAndroidChart temperature line chart. Each visible day gets two stacked
 * text rows, from the axis values and from cdValues, and can get a column of body status squares
 * with icons or mucus text. drawBackground paints a colored column per day, titles runs of the red
 * or green color, and sets gridWidth, which the label, grid and skip-last logic read.
 * drawBackground, drawPeriodText and drawBodyStatusIcon draw on the canvas field that
 * renderGridLines stores, so they rely on renderGridLines having run first. computeAxis sizes
 * labels from an average character count, not from the actual label strings.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.CervicalMucus;
import cn.belvatix.be.model.bodystatus.MenstruationInfo;
import cn.belvatix.be.model.bodystatus.SexInfo;
import cn.belvatix.be.model.bodystatus.SpottingInfo;

import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Temperature Line chart X axis renderer
 */
public class TemperatureXAxisRenderer extends XAxisRenderer {

    /**
     * One color int per x index, read by drawBackground; 0 leaves that day's column unpainted, and
     * other values are compared with resource colors to find period and fertile runs.
     */
    private List<Integer> colors;
    /**
     * Color used for a day whose next day has a different, non-white color, which marks the last
     * column of a run.
     */
    private int defaultColor;
    /**
     * Canvas from the latest renderGridLines call; drawBackground, drawPeriodText and
     * drawBodyStatusIcon draw here instead of on a canvas argument.
     */
    private Canvas canvas;
    /**
     * Second label row, indexed like the axis values, so it needs an entry for every index
     * drawLabels reaches.
     */
    protected List<String> cdValues;

    protected boolean disableSkipFirst;
    protected boolean enableSkipLast;
    protected BelvatixTemperatureChart temperatureChart;
    /**
     * One list of body status entries per x index, read by drawLabels only when drawBodyStatus is
     * set.
     */
    protected List<List<BodyStatusModel>> bodyStatusList;
    protected boolean drawBodyStatus;
    /**
     * Pixel width of one day column, set on each drawBackground pass and 0 before the first one;
     * it sets the width of the status grid and the margin for enableSkipLast.
     */
    protected float gridWidth;

    public List<String> getCdValues() {
        return cdValues;
    }

    public void setCdValues(List<String> mCdValues) {
        this.cdValues = mCdValues;
    }

    /**
     * Don't skip first
     */
    public void setDisableSkipFirst(boolean disableSkipFirst) {
        this.disableSkipFirst = disableSkipFirst;
    }

    /**
     * Set temperatureChart
     *
     * @param temperatureChart temperatureChart
     */
    public void setTemperatureChart(BelvatixTemperatureChart temperatureChart) {
        this.temperatureChart = temperatureChart;
    }

    /**
     * Set body status list
     *
     * @param bodyStatusList body status list
     */
    public void setBodyStatusList(List<List<BodyStatusModel>> bodyStatusList) {
        this.bodyStatusList = bodyStatusList;
    }

    /**
     * Draw body status
     *
     * @param drawBodyStatus Draw body status
     */
    public void setDrawBodyStatus(boolean drawBodyStatus) {
        this.drawBodyStatus = drawBodyStatus;
    }

    /**
     * Constructor
     *
     * @param viewPortHandler ViewPortHandler
     * @param xAxis           XAxis
     * @param trans           Transformer
     */
    public TemperatureXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /**
     * Set color position data
     *
     * @param colors color position
     */
    public void setData(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Set default color
     *
     * @param color ChartBackgroundColor
     */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    @Override
    public void renderGridLines(Canvas c) {
        // Stores the canvas before delegating so that the background, period titles and status
        // icons can be drawn on it later.
        canvas = c;
        super.renderGridLines(c);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, PointF anchor) {

        // The label paint is reset from the axis settings on each call because computeAxis and
        // other renderers share it.
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

        // Only the x slot is used; the array is reused for each index and converted in place from
        // an x index to pixels.
        float[] position = new float[]{0f, 0f};

        // The first label that falls inside the view is skipped unless disableSkipFirst is set;
        // the flag turns false only in the else branch, so only that one label is skipped.
        boolean skipFirst = true;
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {

            position[0] = i;

            mTrans.pointValuesToPixel(position);

            // Indices whose pixel x is outside the content bounds draw nothing and do not use up
            // the skipFirst flag.
            if (mViewPortHandler.isInBoundsX(position[0])) {

                String label = mXAxis.getValues().get(i);
                String cdDay = cdValues.get(i);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2 && position[0] + width > mViewPortHandler.getChartWidth())
                            position[0] -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The first label moves right by half its width so that its left edge does
                        // not clip at the axis start.
                        position[0] += width / 2;
                    }
                }

                if (disableSkipFirst || !skipFirst) {

                    // With enableSkipLast, the whole loop stops at the first label lying less than
                    // two columns from contentRight, e.g. gridWidth 30, contentRight 500 and x 450
                    // gives 510 > 500.1, so no label from there rightward is drawn.
                    if (enableSkipLast && position[0] + 2 * gridWidth > mViewPortHandler.contentRight() + 0.1f) {
                        return;
                    }

                    // The axis label is drawn 8 dp below the content and the cd value 21 dp below
                    // it, both at the same x.
                    drawLabel(c, label, i, position[0], mViewPortHandler.contentBottom() + Utils.convertDpToPixel(8), anchor, labelRotationAngleDegrees);
                    drawLabel(c, cdDay, i, position[0], mViewPortHandler.contentBottom() + Utils.convertDpToPixel(21), anchor, labelRotationAngleDegrees);

                    if (drawBodyStatus) {
                        List<BodyStatusModel> bodyStatuses = bodyStatusList.get(i);

                        float bodyStatusStartXPos = position[0];
                        // The body status block starts 35 dp below the content, under both text
                        // rows, and is centered on the label's x.
                        float bodyStatusStartYPos = mViewPortHandler.contentBottom() + Utils.convertDpToPixel(35);
                        float squareHeight = Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_HEIGHT);
                        // The grid is drawn before the icons so that the icons paint over its
                        // lines.
                        this.drawBodyStatusGrid(c, bodyStatusStartXPos, bodyStatusStartYPos, squareHeight, Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_NUMBER);
                        this.drawBodyStatus(c, bodyStatuses, squareHeight, bodyStatusStartXPos, bodyStatusStartYPos);
                    }
                } else {
                    skipFirst = false;
                }
            }
        }
    }

    @Override
    public void computeAxis(float xValAverageLength, List<String> xValues) {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

        // A string of 'h' repeated for the rounded average label length stands in for a typical
        // label; its width and the height of "Q" size every label.
        StringBuilder widthText = new StringBuilder();

        int xValChars = Math.round(xValAverageLength);
        int i = 0;
        while (i < xValChars) {
            widthText.append('h');
            i++;
        }

        FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, widthText.toString());
        float labelWidth = labelSize.width;
        float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");

        FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight,
                mXAxis.getLabelRotationAngle());

        StringBuilder space = new StringBuilder();

        // The label spacing is measured the same way, as that many 'h' characters, and half of its
        // width is added to each label width.
        int xValSpaceChars = mXAxis.getSpaceBetweenLabels();
        int j = 0;
        while (j < xValSpaceChars) {
            space.append('h');
            j++;
        }

        FSize spaceSize = Utils.calcTextSize(mAxisLabelPaint, space.toString());

        mXAxis.mLabelWidth = Math.round(labelWidth + spaceSize.width / 2);
        mXAxis.mLabelHeight = Math.round(labelHeight);
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width + spaceSize.width / 2);
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);
        // Stores the labels that drawLabels later reads with getValues().get(i).
        mXAxis.setValues(xValues);
    }

    /**
     * Draw body status grid
     *
     * @param c            Canvas
     * @param xPos         Start x position
     * @param yPos         Start y position
     * @param squareHeight Square height
     * @param squareNumber Square number
     */
    private void drawBodyStatusGrid(Canvas c, float xPos, float yPos, float squareHeight, int squareNumber) {
        // The outline is gridWidth wide, centered on xPos, and squareNumber squares tall; lines
        // follow at each square's bottom edge, e.g. squareHeight 20 and 5 squares give a 100 px
        // box with lines at +20, +40, +60, +80 and +100, the last one on the box bottom.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(CommonUtil.getColor(temperatureChart.getContext(), R.color.chart_grid));
        paint.setStyle(Paint.Style.STROKE);
        c.drawRect(xPos - gridWidth / 2, yPos, xPos + gridWidth / 2, yPos + squareNumber * squareHeight, paint);

        for(int i = 1; i <= squareNumber; i ++) {
            c.drawLine(xPos - gridWidth / 2, yPos + i * squareHeight ,xPos + gridWidth / 2, yPos + i * squareHeight, paint);
        }
    }

    /**
     * Draw body status
     *
     * @param c            Canvas
     * @param bodyStatuses Body status
     * @param squareHeight Grid square height
     */
    private void drawBodyStatus(Canvas c, List<BodyStatusModel> bodyStatuses, float squareHeight, float xPos, float yPos) {

        // Each status type has a fixed row, with its icon centered at (row + 0.5) squares below
        // yPos: volume row 0, cramps row 1, spotting row 2, sex row 3 and mucus text row 4.
        // Several entries for one day can fill several rows.
        for (BodyStatusModel bodyStatus : bodyStatuses) {
            BodyStatus.StatusType statusType = BodyStatus.StatusType.fromValue(bodyStatus.getType());
            switch (statusType) {
                case PERIOD: {
                    // The detail field holds JSON that Gson parses into the info class matching
                    // the status type.
                    MenstruationInfo menstruationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MenstruationInfo.class);

                    //Draw volume
                    if (menstruationInfo.getVolume() > MenstruationInfo.Volume.UNKNOWN.getValue()) {
                        int iconId = 0;
                        if (menstruationInfo.getVolume() == MenstruationInfo.Volume.LIGHT.getValue()) {
                            iconId = R.drawable.icon_chart_volume_little;
                        } else if (menstruationInfo.getVolume() == MenstruationInfo.Volume.MEDIUM.getValue()) {
                            iconId = R.drawable.icon_chart_volume_medium;
                        } else if (menstruationInfo.getVolume() == MenstruationInfo.Volume.HEAVY.getValue()) {
                            iconId = R.drawable.icon_chart_volume_lots;
                        }
                        this.drawBodyStatusIcon(xPos, yPos + (float) (0.5 * squareHeight), iconId);
                    }

                    //Draw cramp
                    if (menstruationInfo.getCramps() > MenstruationInfo.Cramps.UNKNOWN.getValue()) {
                        this.drawBodyStatusIcon(xPos, yPos + (float) (1.5 * squareHeight), R.drawable.icon_chart_cramp);
                    }
                    break;
                }
                case SPOTTING: {
                    SpottingInfo spottingInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SpottingInfo.class);

                    // Spotting and sex draw a single icon whenever their value is above UNKNOWN.
                    if (spottingInfo.getVolume() > SpottingInfo.Volume.UNKNOWN.getValue()) {
                        this.drawBodyStatusIcon(xPos, yPos + (float) (2.5 * squareHeight), R.drawable.icon_chart_spotting);
                    }
                    break;
                }
                case SEX: {
                    SexInfo sexInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SexInfo.class);

                    if (sexInfo.getType() > SexInfo.SexType.UNKNOWN.getValue()) {
                        this.drawBodyStatusIcon(xPos, yPos + (float) (3.5 * squareHeight), R.drawable.icon_chart_sex);
                    }
                    break;
                }
                case MUCUS: {
                    CervicalMucus cervicalMucus = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), CervicalMucus.class);

                    if (cervicalMucus != null) {
                        // A texture that matches none of the five known values leaves the text
                        // empty, so nothing visible is drawn in the row.
                        String text = "";
                        if (cervicalMucus.getTexture() == CervicalMucus.Texture.EGG_WHITE.getValue()) {
                            text = temperatureChart.getContext().getString(R.string.vertical_temperature_chart_mucus_egg_white_text);
                        } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.DRY.getValue()) {
                            text = temperatureChart.getContext().getString(R.string.vertical_temperature_chart_mucus_dry_text);
                        } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.STICKY.getValue()) {
                            text = temperatureChart.getContext().getString(R.string.vertical_temperature_chart_mucus_sticky_text);
                        } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.CREAMY.getValue()) {
                            text = temperatureChart.getContext().getString(R.string.vertical_temperature_chart_mucus_creamy_text);
                        } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.WATERY.getValue()) {
                            text = temperatureChart.getContext().getString(R.string.vertical_temperature_chart_mucus_watery_text);
                        }

                        Paint paint = new Paint();
                        float textSize = Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_MUCUS_TEXT_SIZE);
                        paint.setColor(CommonUtil.getColor(temperatureChart.getContext(), R.color.black_transparent_87));
                        paint.setTextSize(textSize);
                        paint.setAntiAlias(true);
                        // Text is centered on xPos by its measured width; the baseline sits half a
                        // text size below the center of the fifth row.
                        c.drawText(text, xPos - paint.measureText(text) / 2, yPos + (float) (4.5 * squareHeight) + textSize / 2, paint);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Draw status icon
     *
     * @param xPos       Icon x position
     * @param yPos       Icon y position
     * @param resourceId Icon resource id
     */
    private void drawBodyStatusIcon(float xPos, float yPos, int resourceId) {
        // The bitmap is decoded from resources on every call and centered on the given point using
        // its pixel size.
        final Bitmap bmp = BitmapFactory.decodeResource(temperatureChart.getResources(), resourceId);
        canvas.drawBitmap(bmp, xPos - bmp.getWidth() / 2, yPos - bmp.getHeight() / 2, new Paint());
    }

    /**
     * Draw status color background
     *
     * @param context Context
     */
    public void drawBackground(Context context) {

        // Each day i spans from pixel x of i to pixel x of i + 1; the two arrays hold those edges.
        float[] position = new float[]{0f, 0f};
        float[] positionNext = new float[]{0f, 0f};

        // start is the x index where the current red or green run began, and lastColor is the
        // color of the previous painted column; both stay valid across the loop to find run
        // boundaries.
        int start = 0;
        int lastColor = 0;

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(CommonUtil.getColor(context, R.color.chart_period_title_color));
        textPaint.setTextSize(Utils.convertDpToPixel(Constants.TEMPERATURE_CHART_PERIOID_TITLE_TEXT_SIZE));
        // SRC_ATOP draws the title only where the destination already has pixels.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        for (int i = mMinX; i < mMaxX; i++) {

            position[0] = i;
            positionNext[0] = i + 1;

            mTrans.pointValuesToPixel(position);
            mTrans.pointValuesToPixel(positionNext);

            //Width of one grid column
            this.gridWidth = positionNext[0] - position[0];

            // Each day needs the next day's color, so the loop ends at the last index that has a
            // successor in colors.
            if (i + 1 >= colors.size())
                break;

            // Days with color 0 are skipped entirely and do not end a run, so a run can continue
            // across them.
            if (colors.get(i) != 0) {
                int color = colors.get(i);

                //Use default color when the next day's status differs
                if (colors.get(i).intValue() != colors.get(i + 1).intValue() && colors.get(i + 1) != CommonUtil.getColor(context, R.color.white)) {
                    color = defaultColor;
                }

                // A color change closes the previous run; if that run was red or green, its title
                // is centered between start and i in pixels. A run still open when the loop ends
                // gets no title.
                if (color != lastColor) {

                    if (lastColor == CommonUtil.getColor(context, R.color.icon_red) || lastColor == CommonUtil.getColor(context, R.color.icon_green)) {
                        float[] startPos = new float[]{start, 0};
                        float[] endPos = new float[]{i, 0};

                        mTrans.pointValuesToPixel(startPos);
                        mTrans.pointValuesToPixel(endPos);

                        // Red runs get the period title and green runs the fertile title;
                        // drawPeriodText leaves out a title that does not fit.
                        if (lastColor == CommonUtil.getColor(context, R.color.icon_red)) {
                            drawPeriodText(textPaint, startPos[0], endPos[0], mViewPortHandler.contentBottom() - Constants.TEMPERATURE_CHART_PERIOID_TEXT_Y_POS, context.getString(R.string.chart_period_title));
                        } else {
                            drawPeriodText(textPaint, startPos[0], endPos[0], mViewPortHandler.contentBottom() - Constants.TEMPERATURE_CHART_PERIOID_TEXT_Y_POS, context.getString(R.string.chart_fertile_title));
                        }
                    }

                    lastColor = color;

                    // A new run start is recorded only for red or green, the two colors that get
                    // titles.
                    if (color == CommonUtil.getColor(context, R.color.icon_red) || color == CommonUtil.getColor(context, R.color.icon_green)) {
                        start = i;
                    }
                }

                Paint backgroundPaint = new Paint();

                // Columns are drawn at alpha 153 out of 255, and main_color columns at the lighter
                // 89.
                backgroundPaint.setAlpha(153);
                if (color == CommonUtil.getColor(context, R.color.main_color)) {
                    backgroundPaint.setAlpha(89);
                }

                // A vertical gradient runs from the day's color at y 0 to -1, which is opaque
                // white as an int color, at y -contentBottom, mirrored so it repeats down the
                // content; SRC_IN keeps it only where the destination has pixels.
                backgroundPaint.setShader(new LinearGradient(0, 0, 0, -mViewPortHandler.contentBottom(), color, -1, Shader.TileMode.MIRROR));
                backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // Each column fills the full content height between the day's two pixel edges.
                canvas.drawRect(position[0], mViewPortHandler.contentTop(), positionNext[0], mViewPortHandler.contentBottom(), backgroundPaint);
            }
        }
    }

    /**
     * Draw period title
     *
     * @param paint  Paint
     * @param startX Status background start X position
     * @param endX   Status background end X position
     * @param yPos   Text y position
     * @param text   Draw text
     */
    private void drawPeriodText(Paint paint, float startX, float endX, float yPos, String text) {
        // The title is centered between startX and endX and is left out if it is wider than that
        // span, e.g. start 100, end 220 and width 60 draws it from x 130.
        float textWidth = paint.measureText(text);
        //If text width more the background width
        if (textWidth > endX - startX) {
            return;
        }
        float xPos = (startX + endX) / 2;
        canvas.drawText(text, xPos - textWidth / 2, yPos, paint);
    }

    /**
     * Get grid width
     *
     * @return Grid width
     */
    public float getGridWidth() {
        // Gives the column width from the last drawBackground pass, or 0 if that method has not
        // run yet.
        return gridWidth;
    }

    /**
     * Stop drawing labels that reach the right edge of the content
     *
     * @param enableSkipLast Enable skip last date
     */
    public void setEnableSkipLast(boolean enableSkipLast) {
        this.enableSkipLast = enableSkipLast;
    }
}
