/*
 * Lists user types, each with a distinct single-bit short code: 1, 2, 4 and 8. fromValue looks up
 * the type for a code.
 */
package cn.belvatix.be.model;

public enum UserType {
    /**
     * 用户类型 - 孕前
     */
    CONCEPTION((short) 0x00001),

    /**
     * 用户类型 - 避孕
     */
    CONTRACEPTION((short) 0x00002),

    /**
     * 用户类型 - 月经周期管理
     */
    MENSTRUATION((short) 0x00004),

    /**
     * 用户类型 - 验孕
     */
    PREGNANCY_DETECTION((short) 0x00008);

    private final short type;

    private UserType(short type) {
        this.type = type;
    }

    public short getValue() {
        return this.type;
    }

    /**
     * Comparing against the Short unboxes it, so a null value throws NullPointerException. A code
     * that matches no type, such as 0 or the combined 3, falls back to CONCEPTION.
     */
    public static UserType fromValue(Short value) {
        for (UserType type : UserType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return CONCEPTION;
    }
}
