/*
 * Loads all of the own member's temperatures up to tomorrow into bbts, reversed, and shows them
 * through an anonymous adapter over that list. Taps and the action bar's right icon both open
 * AlertAddTemperature through showAlert. Its callback reloads the list and posts a TEM_METER
 * refresh event. The opener type read in onCreate decides whether going back makes
 * VerticalChartActivity reload.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The own member's temperatures, newest first. A tap edits a reading (an empty value deletes it),
 * the bar's right icon adds one by hand.
 */
public class TemperatureListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The screen that opened the list, passed as the "ANCES_ACTIVITY" extra.
     */
    public enum IntentType {
        /**
         * These int values are what the ANCES_ACTIVITY extra carries and what onBackPressed
         * compares against.
         */
        MAIN_ACTIVITY(1), VERTICAL_CHART(2);

        private final int value;

        IntentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Backing list of the adapter; load refills it in place rather than replacing it, because the
     * adapter reads this field.
     */
    private final List<TemperatureModel> bbts = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bbts.size();
        }

        @Override
        public TemperatureModel getItem(int position) {
            return bbts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated only when none is offered.
            if (convertView == null) {
                convertView = View.inflate(TemperatureListActivity.this, R.layout.item_temperature_list, null);
            }
            TemperatureModel bbt = getItem(position);
            Calendar c = Calendar.getInstance();
            // The stored calendar timestamp is turned into milliseconds for the date text.
            c.setTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()));
            ((TextView) convertView.findViewById(R.id.temperatureListDate)).setText(TimeUtil.getDateShowYearMonthDay(c));
            // The unit is read for each row, so a unit change shows the next time rows are drawn.
            String unit = getString(Utils.isUnitCentigrade(TemperatureListActivity.this) ? R.string.c : R.string.f);
            ((TextView) convertView.findViewById(R.id.temperatureListValue)).setText(
                    Utils.showTemperatureByUnit(TemperatureListActivity.this, bbt.getTemperature(), 2) + unit);
            return convertView;
        }
    };
    private int ancesActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_list);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.temperature_list_title);
        showDefaultActionBarRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvatixStatistics.onEvent(FeoEventConstants.PageHistoricTemperature_ButtonAddTemperature_Click);
                showAlert(null);
            }
        });
        // Without the extra, the list counts as opened from the main screen, so back does not
        // touch the chart.
        ancesActivity = getIntent().getIntExtra("ANCES_ACTIVITY", IntentType.MAIN_ACTIVITY.getValue());
        ListView list = (ListView) findViewById(R.id.temperatureList);
        // The empty view replaces the list while bbts is empty.
        list.setEmptyView(findViewById(R.id.temperatureListEmpty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage(FeoEventConstants.PageHistoricTemperature, TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /**
     * Readings up to tomorrow, so one dated today in another zone is listed too.
     */
    private void load() {
        int end = TimeUtil.getTimestamp(System.currentTimeMillis()) + Constants.SECOND_PER_DAY;
        // A start of 0 takes every reading from the earliest stored one up to end.
        List<TemperatureModel> list = TemperatureManager.getInstance().getTemperatures(0, end,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        // Reversed so the newest reading comes first, since the list is kept in the opposite order
        // from the one the manager returns.
        Collections.reverse(list);
        bbts.clear();
        bbts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showAlert(bbts.get(position));
    }

    /**
     * Edits bbt, or adds a reading for a picked day when it is null.
     */
    private void showAlert(TemperatureModel bbt) {
        AlertAddTemperature alert = new AlertAddTemperature(this);
        if (bbt == null) {
            // A new reading starts on today's date and, unlike an edit, lets the date be changed.
            alert.setDate(Calendar.getInstance());
            alert.enableDate(true);
            alert.setPurpose(AlertAddTemperature.Purpose.ADD_TEMPERATURE);
        } else {
            // An edit starts from the tapped reading; enableDate is not called for it.
            alert.setData(bbt);
            alert.setPurpose(AlertAddTemperature.Purpose.EDIT_TEMPERATURE);
        }
        alert.setCallBack(new Callback() {
            @Override
            public void doCallback(Boolean success, Object data) {
                // Success and data are ignored: the list reloads after any close that calls back,
                // and the TEM_METER event tells other screens to refresh their temperatures.
                load();
                LollypopEventBus.post(new LollypopEvent(RefreshCode.TEM_METER));
            }
        });
        alert.showWithEdit();
    }

    /**
     * The chart that opened the list loads its first page again, so it shows the changes made here.
     */
    @Override
    public void onBackPressed() {
        // instance is static and may be null once the chart is gone, so it is checked first.
        if (ancesActivity == IntentType.VERTICAL_CHART.getValue() && VerticalChartActivity.instance != null) {
            Calendar c = Calendar.getInstance();
            // Now moved back 89 days, so that together with today the window is 90 days; the time
            // of day is kept.
            c.add(Calendar.DATE, 1 - 90);
            VerticalChartActivity.instance.showData(c.getTime());
        }
        super.onBackPressed();
    }
}
