/*
 * Acts as a gate before device binding: BLE must be supported, Bluetooth must be on, and the
 * location check must pass before BindDescriptionActivity opens. If Bluetooth is off, enableBle is
 * called and the screen waits. A receiver for adapter state changes reruns the whole check 500 ms
 * after the adapter reports STATE_ON. The receiver is registered in onCreate and unregistered in
 * onDestroy, so each registration has a matching removal.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ui.measurement.bind.BindDescriptionActivity;
import cn.belvatix.android.thermometer.utils.BindUtils;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;

public class CheckBluetoothActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bluetooth);

        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.bind));
        // The first check runs before the receiver is registered; the receiver only matters on the
        // Bluetooth-off path, which waits for a later broadcast.
        bindDevice();
        registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(blueStateBroadcastReceiver);
    }

    private void bindDevice() {
        // Without BLE support the user gets only a toast, and the screen stays open with nothing
        // further happening.
        if (!BelvatixBLE.getInstance().isSupportBLE()) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        } else if (!BelvatixBLE.getInstance().isBleEnable()) {
            BelvatixBLE.getInstance().enableBle(this);
        } else {
            BindUtils.checkAndRequestLocation(CheckBluetoothActivity.this, new Callback<Boolean>() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    // A false result leaves the user on this screen; only true moves on.
                    if (result) {
                        Intent intent = new Intent(CheckBluetoothActivity.this, BindDescriptionActivity.class);
                        startActivity(intent);
                        // Closing this screen means back navigation from the description screen
                        // skips the Bluetooth check.
                        finish();
                    }
                }
            });
        }
    }


    // Retries binding once Bluetooth has been switched on
    private BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fallback 0 matches no adapter state, so a broadcast without the extra is
            // ignored, as are all states other than STATE_ON.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    // The Handler is created inside onReceive on the main thread, so bindDevice
                    // runs on the main thread 500 ms after the STATE_ON broadcast.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindDevice();
                        }
                    }, 500);
                    break;
            }
        }

    };
}
