/*
 * Singleton front end that binds a BLE service and forwards thermometer commands to it. init
 * checks for a BluetoothManager, an adapter and the LE system feature, stores the scan name, and
 * then binds the service class. Binding is asynchronous: only when serviceConnection receives the
 * local binder does bleService become set, get its abandon versions and have a callback
 * registered. That callback posts every status to LollypopEventBus and, on START_OTA, hands the
 * service the stream kept by doOta. Until the service is bound, and again after it disconnects,
 * the command methods do nothing and the query methods return false.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

public class BelvatixBLE {

    private BluetoothAdapter bluetoothAdapter;
    private BleAutoConnectService bleService;

    private InputStream inputStream;
    private String scanName;
    private String[] abandonVersions;

    private BelvatixBLE() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BelvatixBLE instance = new BelvatixBLE();

    public static BelvatixBLE getInstance() {
        return instance;
    }


    /**
     * init and start bleService
     *
     * @param serviceClass ble service class
     * @param scanName     advertise name while scan
     */
    public void init(Context context, Class<?> serviceClass, String scanName, String... abandonVersion) {
        // Kept before binding because the versions are only passed to the service in
        // onServiceConnected, which runs after init returns.
        abandonVersions = abandonVersion;
        init(context, serviceClass, scanName);
    }

    /**
     * init and start bleService
     *
     * @param serviceClass ble service class
     * @param scanName     advertise name while scan
     */
    public void init(Context context, Class<?> serviceClass, String scanName) {
        // 初始化ble
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Each early return leaves supportBLE false and binds no service, so every later command
        // stays a no-op.
        if (bluetoothManager == null) {
            Logger.i("ble Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("ble Unable to obtain a BluetoothAdapter.");
            return;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.i("ble not supported.");
            return;
        }
        // Set only after all three checks above pass.
        supportBLE = true;
        this.scanName = scanName;
        // 启动ble服务
        Intent gattServiceIntent = new Intent(context, serviceClass);
        // BIND_AUTO_CREATE creates the service if it is not running; bleService stays null until
        // onServiceConnected runs.
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean supportBLE;
    public boolean isSupportBLE(){
        return supportBLE;
    }

    public boolean isBleEnable(){
        // Returns false both when init found no adapter and when the radio is off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBle(Activity activity) {
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer is delivered to the activity's onActivityResult under
        // REQUEST_OPEN_BT_CODE.
        activity.startActivityForResult(enableBtIntent, Constants.REQUEST_OPEN_BT_CODE);
    }

    public void disableBle() {
        if (bluetoothAdapter != null)
            bluetoothAdapter.disable();
    }

    private void register() {
        // Called from onServiceConnected, so a fresh callback is registered each time the service
        // binds.
        bleService.registerBleCallback(new BleCallback() {
            @Override
            public void callback(BleStatus state, Object object) {
                switch (state) {
                    // OTA is two-step: doOta stores the stream and asks the service to start, and
                    // the service's START_OTA status hands it back through startOta here.
                    case START_OTA:
                        if (bleService != null) {
                            bleService.startOta(inputStream);
                        }
                        break;
                }
                // Runs for every status, START_OTA included, wrapping it in a BelvatixBLEEvent
                // inside a LollypopEvent.
                LollypopEventBus.post(new LollypopEvent<>(new BelvatixBLEEvent(state, object)));
            }
        });
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Any other binder type is ignored, so bleService stays null and no callback is
            // registered.
            if (service instanceof BleAutoConnectService.LocalBinder) {
                Logger.i("ble service is connected");
                bleService = ((BleAutoConnectService.LocalBinder) service).getService();
                bleService.setOriginalTemperatureSwitcher(true);
                // Null when the three-argument init was used.
                if(abandonVersions!=null){
                    for(String abandonVersion:abandonVersions){
                        bleService.addAbandonVersions(abandonVersion);
                    }
                }
                register();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // From here on, commands are dropped until the service binds again.
            bleService = null;
        }
    };

    /**
     * Returns false while unbound; otherwise it returns the service's answer for the name given to
     * init.
     */
    public boolean scanToPair() {
        boolean b = false;
        if (bleService == null) {
            Logger.i("ble bleService is null");
        } else {
            Logger.i("ble start to scan");
            b = bleService.scanToPair(scanName);
        }
        return b;
    }

    /**
     * 自動連線
     *
     * @param deviceAddress 裝置地址
     * @param needConnect   是否需要連線
     */
    public void scanToConnect(String deviceAddress, boolean needConnect) {
        if (bleService != null) {
            Logger.i("ble connect : " + deviceAddress + ", " + !bleService.isConnected());
            // Skips the request when already connected or when the address is null or "".
            if (!bleService.isConnected() && !TextUtils.isEmpty(deviceAddress)) {
                bleService.scanToConnect(deviceAddress, needConnect);
            }
        }
    }


    public void disconnect() {
        Logger.i("ble do disconnect function");
        if (bleService != null) {
            // Delegates to the service's destroy; the binding itself is kept.
            bleService.destroy();
        }
    }

    public void stopScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    public boolean isConnected() {
        return bleService != null && bleService.isConnected();
    }


    public void startMeasure() {
        if (bleService != null) {
            bleService.startMeasure(true);
        }
    }

    public boolean needOTA(Context context, String firmwareVersion) {
        return DeviceInformationServiceUtil.needOta(context, firmwareVersion);
    }

    /**
     * The stream is stored only when a service is present, since startOta later reads this field.
     */
    public void doOta(InputStream is) {
        if (bleService != null) {
            inputStream = is;
            bleService.doOta();
        }
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        if (bleService != null) {
            bleService.setAlarm(alarmTimeModel);
        }
    }

    public void getBatteryLevel() {
        if (bleService != null) {
            bleService.getBatteryLevel();
        }
    }

    public void triggerBeep() {
        if (bleService != null) {
            bleService.triggerBeep();
        }
    }

    public void enterDebug() {
        if (bleService != null) {
            bleService.enterDebug();
        }
    }

    public void quitDebug() {
        if (bleService != null) {
            bleService.quitDebug();
        }
    }

    public void setUnit(boolean isCentigrade){
        if(bleService!=null){
            bleService.setUnit(isCentigrade);
        }
    }
    // connectTime
    private int connectTime;

    public int getConnectTime() {
        return connectTime;
    }

    /**
     * Package-private, so only code in this package sets it; it reads 0 until then.
     */
    void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isOldVersionFlag(Context context){
        return ScanInfoUtils.isOldVersionFlag(context);
    }

}
