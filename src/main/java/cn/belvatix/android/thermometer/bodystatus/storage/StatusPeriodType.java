package cn.belvatix.android.thermometer.bodystatus.storage;

/**
 * Description: 周期起始点或周期终点
 */
public enum StatusPeriodType {

    /**
     * 周期起始点
     */
    START,

    /**
     * 周期终点
     */
    END
}
