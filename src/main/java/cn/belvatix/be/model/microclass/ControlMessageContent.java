/*
 * Carries a control message, made of a type byte that matches a ControlType value and an encoded
 * user id string.
 */
package cn.belvatix.be.model.microclass;

public class ControlMessageContent {

    /**
     * Holds the raw byte; read it back with ControlType.fromValue, where 0 means UNKNOWN.
     */
    private byte type;
    private String encodedUserId;

    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getEncodedUserId() {
        return encodedUserId;
    }

    public void setEncodedUserId(String encodedUserId) {
        this.encodedUserId = encodedUserId;
    }

    public enum ControlType {
        UNKNOWN((byte) 0),
        START((byte) 1),
        STOP((byte) 2),
        DISABLE((byte) 3),
        ENABLE((byte) 4),
        DISABLE_SPEC((byte) 5),
        ENABLE_SPEC((byte) 6);

        private final byte value;

        ControlType(byte value) {
            this.value = value;
        }

        /**
         * Scans all seven constants; any byte outside 0 to 6 maps to UNKNOWN, and a null argument
         * throws NullPointerException when it is unboxed for the comparison.
         */
        public static ControlType fromValue(Byte value) {
            for (ControlType controlType : ControlType.values()) {
                if (controlType.getValue() == value) {
                    return controlType;
                }
            }
            return UNKNOWN;
        }

        public byte getValue() {
            return this.value;
        }
    }
}
