/*
 * Holds fixed four-byte commands for OTA writes to the memory-device and GPIO characteristics.
 * They are package-private, so only the OTA code uses them.
 */
package cn.belvatix.android.thermometer.ble.ota;

/**
 * Commands of the OTA memory-device and GPIO characteristics (32-bit little-endian values).
 */
class GattAttributes {
    // image into SPI flash
    static final byte[] ADDRESS_START = {0x00, 0x00, 0x00, 0x13};
    static final byte[] ADDRESS_END = {0x00, 0x00, 0x00, (byte) 0xFE};
    static final byte[] ADDRESS_RESET = {0x00, 0x00, 0x00, (byte) 0xFD};
    // MISO, MOSI, CS, SCK pins of the SPI flash
    static final byte[] GPIO = {0x00, 0x03, 0x06, 0x05};
}
