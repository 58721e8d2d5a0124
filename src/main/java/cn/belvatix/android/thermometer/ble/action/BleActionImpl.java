/*
 * Builds the ordered request lists that BleActionManager runs one at a time for each device
 * action; nothing is sent here. Each request names its characteristic and the status, if any,
 * reported when it succeeds. The connect sequence is put together from startMeasure and
 * getBatteryLevel, so changing either of them changes it too.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.AlarmWriteRequest;
import cn.belvatix.android.thermometer.ble.action.request.BaseRefreshRequest;
import cn.belvatix.android.thermometer.ble.action.request.BatteryLevelRequest;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.action.request.CommandRequest;
import cn.belvatix.android.thermometer.ble.action.request.CurrentVoltageRequest;
import cn.belvatix.android.thermometer.ble.action.request.DebugInfoRequest;
import cn.belvatix.android.thermometer.ble.action.request.DeviceInformationRequest;
import cn.belvatix.android.thermometer.ble.action.request.IndoorTemperatureRequest;
import cn.belvatix.android.thermometer.ble.action.request.NotifyRequest;
import cn.belvatix.android.thermometer.ble.action.request.TemperatureIntervalRequest;
import cn.belvatix.android.thermometer.ble.action.request.UnitReadRequest;
import cn.belvatix.android.thermometer.ble.action.request.UnitWriteRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The thermometer's request sequences.
 */
public class BleActionImpl implements IBleAction {

    /**
     * Device information, unit and debug info first, so that they are stored when the measurement
     * starts; the battery is read after it.
     */
    @Override
    public List<BleRequest> initConnect(Context context, boolean collectRawSamples) {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, and the addAll calls below
        // would throw UnsupportedOperationException on it.
        List<BleRequest> list = new ArrayList<>(Arrays.asList(
                new DeviceInformationRequest(Constants.UUID_SN),
                new DeviceInformationRequest(Constants.UUID_SOFTWARE_REVISION),
                new DeviceInformationRequest(Constants.UUID_HARDWARE_REVISION),
                new UnitReadRequest(),
                new DebugInfoRequest()));
        // Example: with raw samples on, the list holds 5 reads, 3 measurement requests and the
        // battery read, 9 in all; with them off, it holds 8.
        list.addAll(startMeasure(collectRawSamples));
        list.addAll(getBatteryLevel());
        return list;
    }

    /**
     * Notifications first, then the interval write that starts the measurement (MEASURE_START).
     */
    @Override
    public List<BleRequest> startMeasure(boolean collectRawSamples) {
        List<BleRequest> list = new ArrayList<>();
        if (collectRawSamples) {
            // The sample notification is enabled only when raw samples are wanted, and ahead of
            // the temperature one.
            list.add(new NotifyRequest(Constants.UUID_SAMPLE_DATA));
        }
        list.add(new NotifyRequest(Constants.UUID_TEMPERATE_MEASUREMENT));
        list.add(new TemperatureIntervalRequest(Constants.INTERVAL, 0));
        return list;
    }

    @Override
    public List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel) {
        return list(new AlarmWriteRequest(alarmTimeModel));
    }

    @Override
    public List<BleRequest> getBatteryLevel() {
        return list(new BatteryLevelRequest());
    }

    @Override
    public List<BleRequest> doOta() {
        return list(new CommandRequest(BaseRefreshRequest.OTA, BleCallback.BleStatus.START_OTA));
    }

    @Override
    public List<BleRequest> makeDeviceSleep() {
        // Null status: the command is sent, but nothing is reported when it succeeds.
        return list(new CommandRequest(BaseRefreshRequest.SLEEP, null));
    }

    @Override
    public List<BleRequest> enterDebugMode() {
        // The debug command goes first, followed by the voltage and indoor temperature reads.
        return list(new CommandRequest(BaseRefreshRequest.DEBUG_ON, null), new CurrentVoltageRequest(), new IndoorTemperatureRequest());
    }

    @Override
    public List<BleRequest> quitDebugMode() {
        return list(new CommandRequest(BaseRefreshRequest.DEBUG_OFF, null));
    }

    @Override
    public List<BleRequest> triggerBeep() {
        return list(new CommandRequest(BaseRefreshRequest.BEEP, null));
    }

    /**
     * The unit is read back, so that the stored unit is the device's.
     */
    @Override
    public List<BleRequest> setUnit(boolean useCentigrade) {
        // The second byte is 0 for Celsius and 1 otherwise; e.g. setUnit(false) writes {UNIT, 1}.
        return list(new UnitWriteRequest(new byte[]{BaseRefreshRequest.UNIT, (byte) (useCentigrade ? 0 : 1)}), new UnitReadRequest());
    }

    private static List<BleRequest> list(BleRequest... requests) {
        // Returns a fixed-size list: callers may read or copy it but not add to it.
        return Arrays.asList(requests);
    }
}
