/*
 * UUID strings of the thermometer's GATT attributes, all written in the Bluetooth base UUID form
 * with the 16-bit value in the first group.
 */
package cn.belvatix.android.thermometer.ble;

/**
 * GATT services and characteristics of the thermometer: the Bluetooth SIG ones, and the custom
 * service whose read gives the device settings and whose refresh-setting write takes commands.
 */
public class GattAttributes {
    /**
     * Service UUIDs, turned into UUID objects where they are used.
     */
    public static final String
            HEALTH_THERMOMETER_SERVICE = "00001809-0000-1000-8000-00805f9b34fb",
            BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb",
            DEVICE_INFORMATION_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb",
            CUSTOM_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb",
            CURRENT_TIME_SERVICE = "00001805-0000-1000-8000-00805f9b34fb",
            REFERENCE_TIME_UPDATE_SERVICE = "00001806-0000-1000-8000-00805f9b34fb";

    /**
     * Characteristic UUIDs, plus CLIENT_CHARACTERISTIC_CONFIG, the descriptor that
     * BleGattInteraction writes to turn on notifications or indications.
     */
    public static final String
            TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb",
            MEASUREMENT_INTERVAL = "00002a21-0000-1000-8000-00805f9b34fb",
            BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb",
            SOFTWARE_REVISION = "00002a28-0000-1000-8000-00805f9b34fb",
            HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb",
            SN = "00002a25-0000-1000-8000-00805f9b34fb",
            CUSTOM_READ = "0000fff1-0000-1000-8000-00805f9b34fb",
            CUSTOM_REFRESH_SETTING = "0000fff2-0000-1000-8000-00805f9b34fb",
            SAMPLE_DATA_UUID = "0000fff3-0000-1000-8000-00805f9b34fb",
            CURRENT_TIME = "00002a2b-0000-1000-8000-00805f9b34fb",
            TIME_UPDATE_CONTROL_POINT = "00002a16-0000-1000-8000-00805f9b34fb",
            CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
