/*
 * Shows the shared measurement help layout with the network-error title and its help text;
 * DeviceNotConnectActivity fills the same layout with its own strings.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Help page opened from the offline tip on the measurement page.
 */
public class NetworkErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_help);
        addDefaultActionBar();
        // The title and help text are set in code because the layout is shared.
        setDefaultActionBarTitle(R.string.network_error);
        ((TextView) findViewById(R.id.helpContent)).setText(R.string.network_error_help);
    }
}
