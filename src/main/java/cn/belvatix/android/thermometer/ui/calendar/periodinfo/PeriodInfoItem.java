/*
 * One row of the period history table, inflated from item_period_info. setData picks a mode. TITLE
 * shows only the year of the period's start. ODD and EVEN show the start month and day, the number
 * of days with temperature measurements, the cycle length and the menstruation length. EVEN
 * differs only by the inner_bg background, which shades alternate rows. The figures come from the
 * PeriodInfoModel and from the PeriodMetaInfo that BodyStatusManager derives for it.
 */
package cn.belvatix.android.thermometer.ui.calendar.periodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodMetaInfo;
import cn.belvatix.be.model.PeriodInfo;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

public class PeriodInfoItem extends RelativeLayout {
    private TextView startDate;
    private TextView menstruationDays;
    private TextView periodDays;
    private TextView measureCount;
    private ViewGroup container;

    public PeriodInfoItem(Context context) {
        super(context);
        init();
    }

    public PeriodInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriodInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor ends here, so the child views exist before setData is called.
     */
    private void init() {
        inflate(getContext(), R.layout.item_period_info, this);
        startDate = (TextView) findViewById(R.id.start_date);
        menstruationDays = (TextView) findViewById(R.id.menstruationDays);
        periodDays = (TextView) findViewById(R.id.periodDays);
        measureCount = (TextView) findViewById(R.id.measureCount);
        container = (ViewGroup) findViewById(R.id.container);
    }

    /**
     * Called once per row after construction. All three Type values are handled.
     */
    public void setData(PeriodInfoModel periodInfoModel, Type type) {
        switch (type) {
            case TITLE:
                setTitle(periodInfoModel);
                break;
            case ODD:
                setOdd(periodInfoModel);
                break;
            case EVEN:
                setEven(periodInfoModel);
                break;
            default:
                break;
        }

    }

    /**
     * Hides the three figure columns so only the start date column remains, showing the calendar
     * year in which the period starts.
     */
    private void setTitle(PeriodInfoModel periodInfoModel) {
        menstruationDays.setVisibility(GONE);
        periodDays.setVisibility(GONE);
        measureCount.setVisibility(GONE);
        int timestamp = periodInfoModel.getCalMenstruationStartTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
        startDate.setText(String.valueOf(c.get(Calendar.YEAR)));
    }

    /**
     * Sets the shaded background and then fills the same fields as an odd row.
     */
    private void setEven(PeriodInfoModel periodInfoModel) {
        container.setBackgroundColor(CommonUtil.getColor(getContext(), R.color.inner_bg));
        setOdd(periodInfoModel);
    }

    private void setOdd(PeriodInfoModel periodInfoModel) {
        PeriodMetaInfo periodMetaInfo = BodyStatusManager.getInstance().getMetaInfo(periodInfoModel);
        // A period still in the future hides the whole row and leaves its texts unset.
        if (periodMetaInfo.getPositionType() == PeriodInfo.PositionType.FUTURE.getValue()){
            setVisibility(View.GONE);
            return;
        }
        int timestamp = periodInfoModel.getCalMenstruationStartTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
        startDate.setText(TimeUtil.showMonthDayFormat(c.getTime(), Locale.getDefault()));
        measureCount.setText(String.valueOf(periodMetaInfo.getTemperatureMeasureDays()));
        // The current period has no known length yet, so its cycle column shows a dash.
        if (periodMetaInfo.getPositionType() == PeriodInfo.PositionType.CURRENT.getValue()){
            periodDays.setText("-");
        } else {
            periodDays.setText(String.valueOf(periodInfoModel.getPeriodDuration()));
        }

        int today = TimeUtil.getTimestamp(System.currentTimeMillis());
        // Menstruation length shows a dash only while the current period's menstruation has not
        // yet ended. Otherwise one is added so that both end days are counted: if daysBetween
        // gives 4 from start day 3 to end day 7, the column shows 5.
        if (periodMetaInfo.getPositionType() == PeriodInfo.PositionType.CURRENT.getValue() && today <= periodInfoModel.getCalMenstruationEndTime()){
            menstruationDays.setText("-");
        } else {
            menstruationDays.setText(String.valueOf(TimeUtil.daysBetween(TimeUtil.getTimeInMillis(periodInfoModel.getCalMenstruationStartTime()),TimeUtil.getTimeInMillis(periodInfoModel.getCalMenstruationEndTime())) + 1));
        }

    }


    /**
     * Row modes chosen by PeriodInfoList: one TITLE row first, then ODD and EVEN rows in
     * alternation.
     */
    public enum Type {
        TITLE, ODD, EVEN
    }


}
