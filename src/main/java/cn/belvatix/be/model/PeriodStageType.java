/*
 * Maps the coarse stage codes 0x00 to 0x05 to constants in both directions.
 */
package cn.belvatix.be.model;

public enum PeriodStageType {
    UNKNOWN(0x00),
    MENSTRUAL(0x01),
    SAFE_LOW_TEMP(0x02),
    FERTILE(0x03),
    SAFE_HIGH_TEMP(0x04),
    PREGNANT(0x05),
    ;

    private int value;
    PeriodStageType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Unlike PeriodStageDetailType, an unknown code throws IllegalArgumentException.
     */
    public static PeriodStageType fromValue(Integer value) {
        for (PeriodStageType t : PeriodStageType.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("Illegal stage type:" + value);
    }
}
