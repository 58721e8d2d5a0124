/*
 * Shows the pregnancy-rate screen for the current user. It reads the stored conception-rate
 * timestamp and rate list from BodyStatusManager and warns with a network-error toast when that
 * timestamp is not today's. The first rate is shown as a percentage, with images chosen by whether
 * today is a fertile day. The whole list is then passed to RateChart for plotting.
 */
package cn.belvatix.android.thermometer.ui.measurement.rate;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.ConceptionRate;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RateActivity extends BaseActivity {
    private ImageView valueImage;
    private ImageView progressImage;
    private TextView rateDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.pregnancy_rate));
        valueImage = (ImageView) findViewById(R.id.rate_value);
        progressImage = (ImageView) findViewById(R.id.rate_progress);
        rateDescription = (TextView) findViewById(R.id.rate_txt);

        // Both sides are int timestamps. Today's is taken from the start of the current day, so a
        // stored timestamp from any other day triggers the toast.
        int timestamp = BodyStatusManager.getInstance().getConceptionRateTimestamp(this, UserBusinessManager.getInstance().getUserId());
        int todayTimestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
        if (timestamp != todayTimestamp) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
        // The stored list is still displayed after the toast, so the screen shows whatever data
        // was last saved.
        List<ConceptionRate> conceptionRates = BodyStatusManager.getInstance().getConceptionRateList(this, UserBusinessManager.getInstance().getUserId());
        // Only the first element is treated as the current rate. An empty list leaves the value
        // images and text as the layout defines them.
        if (conceptionRates.size() > 0) {
            setRateValue(conceptionRates.get(0).getRate());
        }
        RateChart rateChart = (RateChart) findViewById(R.id.chart);
        // The chart receives the full list, even when it is empty, and plots at most seven of its
        // entries.
        rateChart.refreshView(conceptionRates);
    }

    /**
     * The fertile-day check is keyed by the family member id, while the rate data above is read by
     * user id.
     */
    private void setRateValue(double value) {
        boolean ovulatoryDays = BodyStatusManager.getInstance().isFertileDay(new Date(), UserBusinessManager.getInstance().getFamilyMemberId());
        if (ovulatoryDays) {
            valueImage.setImageResource(R.drawable.measure_btn_main_rate_high);
            progressImage.setImageResource(R.drawable.measure_btn_main_rate_green);
        } else {
            valueImage.setImageResource(R.drawable.measure_btn_main_rate_low);
            progressImage.setImageResource(R.drawable.measure_btn_main_rate_purple);
        }
        // The rate is a fraction scaled by 100 before formatting, so 0.25 becomes 25 in the
        // rate_value format string, and a percent sign is appended.
        String str = String.format(getString(R.string.rate_value), value * 100) + "%";
        rateDescription.setText(str);
    }
}
