/*
 * A fully read-only transaction in which every field has only a getter. type and source stay plain
 * ints, and Type.fromValue maps a type code to a constant.
 */
package cn.belvatix.be.model;

/**
 * One wallet transaction; amount in fen, type and source are values of the enums below.
 */
public class TransactionInfo {

    private int type;
    private int amount;
    private String desc;
    private int timestamp;
    private String account;
    /**
     * This is a long because 11-digit phone numbers exceed the int maximum.
     */
    private long phoneNo;
    private int source;

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getAccount() {
        return account;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public int getSource() {
        return source;
    }

    public enum Type {
        BIND(1),
        COMPLETE(2),
        REFUND(3),
        REBATE(4),
        MICRO_CLASS_REWARD(5);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for a value no constant has.
         */
        public static Type fromValue(int value) {
            // For example, 5 gives MICRO_CLASS_REWARD and 6 gives null. A caller must check for
            // null before switching on the result, since a switch on a null enum throws.
            for (Type t : Type.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * 0 is the user's own transaction.
     */
    public enum Source {
        /**
         * OTHERS is 1; no constant stands for 0.
         */
        OTHERS(1);

        private final int value;

        Source(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
