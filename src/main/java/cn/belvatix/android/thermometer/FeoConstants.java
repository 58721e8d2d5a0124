/*
 * Integer limits: period length thresholds of 36 and 20, a rate count cap of 5, 10 balance records
 * per page, and an ovulation image height.
 */
package cn.belvatix.android.thermometer;

public class FeoConstants {
    public static final int PERIOD_LONG_LOWER_LIMIT = 36;

    public static final int PERIOD_SHORT_UPER_LIMIT = 20;

    public static final int MAX_COUNT_FOR_RATE = 5;

    //余额记录列表中, 每页显示的记录数
    public static final int POINTS_TRANSACTION_COUNT_PER_PAGE = 10;

    public static final int OVULATION_IMAGE_HEIGHT = 48;
}
