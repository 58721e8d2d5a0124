/*
 * Lists refresh targets, each with an int code taken from the identity hash of a new Object. The
 * codes therefore change between process runs and only mean something within one run.
 */
package cn.belvatix.android.thermometer.bodystatus;

public enum RefreshCode {
    UNKNOWN(new Object().hashCode()), CONCEPTION_RATE(new Object().hashCode()), RECORD(new Object()
            .hashCode()), REPORT_VIEW(new Object().hashCode()), TASKS(new Object().hashCode()),
    HEALTH_TIPS(new Object().hashCode()), CD_DAY(new Object().hashCode()), PERIOD_INFO(new Object()
            .hashCode()), UPLOAD_BODY_STATUS_SUC(new Object().hashCode()), OVULATION_TEST_SUMMARY(
            new Object().hashCode()), BODY_STATUS_TEST_SUMMARY(new Object().hashCode()),
    BONUS_POINTS(new Object().hashCode()),
    OVULATION_TEST(new Object().hashCode()),
    EDIT_OVULATION_TEST(new Object().hashCode());

    private RefreshCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Searches in declaration order and returns the first constant whose code matches, or UNKNOWN
     * when none does.
     */
    public static RefreshCode fromCode(int target) {
        for (RefreshCode item : values()) {
            if (item.getCode() == target) {
                return item;
            }
        }
        return UNKNOWN;
    }

    private int code;
}
