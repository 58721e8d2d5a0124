/*
 * Reminder frequency kinds, each tied to a fixed integer code.
 */
package cn.belvatix.android.thermometer.model;

public enum  ReminderFrequencyType {
    EVERY_DAY(0), EVERY_WEEK(1), TAKE_FOLIC_ACID(99), NEXT_MENSTRUATION(100), NEXT_FERTILE_PHASE(101);

    private int type;

    private ReminderFrequencyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Searches values() in order. An unknown code, such as 2, falls back to EVERY_DAY instead of
     * failing.
     */
    public static ReminderFrequencyType fromInt(int type) {
        ReminderFrequencyType result;
        for (ReminderFrequencyType _type : values()) {
            if (type == _type.getType()) {
                result = _type;
                return result;
            }
        }

        result = EVERY_DAY;
        return result;
    }
}
