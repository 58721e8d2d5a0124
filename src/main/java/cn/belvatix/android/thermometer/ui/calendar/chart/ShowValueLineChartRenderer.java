/*
 * Adds one public drawValue that places a single entry's label with the data set's transformer. It
 * hands the label to the inherited drawValue with the set's formatter and text colour. The value
 * paint's size and typeface are set on each call, so they follow whichever set is passed in.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer that draws the value of the selected entry only; the charts switch value drawing
 * off for the whole data and call drawValue for the selection after their own drawing.
 */
public class ShowValueLineChartRenderer extends LineChartRenderer {

    /**
     * Last entry passed to drawValue, null included, since it is stored before the null check.
     */
    protected Entry selectEntry;

    public ShowValueLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Draws the entry's value at its point; a clamped temperature shows its real value. Before
     * anything is selected the entry is null and nothing is drawn. A text size of 0 keeps the data
     * set's own.
     */
    public void drawValue(Canvas c, LineDataSet dataSet, int dataSetIndex, Entry entry, float textSize) {
        selectEntry = entry;
        if (entry == null) {
            return;
        }
        mValuePaint.setTextSize(textSize > 0 ? textSize : dataSet.getValueTextSize());
        mValuePaint.setTypeface(dataSet.getValueTypeface());
        // Scaling y by the animator's phase keeps the label on the line while the chart animates
        // in.
        float[] point = new float[]{entry.getXIndex(), entry.getVal() * mAnimator.getPhaseY()};
        // Converts the point in place from chart values to pixels, using the transformer of the
        // set's own axis.
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(point);
        float value = entry instanceof TemperatureEntry ? ((TemperatureEntry) entry).getRealTem() : entry.getVal();
        drawValue(c, dataSet.getValueFormatter(), value, entry, dataSetIndex, point[0], point[1], dataSet.getValueTextColor());
    }
}
