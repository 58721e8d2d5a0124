/*
 * Screen for choosing between centigrade and Fahrenheit. On create it makes both rows clickable,
 * gives their labels a custom typeface and marks the stored unit. A selection change swaps the two
 * rows' mark images, then saves the unit, passes it to BelvatixBLE and posts a TEM_METER refresh
 * event. Clicks log analytics before selecting. currentSelected holds the id of the marked row.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.android.thermometer.utils.FemometerTypeFaceUtil;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 单位选择
 */
public class UnitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the centigrade id, so when centigrade is stored the initial onSelected does
     * nothing. The centigrade mark is then left as the layout defines it, and the unit is not
     * saved again.
     */
    private int currentSelected = R.id.centigrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_setting);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.temperature_unit));

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageTemperatureUnit", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    private void initialize() {
        ViewGroup centigradeRow= (ViewGroup) findViewById(R.id.centigrade);
        centigradeRow.setOnClickListener(this);

        TextView c= (TextView) findViewById(R.id.cText);
        c.setTypeface(FemometerTypeFaceUtil.getBongmiTypeface(this));

        TextView f= (TextView) findViewById(R.id.fText);
        f.setTypeface(FemometerTypeFaceUtil.getBongmiTypeface(this));

        ViewGroup fahrenheitRow= (ViewGroup) findViewById(R.id.fahrenheit);
        fahrenheitRow.setOnClickListener(this);

        //选中之前保存的
        if (Utils.isUnitCentigrade(this)) {
            onSelected(centigradeRow,R.id.centigrade);
        } else {
            // With Fahrenheit stored, this runs the full change path. Opening the screen therefore
            // re-saves the unit, resends it through BelvatixBLE and posts a refresh event.
            onSelected(fahrenheitRow,R.id.fahrenheit);
        }

    }

    private void onSelected(View view,int selected) {
        // Choosing the row that is already marked changes nothing.
        if (currentSelected != selected) {
            ViewGroup previousRow= (ViewGroup) findViewById(currentSelected);
            // The mark is read as the row's child at index 2, so both row layouts must place an
            // ImageView at that position.
            ImageView previousMark= (ImageView) previousRow.getChildAt(2);
            previousMark.setImageResource(R.drawable.icon_language_select_box);

            ViewGroup selectedRow = (ViewGroup) view;
            ImageView selectedMark= (ImageView) selectedRow.getChildAt(2);
            selectedMark.setImageResource(R.drawable.icon_language_selected);

            currentSelected = selected;

            Utils.saveTemperatureUnit(this,currentSelected==R.id.centigrade? UnitType.CENTIGRADE:UnitType.FAHRENHEIT);
            // true means centigrade, false means Fahrenheit.
            BelvatixBLE.getInstance().setUnit(currentSelected==R.id.centigrade);
            LollypopEventBus.post(new LollypopEvent(RefreshCode.TEM_METER));
        }
    }

    @Override
    public void onClick(View view) {

        // Rapid repeated taps are dropped before any analytics or selection work.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.centigrade:
                AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_unit", "button_me_unit_centigrade"));
                BelvatixStatistics.onEvent("PageTemperatureUnit_ButtonCentigrade_Click");
                onSelected(view,R.id.centigrade);
                break;

            case R.id.fahrenheit:
                AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_unit", "button_me_unit_fahrenheit"));
                BelvatixStatistics.onEvent("PageTemperatureUnit_ButtonFahrenheit_Click");
                onSelected(view,R.id.fahrenheit);
                break;
        }
    }
}
