/*
 * Presents a read-only help page: it reuses the same help layout as the other tip pages, sets the
 * action bar title, and puts the upload-failure explanation into helpContent; nothing else
 * happens.
 */
package cn.belvatix.android.thermometer.ui.measurement.tip;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Explains a failed upload of the thermometer's data, opened from the upload-failed tip.
 */
public class UploadDataFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_help);
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.upload_data_failed);
        ((TextView) findViewById(R.id.helpContent)).setText(R.string.upload_data_failed_help);
    }
}
