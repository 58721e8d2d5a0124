/*
 * Reads one Device Information characteristic, chosen by the UUID passed in, and stores its text
 * under that UUID for the getters of DeviceInformationServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

import java.util.UUID;

/**
 * 读取设备信息 (serial number, software or hardware revision)
 */
public class DeviceInformationRequest extends BleRequest {
    public DeviceInformationRequest(UUID uuid) {
        characteristicUUID = uuid;
        actionType = BleRequestActionType.READ;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // The UUID is also the storage key, so getSN and the version getters only find values read
        // with their matching UUID.
        DeviceInformationServiceUtil.setData(context, characteristicUUID, bytes);
        return true;
    }
}
