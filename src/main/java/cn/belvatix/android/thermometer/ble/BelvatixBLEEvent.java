/*
 * Immutable pair of a BleCallback status and the object reported with it; both fields are final
 * and set only by the constructor.
 */
package cn.belvatix.android.thermometer.ble;

/**
 * A BLE status and its object, as posted on the event bus.
 */
public class BelvatixBLEEvent {
    private final BleCallback.BleStatus bleStatus;
    private final Object object;

    public BelvatixBLEEvent(BleCallback.BleStatus bleStatus, Object object) {
        this.bleStatus = bleStatus;
        this.object = object;
    }

    public BleCallback.BleStatus getBleStatus() {
        return bleStatus;
    }

    public Object getObject() {
        return object;
    }
}
