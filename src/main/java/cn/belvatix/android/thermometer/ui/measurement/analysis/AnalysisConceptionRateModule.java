/*
 * Shows today's conception rate as formatted text above a rate chart, with everything loaded once
 * in the constructor. If a user model exists, it first shows a network error toast when the stored
 * rate timestamp is not the start of today. It then reads the cached rate list, writes the first
 * entry through setRateValue and hands the whole list to the chart. setRateValue combines the rate
 * as a percentage with high or low wording based on today's fertile status. On fertile days it
 * adds a suggestion chosen by user type.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.ui.measurement.rate.RateChart;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.UserType;

import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 分析页受孕率模块
 */
public class AnalysisConceptionRateModule extends LinearLayout {

    /**
     * Kept so setRateValue can look up strings after construction.
     */
    private Context context;

    /**
     * 受孕率文本
     */
    private TextView rateText;


    public AnalysisConceptionRateModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    /**
     * 控件初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.module_rate, this);
        rateText = (TextView) findViewById(R.id.rate_txt);
        //设置当前受孕率
        if (UserBusinessManager.getInstance().getUserModel() != null) {
            // Both values are TimeUtil timestamps, and today is the timestamp of the start of the
            // current day. A stored timestamp from any other day triggers the toast, but the
            // cached list is still read and shown afterwards.
            int timestamp = BodyStatusManager.getInstance().getConceptionRateTimestamp(context, UserBusinessManager.getInstance().getUserId());
            int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
            if (timestamp != today) {
                Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
            List<ConceptionRate> conceptionRates = BodyStatusManager.getInstance().getConceptionRateList(context, UserBusinessManager.getInstance().getUserId());
            // Only the first element sets the text. With an empty list the text keeps its layout
            // default, while the chart still receives the empty list.
            if (conceptionRates.size() > 0) {
                setRateValue(conceptionRates.get(0).getRate());
            }
            RateChart rateChart = (RateChart)findViewById(R.id.chart);
            rateChart.refreshView(conceptionRates);
        }
    }

    /**
     * 设置受孕率
     *
     * @param value 受孕率数值
     */
    private void setRateValue(double value) {
        Calendar calendar = Calendar.getInstance();
        // Fertility is checked for the start of today, which matches the day-start timestamp used
        // to judge freshness above.
        calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        boolean isFertile = BodyStatusManager.getInstance().isFertileDay(calendar.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        //设置概率
        String rateDes;
        if (isFertile) {
            rateDes = context.getString(R.string.high_in_text);
        } else {
            rateDes = context.getString(R.string.low_in_text);
        }
        // The rate is a fraction, so 0.25 becomes 25 before it is formatted into the rate_value
        // pattern.
        String rateNum = String.format(context.getString(R.string.rate_value), 100 * value);
        //设置提示文案
        String suggestion = "";
        // Non-fertile days get no suggestion, so only the low wording follows the number.
        if (isFertile) {
            //根据用户类型选择提示文案
            if (UserBusinessManager.getInstance().getUserModel().getType() == UserType.CONCEPTION.getValue()) {
                suggestion = context.getString(R.string.rate_module_suggest_love);
            } else {
                suggestion = context.getString(R.string.rate_module_suggest_protected_love);
            }
        }
        // Html.fromHtml lets the template carry markup around the rate number and the description.
        rateText.setText(Html.fromHtml(String.format(context.getString(R.string.rate_module_rate_text), rateNum, rateDes + suggestion)));
    }

}
