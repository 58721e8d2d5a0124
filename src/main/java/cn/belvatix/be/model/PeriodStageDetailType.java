/*
 * Lists fine-grained day and week stages as consecutive codes 0x00 through 0x3b. Lookups by code
 * or by constant name fall back to UNKNOWN instead of throwing.
 */
package cn.belvatix.be.model;

public enum PeriodStageDetailType {
    UNKNOWN(0x00),
    MENSTRUAL_D1(0x01),
    MENSTRUAL_D2(0x02),
    MENSTRUAL_D3(0x03),
    MENSTRUAL_D4(0x04),
    MENSTRUAL_D5(0x05),
    MENSTRUAL_D6(0x06),
    MENSTRUAL_D7(0x07),
    /**
     * Pregnancy weeks follow the same step: week n from 1 to 39 has code 0x13 + n, for example W1
     * = 0x14 and W39 = 0x3a.
     */
    MENSTRUAL_D8_PLUS(0x08),
    SAFE_LOW_TEMP_D1(0x09),
    SAFE_LOW_TEMP_D2_PLUS(0x0a),
    FERTILE_BEFORE_OVULATION_NO_SLT(0x0b),
    FERTILE_BEFORE_OVULATION_SLT(0x0c),
    FERTILE_OVULATION(0x0d),
    FERTILE_AFTER_OVULATION(0x0e),
    SAFE_HIGH_TEMP_BEFORE_LAST2(0x0f),
    SAFE_HIGH_TEMP_LAST2(0x10),
    PREDICT_MENSTRUAL_D1(0x11),
    PREDICT_MENSTRUAL_D2_D5(0x12),
    PREDICT_MENSTRUAL_D6_PLUS(0x13),
    PREGNANT_W1(0x14),
    PREGNANT_W2(0x15),
    PREGNANT_W3(0x16),
    PREGNANT_W4(0x17),
    PREGNANT_W5(0x18),
    PREGNANT_W6(0x19),
    PREGNANT_W7(0x1a),
    PREGNANT_W8(0x1b),
    PREGNANT_W9(0x1c),
    PREGNANT_W10(0x1d),
    PREGNANT_W11(0x1e),
    PREGNANT_W12(0x1f),
    PREGNANT_W13(0x20),
    PREGNANT_W14(0x21),
    PREGNANT_W15(0x22),
    PREGNANT_W16(0x23),
    PREGNANT_W17(0x24),
    PREGNANT_W18(0x25),
    PREGNANT_W19(0x26),
    PREGNANT_W20(0x27),
    PREGNANT_W21(0x28),
    PREGNANT_W22(0x29),
    PREGNANT_W23(0x2a),
    PREGNANT_W24(0x2b),
    PREGNANT_W25(0x2c),
    PREGNANT_W26(0x2d),
    PREGNANT_W27(0x2e),
    PREGNANT_W28(0x2f),
    PREGNANT_W29(0x30),
    PREGNANT_W30(0x31),
    PREGNANT_W31(0x32),
    PREGNANT_W32(0x33),
    PREGNANT_W33(0x34),
    PREGNANT_W34(0x35),
    PREGNANT_W35(0x36),
    PREGNANT_W36(0x37),
    PREGNANT_W37(0x38),
    PREGNANT_W38(0x39),
    PREGNANT_W39(0x3a),
    PREGNANT_W40_PLUS(0x3b),
    ;

    private int value;
    PeriodStageDetailType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Unmatched codes return UNKNOWN, so fromValue(0x3c) and fromValue(0) give the same result. A
     * null argument still throws NullPointerException when it is unboxed.
     */
    public static PeriodStageDetailType fromValue(Integer value) {
        for (PeriodStageDetailType t : PeriodStageDetailType.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /**
     * Case-sensitive match on the constant name: "MENSTRUAL_D1" matches, "menstrual_d1" gives
     * UNKNOWN. A null name matches nothing and also gives UNKNOWN.
     */
    public static PeriodStageDetailType fromName(String name) {
        for (PeriodStageDetailType t : PeriodStageDetailType.values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }

        return UNKNOWN;
    }
}
