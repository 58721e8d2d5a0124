/*
 * Immutable value for one reading from the device: an integer temperature, an integer timestamp
 * and a flag. It has no setters, so every reading is a new instance.
 */
package cn.belvatix.android.thermometer.ble.model;

/**
 * One reading sent by the thermometer: hundredths of a degree Celsius, measured at
 * measureTimestamp (seconds); calculateFlag marks a result the device calculated.
 */
public class Temperature {
    private final int temperatureInt;
    private final int measureTimestamp;
    private final boolean calculateFlag;

    /**
     * Values are stored as given; no range check or unit conversion is done here.
     */
    public Temperature(int temperatureInt, int measureTimestamp, boolean calculateFlag) {
        this.temperatureInt = temperatureInt;
        this.measureTimestamp = measureTimestamp;
        this.calculateFlag = calculateFlag;
    }

    public int getTemperatureInt() {
        return temperatureInt;
    }

    public int getMeasureTimestamp() {
        return measureTimestamp;
    }

    public boolean isCalculateFlag() {
        return calculateFlag;
    }
}
