/*
 * Shared integer constants for body-status code. SECOND_PER_DAY is 24 × 60 × 60 = 86400.
 */
package cn.belvatix.android.thermometer.bodystatus;

public class Constants {
    public static final int BODY_STATUS_DAYS_TOTAL = 31;
    public static final int DATA_CLEARED_START_TIME = 915120000;
    public static final int BODY_STATUS_SUMMARY_LIST_ITEM_PER_PAGE = 12;
    public static final int SECOND_PER_DAY = 86400;
}
