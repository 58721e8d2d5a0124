/*
 * Converts between Gender constants and their byte codes.
 */
package cn.belvatix.be.model;

/**
 * 性别, 和服务器数据库里gender字段对应
 */
public enum Gender {
    UNKNOWN((byte) 0),
    MALE((byte) 1),
    FEMALE((byte) 2);

    private final byte value;

    Gender(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Unknown codes give UNKNOWN.
     */
    public static Gender fromValue(byte value) {
        // A linear scan over the three constants. For example, fromValue((byte) 2) returns FEMALE,
        // while (byte) 5 matches no constant and falls through.
        for (Gender t : Gender.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
