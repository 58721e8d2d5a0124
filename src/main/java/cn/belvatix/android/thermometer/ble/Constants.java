/*
 * Shared values for the package: broadcast action names, the request code BelvatixBLE.enableBle
 * passes to startActivityForResult, GATT service and characteristic UUIDs, and a few string keys
 * and int limits. The UUIDs are parsed from GattAttributes strings by UUID.fromString when the
 * class loads, so a malformed string throws there and the class cannot be loaded.
 */
package cn.belvatix.android.thermometer.ble;

import java.util.UUID;

/**
 * Holds only public static final fields and is never instantiated by the code here.
 */
public class Constants {
    // 广播相关
    public static final String ACTION_DATA_AVAILABLE = "cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE";
    /**
     * Both action names are prefixed with this package's name.
     */
    public static final String ACTION_GATT_WRITE = "cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE";

    // 启动蓝牙
    public static final int REQUEST_OPEN_BT_CODE = 0xbf;

    // gatt Services
    public static final UUID
            UUID_HEALTH_THERMOMETER_SERVICE = UUID.fromString(GattAttributes.HEALTH_THERMOMETER_SERVICE),
            UUID_BATTERY_SERVICE = UUID.fromString(GattAttributes.BATTERY_SERVICE),
            UUID_DEVICE_INFORMATION_SERVICE = UUID.fromString(GattAttributes.DEVICE_INFORMATION_SERVICE),
            UUID_CUSTOM_SERVICE = UUID.fromString(GattAttributes.CUSTOM_SERVICE),
            UUID_CURRENT_TIME_SERVICE = UUID.fromString(GattAttributes.CURRENT_TIME_SERVICE),
            UUID_REFERENCE_TIME_UPDATE_SERVICE = UUID.fromString(GattAttributes.REFERENCE_TIME_UPDATE_SERVICE);

    // gatt Characteristics
    public static final UUID
            UUID_TEMPERATE_MEASUREMENT = UUID.fromString(GattAttributes.TEMPERATURE_MEASUREMENT),
            UUID_MEASUREMENT_INTERVAL = UUID.fromString(GattAttributes.MEASUREMENT_INTERVAL),
            UUID_BATTERY_LEVEL = UUID.fromString(GattAttributes.BATTERY_LEVEL),
            UUID_SOFTWARE_REVISION = UUID.fromString(GattAttributes.SOFTWARE_REVISION),
            UUID_HARDWARE_REVISION = UUID.fromString(GattAttributes.HARDWARE_REVISION),
            UUID_SN = UUID.fromString(GattAttributes.SN),
            UUID_CUSTOM_READ = UUID.fromString(GattAttributes.CUSTOM_READ),
            UUID_CUSTOM_REFRESH_SETTING = UUID.fromString(GattAttributes.CUSTOM_REFRESH_SETTING),
            UUID_CURRENT_TIME = UUID.fromString(GattAttributes.CURRENT_TIME),
            UUID_TIME_UPDATE_CONTROL_POINT = UUID.fromString(GattAttributes.TIME_UPDATE_CONTROL_POINT),
            UUID_SAMPLE_DATA = UUID.fromString(GattAttributes.SAMPLE_DATA_UUID);

    /**
     * Plain string constants that no code in these files reads.
     */
    public static final String
            SWITCH_ORIGINAL_TEMPLATE = "CollectOriginalTemperature",
            GRAY_UPGRADE_STRATEGY = "GrayUpgradeStrategy";

    // 存在于设备中用户时间的下限值
    public static final int
            TIME_LOWER_LIMIT = 1420041600,
            INTERVAL = 1;
}
