package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;

import cn.belvatix.android.thermometer.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyXAxisValueFormatter implements XAxisValueFormatter {

    private XAxis axis;
    private Context context;

    public MyXAxisValueFormatter(Context ctx, XAxis axis) {
        this.axis = axis;
        this.context = ctx;
    }

    /**
     * Leaves the last label empty and shows "today" on the one before it;
     * all other labels are returned unchanged.
     *
     * @param original        the label to be formatted
     * @param index           the index of the label
     * @param viewPortHandler provides information about the current chart state
     */
    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        // Labels are counted from the axis's full value list, so the last two slots are always
        // overridden regardless of their original text.
        String label = original;
        // The final slot is left blank, and "today" goes on the slot before it.
        if (index == axis.getValues().size() - 1) { // 最后一个
            label = "";
        } else if (index == axis.getValues().size() - 2) {
            label = context.getString(R.string.today);
        }
        return label;
    }
}
