/*
 * Builds the period history table as a vertical list of PeriodInfoItem rows inside the inflated
 * list_container.
 */
package cn.belvatix.android.thermometer.ui.calendar.periodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;

import java.util.List;

public class PeriodInfoList extends LinearLayout {
    private ViewGroup container;

    public PeriodInfoList(Context context) {
        super(context);
        init();
    }

    public PeriodInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriodInfoList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(),R.layout.list_period_info,this);
        container = (ViewGroup) findViewById(R.id.list_container);
    }

    /**
     * For a non-empty list, adds one title row showing the year of the first model, then one row
     * per model in list order; an empty list adds nothing. The counter is raised before the test,
     * so the first data row is ODD, the second EVEN and the third ODD again. Rows for future
     * periods hide themselves, but they still count in the alternation. New rows are appended
     * after any rows already present.
     */
    public void setData(List<PeriodInfoModel> periodInfoModels) {
        if (periodInfoModels.size() > 0){
            PeriodInfoItem itemTitle = new PeriodInfoItem(getContext());
            itemTitle.setData(periodInfoModels.get(0), PeriodInfoItem.Type.TITLE);
            container.addView(itemTitle);
            int index = 0;
            for (PeriodInfoModel periodInfoModel:periodInfoModels) {
                PeriodInfoItem periodInfoItem = new PeriodInfoItem(getContext());
                index++;
                if (index % 2 == 0){
                    periodInfoItem.setData(periodInfoModel, PeriodInfoItem.Type.EVEN);
                }else
                {
                    periodInfoItem.setData(periodInfoModel, PeriodInfoItem.Type.ODD);
                }
                container.addView(periodInfoItem);
            }
        }
    }
}
