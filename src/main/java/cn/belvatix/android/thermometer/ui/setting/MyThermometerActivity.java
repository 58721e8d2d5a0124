/*
 * Shows the bound thermometer's battery level, firmware version and alarm setting. It offers
 * unbinding, a battery refresh, a firmware upgrade and the alarm screen, plus beep and debug-mode
 * commands when BelvatixNetwork reports a debug type. setData reads the values from DeviceManager
 * and AlarmTimeModel on every resume and after some BLE events. Commands go out through
 * BelvatixBLE, and their answers arrive as BelvatixBLEEvent objects on LollypopEventBus, which
 * onBleEvent handles only between onResume and onPause. Every action except unbinding needs a live
 * connection; without one, a tap starts a scan-and-connect behind a progress dialog instead.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.business.BelvatixUpgrade;
import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategy;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

public class MyThermometerActivity extends BaseActivity implements View.OnClickListener {
    private InnerListLayoutRight battery;
    private InnerListLayoutRight firmWareVersion;
    private InnerListLayoutRight alarm;
    private BelvatixProgressDialog dialog;
    /**
     * Guards setFail so the failure dialog appears only once, and refreshBattery clears it again.
     * It starts false, so a failure before any refresh also shows the dialog.
     */
    private boolean isEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_thermometer);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.my_thermometer));
        initialize();
        // With no bound address the screen closes right after setup.
        if (TextUtils.isEmpty(DeviceManager.getInstance().getAddress())) {
            Toast.makeText(this, getString(R.string.not_bind_device), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageMyFemometer", TimeUtil.getTimestamp(System.currentTimeMillis()));
        setData();
        // Registered after setData and removed in onPause, so BLE events that arrive while the
        // screen is not in the foreground are not handled here.
        LollypopEventBus.register(onBleEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LollypopEventBus.unregister(onBleEvent);
    }

    /**
     * The dialog is created once with the connecting message and reused on later calls.
     */
    private void showPd() {
        if (dialog == null) {
            dialog = new BelvatixProgressDialog(this);
            dialog.setMessage(getString(R.string.connecting_device));
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    private void hidePd() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void connect() {
        showPd();
        // The dialog shown above is hidden only by the GET_BATTERY, DISCONNECTED and
        // SCAN_ADDRESS_FAIL events.
        BelvatixBLE.getInstance().scanToConnect(DeviceManager.getInstance().getAddress(), true);
    }

    private void setData() {
        int level = DeviceManager.getInstance().getBatteryLevel(this);
        // A level of 0 is shown as NA. Above HIGH_BATTERY up to 100 is high, and above LOW_BATTERY
        // up to HIGH_BATTERY is medium. Anything else falls to low.
        if (level == 0) {
            battery.setContent("NA");
        } else if (level > Constants.HIGH_BATTERY && level <= 100) {
            battery.setContent(getString(R.string.high));
        } else if (level > Constants.LOW_BATTERY && level <= Constants.HIGH_BATTERY) {
            battery.setContent(getString(R.string.medium));
        } else {
            battery.setContent(getString(R.string.low));
        }
        // In debug mode the device address is prefixed to the firmware version text.
        if (BelvatixNetwork.getInstance().isDebugType(this)) {
            firmWareVersion.setContent(DeviceManager.getInstance().getAddress() + " "
                    + DeviceManager.getInstance().getDeviceFirmwareVersion(this));
        } else {
            firmWareVersion.setContent(DeviceManager.getInstance().getDeviceFirmwareVersion(this));
        }
        // The alarm row is hidden when canOpenAlarm is false, and an alarm week of 0 reads as not
        // set.
        if (DeviceInformationServiceUtil.canOpenAlarm(this)) {
            alarm.setVisibility(View.VISIBLE);
            AlarmTimeModel alarmTimeModel = AlarmTimeModel.getSingle(this);
            if (alarmTimeModel.getAlarmWeek() == 0) {
                alarm.setContent(getString(R.string.not_setted));
            } else {
                alarm.setContent(AlarmTimeModel.getShow(alarmTimeModel));
            }
        } else {
            alarm.setVisibility(View.GONE);
        }
        // The red point needs both the gray-upgrade strategy to allow firmware for this user and
        // the device version to need OTA. startOta applies the same test.
        if (BelvatixUpgrade.needUpgrade(UserBusinessManager.getInstance().getUserId(), GrayUpgradeStrategy.Type.firmware)
                && BelvatixBLE.getInstance().needOTA(this, DeviceManager.getInstance().getFirmwareInfo().getVersion())) {
            firmWareVersion.showRedPoint();
        } else {
            firmWareVersion.hideRedPoint();
        }
    }

    private void initialize() {
        battery = (InnerListLayoutRight) findViewById(R.id.battery);
        battery.setOnClickListener(this);
        firmWareVersion = (InnerListLayoutRight) findViewById(R.id.firmWareVersion);
        firmWareVersion.setOnClickListener(this);
        alarm = (InnerListLayoutRight) findViewById(R.id.alarm);
        alarm.setOnClickListener(this);
        Button reBind = (Button) findViewById(R.id.reBindDevice);
        reBind.setOnClickListener(this);
        Button beep = (Button) findViewById(R.id.triggerBeep);
        beep.setOnClickListener(this);
        Button enterDebug = (Button) findViewById(R.id.enterDebug);
        enterDebug.setOnClickListener(this);
        Button quitDebug = (Button) findViewById(R.id.quitDebug);
        quitDebug.setOnClickListener(this);
        // The three debug buttons stay hidden unless the network reports a debug type.
        if (!BelvatixNetwork.getInstance().isDebugType(this)) {
            beep.setVisibility(View.GONE);
            enterDebug.setVisibility(View.GONE);
            quitDebug.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        // Unbinding is checked before the connection test, so it works while disconnected.
        if (i == R.id.reBindDevice) {
            AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_my_thermometer", "button_me_my_thermometer_release"));
            BelvatixStatistics.onEvent("PageMyFemometer_ButtonUnPair_Click");
            reBindDevice();

        } else if (!BelvatixBLE.getInstance().isConnected()) {
            connect();

        } else if (i == R.id.alarm) {
            Intent intentAlarm = new Intent(this, AlarmActivity.class);
            startActivity(intentAlarm);

        } else if (i == R.id.firmWareVersion) {
            AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_my_thermometer", "button_me_my_thermometer_update_firmware"));
            BelvatixStatistics.onEvent("PageMyFemometer_ButtonFirmware_Click");
            startOta();

        } else if (i == R.id.battery) {
            AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_my_thermometer", "button_me_my_thermometer_refresh_battery"));
            BelvatixStatistics.onEvent("PageMyFemometer_ButtonBattery_Click");
            refreshBattery();

        } else if (i == R.id.triggerBeep) {
            triggerBeep();

        } else if (i == R.id.enterDebug) {
            enterDebug();

        } else if (i == R.id.quitDebug) {
            quitDebug();
        }
    }

    private void refreshBattery() {
        // Starts the row's refresh indicator, which GET_BATTERY or OPERATE_FAIL stops.
        battery.doRefresh();
        // Re-arms setFail so that a failure of this request can show its dialog.
        isEnd = false;
        BelvatixBLE.getInstance().getBatteryLevel();
    }

    private void triggerBeep() {
        BelvatixBLE.getInstance().triggerBeep();
    }

    private void enterDebug() {
        BelvatixBLE.getInstance().enterDebug();
    }

    private void quitDebug() {
        BelvatixBLE.getInstance().quitDebug();
    }

    private void reBindDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setMessage(getString(R.string.already_bind_rebind)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the screen, drops the BLE link and clears the stored address.
                // Cancelling does nothing.
                finish();
                BelvatixBLE.getInstance().disconnect();
                DeviceManager.getInstance().clearAddress();
            }
        }).setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void startOta() {
        if (BelvatixUpgrade.needUpgrade(UserBusinessManager.getInstance().getUserId(), GrayUpgradeStrategy.Type.firmware)
                && BelvatixBLE.getInstance().needOTA(this, DeviceManager.getInstance().getFirmwareInfo().getVersion())) {
            showOtaDialog();
        } else {
            Toast.makeText(this, R.string.last_version, Toast.LENGTH_SHORT).show();
        }
    }

    private void setFail() {
        // Shows at most one failure dialog until refreshBattery resets the flag.
        if (isEnd == false) {
            isEnd = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.connect_fail)).setCancelable(false).setPositiveButton(getString(R.string.i_know), null).show();
        }
    }

    private void showOtaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.firmware_has_update)).setCancelable(false).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoOta();
            }
        }).show();
    }

    private void showBatteryLevel(int level) {
        // Only the band from 1 up to LOW_BATTERY raises a dialog that must be acknowledged. Levels
        // outside every band show nothing.
        if (level > Constants.HIGH_BATTERY && level <= 100) {
            Toast.makeText(this, getString(R.string.battery_high), Toast.LENGTH_SHORT).show();
        } else if (level > Constants.LOW_BATTERY && level <= Constants.HIGH_BATTERY) {
            Toast.makeText(this, getString(R.string.battery_high), Toast.LENGTH_SHORT).show();
        } else if (level > 0 && level <= Constants.LOW_BATTERY) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setMessage(getString(R.string.battery_low));
            builder.setPositiveButton(getString(R.string.i_know), null);
            builder.show();
        }
    }

    private void gotoOta() {
        Intent intent = new Intent(this, OtaActivity.class);
        startActivity(intent);
    }

    private final OnEvent onBleEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // Events of any other type on the bus are ignored.
            if (event.getEvent() instanceof BelvatixBLEEvent) {
                BelvatixBLEEvent belvatixBLEEvent = (BelvatixBLEEvent) event.getEvent();
                switch (belvatixBLEEvent.getBleStatus()) {
                    case GET_BATTERY:
                        // setData re-reads the stored level from DeviceManager, while
                        // showBatteryLevel uses the level carried by the event, cast to Integer.
                        battery.stopRefresh();
                        setData();
                        hidePd();
                        showBatteryLevel((Integer) belvatixBLEEvent.getObject());
                        break;
                    case OPERATE_FAIL:
                        battery.stopRefresh();
                        setFail();
                        break;
                    case MEASURE_START:
                        setData();
                        break;
                    case DISCONNECTED:
                        hidePd();
                        Toast.makeText(AppCommand.context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case SCAN_ADDRESS_FAIL:
                        hidePd();
                        Toast.makeText(AppCommand.context, R.string.not_found_device, Toast.LENGTH_SHORT).show();
                        break;
                    // Opens the upgrade screen directly, without the confirmation dialog or the
                    // needUpgrade check that startOta applies.
                    case ABANDON_VERSION:
                        gotoOta();
                        break;
                }
            }
        }
    };
}
