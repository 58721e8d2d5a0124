/*
 * Shows the no-device result with the action bar hidden and routes both of its buttons through
 * onClick. Retry opens BindDescriptionActivity and finishes this one. Close and the back key both
 * go through onBackPressed, which starts MainActivity and finishes, so back never returns to the
 * previous screen.
 */
package cn.belvatix.android.thermometer.ui.measurement.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.MainActivity;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

/**
 * Pairing result when the scan found no thermometer: retry goes back to the description and its
 * scan, close (or back) to the main screen, as after a successful pairing.
 */
public class BindNoDeviceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_no_device);
        hideActionBar();
        findViewById(R.id.bindNoDeviceRetry).setOnClickListener(this);
        findViewById(R.id.bindNoDeviceClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession is dropped, so a double tap cannot start two
        // activities.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.bindNoDeviceRetry) {
            startActivity(new Intent(this, BindDescriptionActivity.class));
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
