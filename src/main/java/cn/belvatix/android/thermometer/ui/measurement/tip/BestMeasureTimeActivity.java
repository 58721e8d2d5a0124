/*
 * Shows a single fixed help text. It inflates the shared help layout, titles the action bar, and
 * fills the layout's helpContent view with this page's string; no input or state is involved.
 */
package cn.belvatix.android.thermometer.ui.measurement.tip;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Advice on the best time to measure, opened from the "not on time" habit tip.
 */
public class BestMeasureTimeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_help);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.best_measure_time);
        ((TextView) findViewById(R.id.helpContent)).setText(R.string.best_measure_time_help);
    }
}
