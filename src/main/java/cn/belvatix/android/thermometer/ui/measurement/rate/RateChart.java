/*
 * Plots up to seven daily conception rates as a single line chart starting from today. refreshView
 * builds the x labels and points from the list and sets the chart data. onValueSelected records
 * the tapped point, and onDraw then draws that point's value through the custom renderer installed
 * in init. The data set list and the single line data set are fields kept across calls, and
 * refreshView appends to them.
 */
package cn.belvatix.android.thermometer.ui.measurement.rate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.calendar.chart.ShowValueLineChartRenderer;
import cn.belvatix.be.model.ConceptionRate;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RateChart extends LineChart implements OnChartValueSelectedListener {
    private static final float LINE_WIDTH = 1f;
    private static final float CIRCLE_SIZE = 5f;
    public static final float VALUE_TEXT_SIZE = 12f;
    public static final float X_AXIS_TEXT_SIZE = 8f;
    public static final float Y_AXIS_TEXT_SIZE = 10f;
    private static final float MIN_Y = 0;
    /**
     * Points are plotted as rate times 100, so 0.25 sits at 25 inside this 0 to 40 range.
     */
    private static final float MAX_Y = 40;
    private static final int ANIMATION_TIME = 1000;

    /**
     * Caps both the number of plotted points and the number of day labels built per refresh.
     */
    private static final int NUM_OF_DAYS = 7;

    private Typeface typeface;

    /**
     * Created once and never cleared, so a second refreshView call adds its points to those
     * already present.
     */
    private final List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

    private LineDataSet lineDataSet;

    private final ValueFormatter myValueFormatter = new RateValueFormatter();

    public RateChart(Context context) {
        super(context);
    }

    public RateChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Replaced so that onDraw can cast mRenderer to ShowValueLineChartRenderer and call
        // drawValue on it.
        mRenderer = new ShowValueLineChartRenderer(this, mAnimator, mViewPortHandler);

        setOnChartValueSelectedListener(this);

        setNoDataText(getContext().getString(R.string.chart_no_data));

        // Empty custom legend arrays leave the legend with no entries.
        getLegend().setCustom(new int[]{}, new String[]{});

        setBackgroundColor(0);

        setGridBackgroundColor(0);

        setDescription("");

        setXAxis();

        // Only the left axis, fixed to MIN_Y..MAX_Y, shows value labels.
        getAxisRight().setEnabled(false);

        setYAxis(getAxisLeft(), MIN_Y, MAX_Y);

        setDoubleTapToZoomEnabled(false);
        setTouchEnabled(true);
        setDragEnabled(true);
    }

    private void setXAxis() {
        XAxis xAxis = getXAxis();
        XAxisValueFormatter xAxisValueFormatter = new RateXAxisValueFormatter(getContext(), xAxis);
        xAxis.setValueFormatter(xAxisValueFormatter);
        xAxis.setGridColor(CommonUtil.getColor(getContext(), R.color.chart_grid));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(X_AXIS_TEXT_SIZE);
    }

    private void setYAxis(YAxis yaxis, float minval, float maxval) {
        yaxis.removeAllLimitLines();
        YAxisValueFormatter yAxisValueFormatter = new RateYAxisValueFormatter();
        yaxis.setValueFormatter(yAxisValueFormatter);
        yaxis.setAxisMinValue(minval);
        yaxis.setAxisMaxValue(maxval);
        yaxis.setStartAtZero(false);
        yaxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
        yaxis.setGridColor(CommonUtil.getColor(getContext(), R.color.black_transparent_30));
        yaxis.setTextSize(Y_AXIS_TEXT_SIZE);
        yaxis.setDrawGridLines(true);
        yaxis.setDrawAxisLine(false);
    }

    /**
     * These are set by onValueSelected and read by onDraw to draw the selected point's value
     * label.
     */
    private int selectDataSetIndex;
    private Entry selectEntry;

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The label is drawn after super.onDraw, so it appears above the line. It is skipped while
        // the chart has no data or no data set at that index.
        if (selectDataSetIndex >= 0) {
            ShowValueLineChartRenderer r = (ShowValueLineChartRenderer) mRenderer;
            if (getData() != null && getData().getDataSetByIndex(selectDataSetIndex) != null) {
                LineDataSet lineDataSet = (LineDataSet) getData().getDataSetByIndex(selectDataSetIndex);
                r.drawValue(c, lineDataSet, selectDataSetIndex, selectEntry, Utils.convertDpToPixel(VALUE_TEXT_SIZE));
            }
        }
    }

    /**
     * The typeface stored here is applied to point values only in refreshView, so it must be set
     * before that call to take effect there.
     */
    public void setTypeface(Typeface tf) {
        this.typeface = tf;
        getLegend().setTypeface(typeface);
        getXAxis().setTypeface(typeface);
        getAxisLeft().setTypeface(typeface);
        getAxisRight().setTypeface(typeface);
    }

    public void refreshView(List<ConceptionRate> conceptionRates) {
        setScaleMinima(1f, 1f);
        // Zoom is turned off and the zoom minimum reset, leaving dragging as the only touch
        // navigation.
        setScaleEnabled(false);

        // This returns one more label than there are points. With 3 rates, labels cover yesterday,
        // today and the next two days (4 labels).
        List<String> xValues = getXValues(Math.min(conceptionRates.size(), NUM_OF_DAYS));

        // Index 0 is skipped, so rate k goes to x = k + 1. With 3 rates, points land at x 1, 2 and
        // 3, and rate 0 sits under the "today" label.
        for (int i = 0; i < Math.min(conceptionRates.size() + 1, NUM_OF_DAYS + 1); i++) {
            if (i > 0) {
                generateLineDataSet(conceptionRates.get(i - 1).getRate(), i);
            }
        }

        LineData data = new LineData(xValues, dataSets);
        data.setHighlightEnabled(true);
        data.setDrawValues(false);
        data.setValueTextSize(RateChart.VALUE_TEXT_SIZE);
        data.setValueTypeface(typeface);
        data.setValueTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));

        setData(data);
        notifyDataSetChanged();

        moveViewToX(29);
        animateX(ANIMATION_TIME, Easing.EasingOption.EaseInCubic);
    }

    private ArrayList<String> getXValues(int numOfItems) {
        Calendar calendar = Calendar.getInstance();
        // The calendar starts two days back and each pass adds one day first, so the first label
        // is yesterday.
        calendar.add(Calendar.DATE, -2);
        ArrayList<String> xValues = new ArrayList(NUM_OF_DAYS);
        for (int i = 0; i < numOfItems + 1; i++) {
            calendar.add(Calendar.DATE, 1);
            // The first day of a month is labelled with the short month name, e.g. "Mar" instead
            // of "1".
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                xValues.add(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            } else {
                xValues.add(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
        return xValues;
    }

    private void generateLineDataSet(Double value, int i) {
        // Entry x is the label index i, and y is the rate scaled to percent.
        Entry entry = new Entry(value.floatValue() * 100, i);
        int color = CommonUtil.getColor(getContext(), R.color.main_color);
        addLineDataSet(color, entry);
    }

    private void addLineDataSet(int color, Entry entry) {
        // The styled data set is built lazily on the first point. Every later point is added to
        // this same data set, all in one color.
        if (lineDataSet == null) {
            ArrayList<Entry> entries = new ArrayList<Entry>();
            lineDataSet = new LineDataSet(entries, "");
            lineDataSet.setCircleSize(CIRCLE_SIZE);
            lineDataSet.setCircleColor(color);
            lineDataSet.setLineWidth(LINE_WIDTH);
            lineDataSet.setColor(color);
            lineDataSet.setHighLightColor(color);
            lineDataSet.setValueFormatter(myValueFormatter);
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawCircleHole(false);
            this.dataSets.add(lineDataSet);
        }
        lineDataSet.addEntry(entry);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        this.selectEntry = e;
        this.selectDataSetIndex = dataSetIndex;

        // Highlight lines are turned off for the tapped set, so the selection is marked only by
        // the value label from onDraw.
        LineDataSet set = (LineDataSet) getData().getDataSetByIndex(dataSetIndex);
        set.setDrawHighlightIndicators(false);
    }

    @Override
    public void onNothingSelected() {

    }
}
