/*
 * Displays one static help page by filling the helpContent view of the common help layout with the
 * habit advice string, after the action bar is added and titled; it keeps no state.
 */
package cn.belvatix.android.thermometer.ui.measurement.tip;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Advice on good measuring habits, opened from the "not smooth" habit tip.
 */
public class GoodMeasureHabitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_help);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.good_measure_habit);
        ((TextView) findViewById(R.id.helpContent)).setText(R.string.good_measure_habit_help);
    }
}
