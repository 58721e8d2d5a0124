/*
 * Draws a day-by-day line chart of temperature readings on top of MPAndroidChart's LineChart, with
 * its own renderers for the series, both y axes and the x axis. refreshView posts doRefreshAll 200
 * ms later on a Handler. doRefreshAll aligns the start date to whole screens, then getXValues
 * builds the date labels and cycle-day labels and fills timestampList. getDataSets groups readings
 * into colored line data sets, and refresh installs both and passes per-day background colors to
 * the x-axis renderer. Readings are colored by menstruation, fertile, ovulation or normal day,
 * drawn dashed when abnormal, and clamped into the plotted band by processEntry. A second tap on
 * the selected point opens a dialog whose choice replaces that reading in bbts and rebuilds the
 * data sets, so getXValues must have run before getBackgroundColors and doSingleTap.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as its own value-selected listener in init, so a selection updates selectEntry
 * and selectDataSetIndex, which onDraw and doSingleTap read.
 */
public class BelvatixTemperatureChart extends LineChart implements OnChartValueSelectedListener {

    private static final float CIRCLE_SIZE = 4f;
    private static final float LINE_WIDTH = 1f;
    public static final float VALUE_TEXT_SIZE = 14f;
    /**
     * Readings last passed to doRefreshAll; the dialog callback replaces one model in this list in
     * place and rebuilds every data set from it.
     */
    private List<TemperatureModel> bbts;
    private Entry selectEntry;
    /**
     * Holds the int default 0 until the first selection, so onDraw's index check already passes
     * before anything is selected.
     */
    private int selectDataSetIndex;
    public static final float DASHED_LINE_LENGTH = 5f;
    public static final float DASHED_SPACE_LENGTH = 5f;
    /**
     * Start date after doRefreshAll has aligned it; the dialog callback reuses it so rebuilt
     * entries keep the same x indexes.
     */
    private Date startDate;

    public BelvatixTemperatureChart(Context context) {
        super(context);
    }

    public BelvatixTemperatureChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BelvatixTemperatureChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData() {
    }

    @Override
    protected void init() {
        // The custom renderers are installed after super.init so they replace the chart's
        // defaults. axisDependency is set here because setDataSetLine reads it for every data set.
        super.init();
        axisDependency = YAxis.AxisDependency.LEFT;
        mRenderer = new TemperatureChartRenderer(this, mAnimator, mViewPortHandler);
        // A skip of 0 draws a label under every day slot.
        mXAxis.setLabelsToSkip(0);
        mXAxisRenderer = new TemperatureXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new TemperatureYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new TemperatureYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        setOnChartValueSelectedListener(this);
        setNoDataText("");
        Legend legend = getLegend();
        legend.setEnabled(false);
        setBackgroundColor(Color.WHITE);
        setGridBackgroundColor(Color.WHITE);
        setDescription("");
        setNoDataTextDescription("");
        setHardwareAccelerationEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setTouchEnabled(true);
        setDragEnabled(true);
        // A placeholder dialog; refreshView overwrites it with the caller's dialog, which
        // doRefreshAll dismisses.
        pd = new BelvatixProgressDialog(getContext());
        pd.setCanceledOnTouchOutside(false);
        // The dialog is built once, but its callback reads bbts, startDate and selectEntry, so it
        // only acts after doRefreshAll has run.
        initAlert();
    }

    public static final float Y_AXIS_TEXT_SIZE = 8f;
    public static final float X_AXIS_TEXT_SIZE = 6f;

    /**
     * Fixes the axis to exactly [minValue, maxValue]. With the forced count of 21 labels, ticks
     * fall at 20 equal steps, e.g. 35.5 to 37.5 gives (37.5 - 35.5) / 20 = 0.1 per step.
     */
    protected void setYAxis(YAxis yaxis, float minValue, final float maxValue) {
        yaxis.removeAllLimitLines();
        MyYAxisValueFormatter custom = new MyYAxisValueFormatter(getContext());
        custom.setMaxValue(maxValue);
        custom.setMinValue(minValue);
        yaxis.setValueFormatter(custom);
        yaxis.setAxisMinValue(minValue);
        yaxis.setAxisMaxValue(maxValue);

        yaxis.setDrawZeroLine(true);
        yaxis.setLabelCount(21, true);
        yaxis.setDrawTopYLabelEntry(true);
        yaxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
        yaxis.setGridColor(CommonUtil.getColor(getContext(), R.color.chart_grid));
        yaxis.setTextSize(Y_AXIS_TEXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // After the base chart draws, the selected entry's value is drawn again through the
        // temperature renderer on top of it; the instanceof test also covers a renderer other than
        // TemperatureChartRenderer.
        if (selectDataSetIndex >= 0 && mRenderer != null && mRenderer instanceof TemperatureChartRenderer) {
            TemperatureChartRenderer temperatureChartRenderer = (TemperatureChartRenderer) mRenderer;
            if (getData() != null && getData().getDataSetByIndex(selectDataSetIndex) != null) {
                LineDataSet lineDataSet = (LineDataSet) getData().getDataSetByIndex(selectDataSetIndex);
                temperatureChartRenderer.drawValue(c, lineDataSet, selectDataSetIndex, selectEntry, 0);
            }
        }
        drawXAxisTitle(c);
    }

    /**
     * Draws the date caption and the cycle-day caption centered on the content area's left edge,
     * 13 dp and 26 dp below its bottom, one per row of x labels.
     */
    protected void drawXAxisTitle(Canvas c) {
        Paint paint = new Paint();
        paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
        paint.setTextSize(Utils.convertDpToPixel(X_AXIS_TEXT_SIZE));
        paint.setAntiAlias(true);
        float textWidth = paint.measureText(getContext().getString(R.string.chart_date));
        c.drawText(getContext().getString(R.string.chart_date), mViewPortHandler.contentLeft() - textWidth / 2, mViewPortHandler.contentBottom() + Utils.convertDpToPixel(13), paint);
        textWidth = paint.measureText(getContext().getString(R.string.chart_cd_day));
        c.drawText(getContext().getString(R.string.chart_cd_day), mViewPortHandler.contentLeft() - textWidth / 2, mViewPortHandler.contentBottom() + Utils.convertDpToPixel(26), paint);
    }

    protected BelvatixProgressDialog pd;
    private TemperatureLineDataSet lastLineDataSet;

    /**
     * Stores the caller's dialog so doRefreshAll can dismiss it; the actual rebuild is deferred
     * 200 ms through mainHandler, so chart data stays unchanged until then.
     */
    protected void refreshView(final Date startDate, final Date endDate, final List<TemperatureModel> bbts, BelvatixProgressDialog pd, final int daysEachScreen, final int daysTotal) {
        this.pd = pd;

        long pdStartShowTime = System.currentTimeMillis();

        Logger.i("pd start show time: " + pdStartShowTime);

        long pdEndShowTime = System.currentTimeMillis();

        // The logged interval covers only the statements between the two clock reads.
        Logger.i("total pd show time: " + (pdEndShowTime - pdStartShowTime));

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRefreshAll(startDate, endDate, bbts, daysEachScreen, daysTotal);
            }
        }, 200);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so the
     * posted rebuild runs on that thread.
     */
    private final Handler mainHandler = new Handler();

    /**
     * daysEachScreen must be positive, since zero makes the modulo below throw
     * ArithmeticException.
     */
    protected void doRefreshAll(final Date startDate, final Date endDate, final List<TemperatureModel> bbts, final int daysEachScreen, final int daysTotal) {
        this.bbts = bbts;
        // Both ends are cut to the start of their day so whole days are counted.
        long startTime = TimeUtil.getDateBeginTimeInMillis(startDate.getTime());
        long endTime = TimeUtil.getDateBeginTimeInMillis(endDate.getTime());

        int interval = TimeUtil.daysBetween(startTime, endTime);
        // Pushes the start earlier until the span fills whole screens: interval 45 with
        // daysEachScreen 30 gives 45 % 30 = 15, offset 30 - 15 = 15, so the start moves back 15
        // days and the span becomes 60.
        if (interval % daysEachScreen != 0) {
            int daysOffset = daysEachScreen - interval % daysEachScreen;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.DAY_OF_MONTH, -daysOffset);
            startTime = TimeUtil.getDateBeginTimeInMillis(calendar.getTime().getTime());
        }

        // Uses the unaligned interval, e.g. ceil(45 / 30) = 2, so the chart is zoomed at least
        // twice on x and one screen shows about daysEachScreen days; pinch zoom is then switched
        // off.
        int scale = (int) Math.ceil(interval * 1.0 / daysEachScreen);
        setScaleMinima(scale, 1);
        setScaleEnabled(false);
        // Writes the aligned times back into the caller's Date objects, so the caller sees the
        // shifted start too.
        startDate.setTime(startTime);
        endDate.setTime(endTime);
        this.startDate = startDate;
        List<String> xValues = getXValues(startDate, endDate);
        List<ILineDataSet> dataSets = getDataSets(startDate, bbts);

        refresh(xValues, dataSets);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Scrolls the viewport so its left edge sits at x index daysTotal.
        moveViewToX(daysTotal);
    }

    /**
     * Replaces any previous data. setData must come before the colors are handed over, and
     * getBackgroundColors relies on timestampList already filled by getXValues, so the x-axis
     * renderer gets one color per day slot.
     */
    protected void refresh(List<String> xValues, List<ILineDataSet> dataSets) {
        if (getData() != null) {
            clear();
        }

        LineData data = new LineData(xValues, dataSets);

        data.setHighlightEnabled(true);
        data.setDrawValues(false);
        data.setValueTextSize(VALUE_TEXT_SIZE);//value size
        data.setValueTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));

        setData(data);
        ((TemperatureXAxisRenderer) mXAxisRenderer).setData(getBackgroundColors());
        ((TemperatureXAxisRenderer) mXAxisRenderer).setDefaultColor(CommonUtil.getColor(getContext(), R.color.main_color));
    }

    /**
     * One day-start timestamp, in TimeUtil's units, per x index; rebuilt by getXValues and read by
     * getBackgroundColors and doSingleTap to turn an x index back into a day.
     */
    private final List<Integer> timestampList = new ArrayList<>();

    /**
     * Walks one calendar day at a time from start to end inclusive, e.g. 1 to 3 March gives three
     * slots, each with a date label, a cycle-day label and a timestamp. Calendar.add steps whole
     * days rather than fixed milliseconds.
     */
    protected ArrayList<String> getXValues(Date startDate, Date endDate) {
        timestampList.clear();
        long startTime = startDate.getTime();
        Calendar calendar = Calendar.getInstance();

        int intervalDays = TimeUtil.daysBetween(startDate.getTime(), endDate.getTime());
        ArrayList<String> xValues = new ArrayList<>(intervalDays + 1);

        ArrayList<String> cDValues = new ArrayList<>(intervalDays + 1);
        Calendar c = Calendar.getInstance();
        for (long t = startTime; t <= endDate.getTime(); t = c.getTimeInMillis()) {
            calendar.setTimeInMillis(t);
            c.setTimeInMillis(t);
            xValues.add(generateXLabel(c));
            int cdDay = BodyStatusManager.getInstance().getCdDay(new Date(c.getTimeInMillis()), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
            // A cycle day of 0 is shown as an empty label.
            cDValues.add(cdDay == 0 ? "" : "" + cdDay);
            timestampList.add(TimeUtil.getTimestamp(calendar.getTimeInMillis()));
            c.add(Calendar.DATE, 1);
        }

        // Pushes the cycle-day labels to the x-axis renderer, aligned index by index with the date
        // labels.
        getXAxisRenderer().setCdValues(cDValues);

        return xValues;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Java evaluates left to right, so the else branch
     * adds 2 + 1 = 3 before any string joins. For 5 March this gives "5/3" when CommonUtil.isTr is
     * true and "3/5" otherwise.
     */
    private String generateXLabel(Calendar calendar) {
        if (CommonUtil.isTr(getContext())) {//day/month
            return calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1);
        } else {//month/day
            return calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Yields one color per entry of timestampList. A day is white when there are no readings, or
     * when it lies outside [first reading's day, last reading's day), whose end is exclusive.
     * Otherwise it is red for a menstruation day, green for a fertile day (ovulation days
     * included) and the main color elsewhere.
     */
    private List<Integer> getBackgroundColors() {
        List<Integer> colors = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        for (int timestamp : timestampList) {
            c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
            TemperatureModel startBbt = getFirstTemperatureModel(userModel.getSelfMemberId());
            TemperatureModel endBbt = getLastTemperatureModel(userModel.getSelfMemberId());

            if (startBbt == null || endBbt == null) {
                colors.add(CommonUtil.getColor(getContext(), R.color.white));
                continue;
            }
            int temStartDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(startBbt.getCalTimeStamp())));
            int temEndDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(endBbt.getCalTimeStamp())));
            if (timestamp < temStartDate || timestamp >= temEndDate) {
                colors.add(CommonUtil.getColor(getContext(), R.color.white));
                continue;
            }
            if (BodyStatusManager.getInstance().isMenstruationDay(c.getTime(), userModel.getSelfMemberId())) {
                colors.add(CommonUtil.getColor(getContext(), R.color.icon_red));
            } else if (BodyStatusManager.getInstance().isFertileDay(c.getTime(), userModel.getSelfMemberId())) {
                colors.add(CommonUtil.getColor(getContext(), R.color.icon_green));
            } else {
                colors.add(CommonUtil.getColor(getContext(), R.color.main_color));
            }
        }
        return colors;
    }

    /**
     * Earliest reading for the member at or before now, found by a where clause built as a string,
     * then passed through calibrateTime.
     */
    private TemperatureModel getFirstTemperatureModel(int familyMemberId) {
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        TemperatureModel bbt = TemperatureManager.getInstance().getCustom("familyMemberId = " + familyMemberId + " and timestamp <= " + now, "timestamp ASC");
        return cn.belvatix.android.thermometer.temperature.Utils.calibrateTime(bbt);
    }

    /**
     * Latest reading up to one day past now; a member id of zero or below drops the member filter
     * and searches all readings.
     */
    private TemperatureModel getLastTemperatureModel(int familyMemberId) {
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        TemperatureModel bbt;
        if (familyMemberId > 0) {
            bbt = TemperatureManager.getInstance().getCustom("familyMemberId = " + familyMemberId + " and timestamp <= " + (now + Constants.SECOND_PER_DAY), "timestamp DESC");
        } else {
            bbt = TemperatureManager.getInstance().getCustom("timestamp <= " + (now + Constants.SECOND_PER_DAY), "timestamp DESC");
        }
        return cn.belvatix.android.thermometer.temperature.Utils.calibrateTime(bbt);
    }

    /**
     * Clears lastLineDataSet so grouping starts fresh. Each reading's x index is the whole number
     * of days from startDate to its day, and readings at or below 0 are skipped. Grouping only
     * merges with the previous set, so the list order decides which readings share a line.
     */
    protected List<ILineDataSet> getDataSets(Date startDate, List<TemperatureModel> bbts) {
        lastLineDataSet = null;
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (TemperatureModel bbt : bbts) {
            long timeInMillis = TimeUtil.getTimeInMillis(bbt.getCalTimeStamp());
            int interval = TimeUtil.daysBetween(startDate.getTime(), TimeUtil.getDateBeginTimeInMillis(timeInMillis));

            if (bbt.getTemperature() > 0) {
                generateLineDataSet(bbt, interval, dataSets);
            }
        }
        return dataSets;
    }

    /**
     * Converts the reading to the display unit with two decimals, clamps it with processEntry,
     * then picks a category from its day. Ovulation is only checked inside the fertile branch, and
     * menstruation wins over both.
     */
    private void generateLineDataSet(TemperatureModel tm, int i, List<ILineDataSet> dataSets) {
        float value = cn.belvatix.android.thermometer.temperature.Utils.showTemperatureByUnit(getContext(), tm.getTemperature(), 2);
        int timestamp = tm.getCalTimeStamp();
        TemperatureEntry entry = new TemperatureEntry(value, i, tm);
        processEntry(getContext(), entry);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(timestamp)));
        boolean abnormal = tm.isAbnormal();
        if (BodyStatusManager.getInstance().isMenstruationDay(c.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId())) {

            entry.setColor(CommonUtil.getColor(getContext(), R.color.icon_red));
            addLineDataSet(getResources().getString(R.string.menstruation), CommonUtil.getColor(getContext(), R.color.icon_red), entry, abnormal, dataSets);

        } else if (BodyStatusManager.getInstance().isFertileDay(c.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId())) {
            if (BodyStatusManager.getInstance().isOvulationDay(c.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId())) {
                entry.setColor(CommonUtil.getColor(getContext(), R.color.icon_yellow));
                addLineDataSet(getResources().getString(R.string.ovulation_day), CommonUtil.getColor(getContext(), R.color.icon_yellow), entry, abnormal, dataSets);
            } else {
                entry.setColor(CommonUtil.getColor(getContext(), R.color.icon_green));
                addLineDataSet(getResources().getString(R.string.ovulatory), CommonUtil.getColor(getContext(), R.color.icon_green), entry, abnormal, dataSets);
            }
        } else {
            entry.setColor(CommonUtil.getColor(getContext(), R.color.main_color));
            addLineDataSet(getResources().getString(R.string.normal), CommonUtil.getColor(getContext(), R.color.main_color), entry, abnormal, dataSets);
        }
    }

    /**
     * A reading that matches the previous set's color and dashed state is appended to it.
     * Otherwise a new set starts, and a two-point connector set is also built from the previous
     * set's nearest earlier entry to this one. The connector is inserted just before the previous
     * set in the list.
     */
    private void addLineDataSet(String txt, int color, Entry entry, boolean abnormal, List<ILineDataSet> dataSets) {
        boolean sameDataSetWithLast = false;
        if (lastLineDataSet != null && lastLineDataSet.getColor() == color) {
            if ((abnormal && lastLineDataSet.isDashedLineEnabled()) || (!abnormal && !lastLineDataSet.isDashedLineEnabled())) {
                sameDataSetWithLast = true;
            }
        }
        if (sameDataSetWithLast) {
            lastLineDataSet.addEntry(entry);
        } else {
            if (lastLineDataSet != null) {
                Entry lastValue = null;
                int i = 1;
                // Steps back from the entry's x index one slot at a time until the previous set
                // returns an entry.
                while (lastValue == null) {
                    lastValue = lastLineDataSet.getEntryForXIndex(entry.getXIndex() - (i++));
                }
                List<Entry> entryList = new ArrayList<>();
                entryList.add(lastValue);
                entryList.add(entry);
                // The connector is dashed when either side is abnormal.
                boolean dashed = abnormal;
                if (!dashed) {
                    dashed = lastLineDataSet.isDashedLineEnabled();
                }
                TemperatureLineDataSet prefixLineDataSet = new TemperatureLineDataSet(entryList, txt);
                // The connector takes the new color only when that color is the main color;
                // otherwise it keeps the previous set's color, e.g. a red reading after a green
                // run gives a green connector.
                if (CommonUtil.getColor(getContext(), R.color.main_color) == color) {
                    setDataSetLine(prefixLineDataSet, color, dashed);
                } else {
                    setDataSetLine(prefixLineDataSet, lastLineDataSet.getColor(), dashed);
                }
                if (dataSets.indexOf(lastLineDataSet) > -1) {
                    dataSets.add(dataSets.indexOf(lastLineDataSet), prefixLineDataSet);
                }
            }
            TemperatureLineDataSet lineDataSet = new TemperatureLineDataSet(new ArrayList<Entry>(), txt);
            setDataSetLine(lineDataSet, color, abnormal);
            lineDataSet.addEntry(entry);
            dataSets.add(lineDataSet);
            // Becomes the set that the next reading is compared with.
            lastLineDataSet = lineDataSet;
        }
    }

    /**
     * Builds a solid one-entry set and appends it without touching lastLineDataSet, so later
     * grouping does not see it.
     */
    private void addAbnormalLineDataSet(String txt, int color, Entry entry, List<ILineDataSet> dataSets) {
        TemperatureLineDataSet lineDataSet = new TemperatureLineDataSet(new ArrayList<Entry>(), txt);
        setDataSetLine(lineDataSet, color, false);
        lineDataSet.addEntry(entry);
        dataSets.add(lineDataSet);
    }

    /**
     * Applies the shared style: circles, line and highlight all use the one color, and dashing,
     * background shading and the value formatter come from the helpers and fields below.
     */
    private void setDataSetLine(TemperatureLineDataSet lineDataSet, int color, boolean dashedFlag) {
        lineDataSet.setCircleSize(CIRCLE_SIZE);//radius
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(LINE_WIDTH);
        lineDataSet.setColor(color);
        lineDataSet.setHighLightColor(color);
        setLineDashed(dashedFlag, lineDataSet);
        checkShowBackground(lineDataSet, color);
        lineDataSet.setValueFormatter(myValueFormatter);
        lineDataSet.setAxisDependency(axisDependency);
    }

    /**
     * Dashed sets get dashes and gaps of 5 with phase 0 and hollow circles with a white hole;
     * solid sets get filled circles.
     */
    private void setLineDashed(boolean dashed, TemperatureLineDataSet lineDataSet) {
        if (dashed) {
            lineDataSet.enableDashedLine(DASHED_LINE_LENGTH, DASHED_SPACE_LENGTH, 0);
            lineDataSet.setDrawCircleHole(true);
            lineDataSet.setCircleColorHole(CommonUtil.getColor(getContext(), R.color.white));
        } else {
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawCircleHole(false);
        }
    }

    /**
     * Red, green, yellow and the main color get a shaded background at alpha 76 of 255, about 30
     * percent. Any other color keeps the alpha and color but has shading turned off.
     */
    private void checkShowBackground(TemperatureLineDataSet lineDataSet, int color) {
        if (color == CommonUtil.getColor(getContext(), R.color.icon_red)) {
            lineDataSet.setShowBackground(true);
            lineDataSet.setBackgroundColor(CommonUtil.getColor(getContext(), R.color.chart_background_red));
            lineDataSet.setBackgroundAlpha(76);
        } else if (color == CommonUtil.getColor(getContext(), R.color.icon_green) ||
                color == CommonUtil.getColor(getContext(), R.color.icon_yellow)) {
            lineDataSet.setShowBackground(true);
            lineDataSet.setBackgroundColor(CommonUtil.getColor(getContext(), R.color.chart_background_green));
            lineDataSet.setBackgroundAlpha(76);
        } else if (color == CommonUtil.getColor(getContext(), R.color.main_color)) {
            lineDataSet.setShowBackground(true);
            lineDataSet.setBackgroundColor(CommonUtil.getColor(getContext(), R.color.main_color));
            lineDataSet.setBackgroundAlpha(76);
        } else {
            lineDataSet.setBackgroundAlpha(76);
            lineDataSet.setShowBackground(false);
            lineDataSet.setBackgroundColor(CommonUtil.getColor(getContext(), R.color.main_color));
        }
    }

    /**
     * Set in init and applied to every data set, so all series are plotted against the left axis.
     */
    protected YAxis.AxisDependency axisDependency;

    /**
     * Records the selection for onDraw and doSingleTap and turns off the highlight indicator lines
     * for the selected set.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        selectEntry = e;
        selectDataSetIndex = dataSetIndex;
        ((LineDataSet) getData().getDataSetByIndex(dataSetIndex)).setDrawHighlightIndicators(false);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Maps the touched entry's x index back to its day through timestampList and loads that
     * member's readings for [day start, next day start). The dialog opens only when the tap hits
     * the already selected x index and the renderer reports its editor as drawn.
     */
    public void doSingleTap(MotionEvent e) {
        Entry entry = getEntryByTouchPoint(e.getX(), e.getY());
        if (entry != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtil.getTimeInMillis(timestampList.get(entry.getXIndex())));
            int startDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(calendar.getTimeInMillis()));
            calendar.add(Calendar.DATE, 1);
            int endDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(calendar.getTimeInMillis()));
            List<TemperatureModel> list = TemperatureManager.getInstance().getTemperatures(startDate, endDate, UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
            if (selectEntry != null && entry.getXIndex() == selectEntry.getXIndex() && ((TemperatureChartRenderer) mRenderer).isDrawEditor()) {
                showAlert(list);
            }
        }
    }

    private AlertChooseTemperature chooseTemperatureDialog;

    /**
     * When the dialog returns a TemperatureModel, the selected entry gets the new value in the
     * display unit and is re-clamped. The matching model in bbts, found by equals, is replaced at
     * the same position. The sets are then rebuilt with the same startDate; any other returned
     * data is ignored.
     */
    private void initAlert() {
        chooseTemperatureDialog = new AlertChooseTemperature(getContext(), new Callback() {
            @Override
            public void doCallback(Boolean success, Object data) {
                if (data instanceof TemperatureModel) {
                    TemperatureModel bbt = (TemperatureModel) data;
                    selectEntry.setVal(cn.belvatix.android.thermometer.temperature.Utils.showTemperatureByUnit(getContext(), bbt.getTemperature(), 2));
                    processEntry(getContext(), (TemperatureEntry) selectEntry);
                    int i = 0;
                    for (TemperatureModel bt : bbts) {
                        if (bt.equals((((TemperatureEntry) selectEntry).getBbt()))) {
                            // Removing and re-adding at i keeps the order, and the break right
                            // after stops the for-each from advancing its iterator over the
                            // changed list.
                            bbts.remove(i);
                            bbts.add(i, bbt);
                            ((TemperatureEntry) selectEntry).setBbt(bbt);
                            break;
                        }
                        i++;
                    }
                    final List<ILineDataSet> dataSets = getDataSets(startDate, bbts);
                    // Reuses the current x labels, so timestampList and the cycle-day labels stay
                    // as they were while refresh recomputes the background colors.
                    refresh(getData().getXVals(), dataSets);
                }
            }
        });
    }

    private void showAlert(List<TemperatureModel> list) {
        chooseTemperatureDialog.show(list);
    }

    /**
     * One formatter instance is shared by every data set.
     */
    private final MyValueFormatter myValueFormatter = new MyValueFormatter();

    /**
     * The cast holds because init installs a TemperatureXAxisRenderer.
     */
    public TemperatureXAxisRenderer getXAxisRenderer() {
        return (TemperatureXAxisRenderer) mXAxisRenderer;
    }

    public TemperatureYAxisRenderer getRightAxisRenderer() {
        return (TemperatureYAxisRenderer) mAxisRendererRight;
    }

    /**
     * Keeps the reading in realTem and clamps the plotted value just inside 35.5 to 37.5 in
     * Celsius, or 95.8 to 99.8 otherwise. For example, 38.2 plots as 37.499 and 35.0 plots as
     * 35.501, with realTem still 38.2 or 35.0. Values already inside the band stay unchanged.
     */
    public static void processEntry(Context context, TemperatureEntry entry) {
        entry.setRealTem(entry.getVal());
        if (cn.belvatix.android.thermometer.temperature.Utils.isUnitCentigrade(context)) {
            if (entry.getVal() > 37.5f) {
                entry.setRealTem(entry.getVal());
                entry.setVal(37.499f);
            } else if (entry.getVal() < 35.5f) {
                entry.setRealTem(entry.getVal());
                entry.setVal(35.501f);
            }

        } else {
            if (entry.getVal() > 99.8f) {
                entry.setRealTem(entry.getVal());
                entry.setVal(99.799f);
            } else if (entry.getVal() < 95.8f) {
                entry.setRealTem(entry.getVal());
                entry.setVal(95.801f);
            }
        }
    }
}
