/*
 * Fills the shared measurement help layout with the device-not-connected title and help text;
 * NetworkErrorActivity uses the same layout with other strings.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Help page opened from the "device not connected" tip shown after a failed reconnect.
 */
public class DeviceNotConnectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_help);
        addDefaultActionBar();
        // Title and help text are the only parts set here; the rest is the shared help layout.
        setDefaultActionBarTitle(R.string.device_not_connect);
        ((TextView) findViewById(R.id.helpContent)).setText(R.string.device_not_connect_help);
    }
}
