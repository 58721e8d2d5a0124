/*
 * Device kinds, each with an int code that getValue returns: 1 for BASAL_THERMOMETER.
 */
package cn.belvatix.be.model;

public enum DeviceType {
    BASAL_THERMOMETER(1);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
