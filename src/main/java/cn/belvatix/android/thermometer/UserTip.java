/*
 * Lists user tip kinds; fromValue maps an ordinal index to its constant, so 2 gives
 * MEASURE_NOT_ON_TIME, while out-of-range values such as -1 or 4 fall back to NORMAL.
 */
package cn.belvatix.android.thermometer;

public enum UserTip {
	NORMAL,
    DEVICE_UPLOAD_DATA_FAILED,
    MEASURE_NOT_ON_TIME,
    MEASURE_NOT_SMOOTH;

    public static UserTip fromValue(final int value) {
        UserTip[] types = UserTip.values();
        if (value >= 0 && value < types.length) {
            return types[value];
        }

        return NORMAL;
    }
}
