/*
 * Stores two fever alert message texts, chMessage and enMessage, selected by three integer codes:
 * age type, temperature range type and trigger type. Each code has a nested enum whose fromValue
 * and fromName turn a stored int or constant name back into a constant. Each lookup falls back to
 * UNKNOWN, code 0, when nothing matches. A new alert has all three codes at 0, so it maps to
 * UNKNOWN on every axis until the setters run.
 */
package cn.belvatix.be.model;

public class TemperatureFeverAlert {
    private int id;

    private int ageType;

    private int temperatureRangeType;

    private int triggerType;

    private String chMessage;

    private String enMessage;

    public String getEnMessage() {
        return enMessage;
    }

    public void setEnMessage(String enMessage) {
        this.enMessage = enMessage;
    }

    public String getChMessage() {
        return chMessage;
    }

    public void setChMessage(String chMessage) {
        this.chMessage = chMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getTemperatureRangeType() {
        return temperatureRangeType;
    }

    public void setTemperatureRangeType(int temperatureRangeType) {
        this.temperatureRangeType = temperatureRangeType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Quotes both messages; a null message prints as 'null'.
     */
    @Override
    public String toString() {
        return "TemperatureFeverAlert{" +
                "id=" + id +
                ", ageType=" + ageType +
                ", temperatureRangeType=" + temperatureRangeType +
                ", triggerType=" + triggerType +
                ", chMessage='" + chMessage + '\'' +
                ", enMessage='" + enMessage + '\'' +
                '}';
    }


    public enum TriggerType {
        /**
         * 未知
         */
        UNKNOWN(0),
        /**
         * 默认
         */
        DEFAULT(1),
        /**
         * 第一次提醒
         */
        FIRST_TIME(2),
        /**
         * 非第一次且测量时间小于24h
         */
        NOT_FIRST_TIME_24H_LESS(3),
        /**
         * 非第一次且测量时间大于24h小于120h
         */
        NOT_FIRST_TIME_24H_120H(4),
        /**
         * 非第一次且测量时间大于120h
         */
        NOT_FIRST_TIME_120H_PLUS(5),

        /**
         * 上升到指定等级
         */
        RISE_TO_THIS_LEVEL(6),
        /**
         * 下降到指定等级
         */
        DROP_TO_THIS_LEVEL(7);

        private int value;

        TriggerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unboxes value for ==, so a null argument throws NullPointerException. fromValue(4)
         * returns NOT_FIRST_TIME_24H_120H, and fromValue(8) returns UNKNOWN.
         */
        public static TriggerType fromValue(Integer value) {
            TriggerType[] types = TriggerType.values();
            for (TriggerType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        /**
         * Exact, case-sensitive match on the constant name: "FIRST_TIME" matches, while
         * "first_time" and null give UNKNOWN.
         */
        public static TriggerType fromName(String name) {
            TriggerType[] types = TriggerType.values();
            for (TriggerType type : types) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Besides UNKNOWN there are two age groups, so an ageType that matches a constant is 0, 1 or
     * 2.
     */
    public enum AgeType {

        /**
         * 未知
         */
        UNKNOWN(0),

        /**
         * 3个月以下
         */
        UNDER_3_MONTH(1),

        /**
         * 3月以上
         */
        ABOVE_3_MONTH(2);

        private int value;

        AgeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * fromValue(2) returns ABOVE_3_MONTH; any code above 2, or a negative one, returns
         * UNKNOWN.
         */
        public static AgeType fromValue(Integer value) {
            AgeType[] types = AgeType.values();
            for (AgeType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        public static AgeType fromName(String name) {
            AgeType[] types = AgeType.values();
            for (AgeType type : types) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Codes 1 to 6 follow declaration order from LOW to VERY_HIGH_FEVER, and UNKNOWN is 0, below
     * LOW.
     */
    public enum TemperatureRangeType {
        /**
         * 未知
         */
        UNKNOWN(0),
        /**
         * 低于正常体温，或者体温测不出来
         */
        LOW(1),
        /**
         * 正常体温
         */
        NORMAL(2),
        /**
         * 发热至低烧
         */
        SLIGHT_FEVER(3),
        /**
         * 发热至中度发烧
         */
        MODERATE_FEVER(4),
        /**
         * 高烧
         */
        HIGH_FEVER(5),
        /**
         * 高热
         */
        VERY_HIGH_FEVER(6);

        private int value;

        TemperatureRangeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * fromValue(5) returns HIGH_FEVER; 7 or more, or a negative code, returns UNKNOWN, and
         * null throws on unboxing.
         */
        public static TemperatureRangeType fromValue(Integer value) {
            TemperatureRangeType[] types = TemperatureRangeType.values();
            for (TemperatureRangeType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        /**
         * A name not spelled exactly like a constant returns UNKNOWN.
         */
        public static TemperatureRangeType fromName(String name) {
            TemperatureRangeType[] types = TemperatureRangeType.values();
            for (TemperatureRangeType type : types) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }
}
