/*
 * One failure count per request kind, with a timestamp. type holds StatisticsType.getValue()
 * rather than the constant, and the timestamp can be set but not read back.
 */
package cn.belvatix.be.model;

/**
 * How often one kind of request failed; type is a StatisticsType value.
 */
public class StatisticsInfo {

    private int type;
    private int count;
    private int timestamp;

    public int getType() {
        return type;
    }

    /**
     * For example, UPDATE_BODYSTATUS_FAILURE is stored as 3.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public enum StatisticsType {
        /**
         * The codes run from 1 to 4 in order; changing one changes what a stored type means.
         */
        UPLOAD_TEMPERATURE_FAILURE(1),
        GET_TEMPERATURE_REPORT_FAILURE(2),
        UPDATE_BODYSTATUS_FAILURE(3),
        GET_ALL_BODYSTATUS_FOR_REPORT_FAILURE(4);

        private final int value;

        StatisticsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
