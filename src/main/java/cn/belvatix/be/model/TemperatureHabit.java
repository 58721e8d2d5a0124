/*
 * Wraps a single habit code, held in a package-private int, and the HabitType enum maps codes 0 to
 * 2 to constants.
 */
package cn.belvatix.be.model;

public class TemperatureHabit {
    /**
     * Defaults to 0, which fromValue maps to NORMAL.
     */
    int habitType;

    public int getHabitType() {
        return habitType;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    @Override
    public String toString() {
        return "TemperatureHabit{" +
                "habitType=" + habitType +
                '}';
    }

    public enum HabitType {
        /**
         * 正常
         */
        NORMAL (0),
        /**
         * 不准时
         */
        NOT_ON_TIME (1),
        /**
         * 不充分
         */
        NOT_SMOOTH (2);

        private final int value;

        HabitType(int value) {
            this.value = value;
        }

        /**
         * Takes a primitive int, so null cannot reach it. An unmatched code such as 3 or -1
         * returns NORMAL rather than an error, so an unknown code reads as a normal habit.
         */
        public static HabitType fromValue(int value) {
            HabitType[] types = HabitType.values();
            for (HabitType type : types) {
                if (type.value == value) {
                    return type;
                }
            }

            return NORMAL;
        }

        public int getValue() {
            return value;
        }
    }
}
