/*
 * An ActiveAndroid table row holding one statistics counter, keyed by user, timestamp, widget and
 * statistics type. It has only column fields with getters and setters. PingbackInfoModelDao looks
 * rows up by those four columns and adds new amounts into statisticsValue.
 */
package cn.belvatix.android.thermometer.statistics.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PingbackInfoModel")
public class PingbackInfoModel extends Model {

    @Column(name = "userId")
    private int userId;                    // 用户ID
    @Column(name = "timestamp")
    private int timestamp;                // 时间戳
    /**
     * getServerModel does not copy this column into PingbackInfo, and savePingbackInfo does not
     * set it.
     */
    @Column(name = "insertTimestamp")
    private int insertTimestamp;       // 插入这条记录的时间戳
    @Column(name = "widget")
    private String widget;               // 页面名称
    @Column(name = "statisticsType")
    private int statisticsType;               // 统计类型
    /**
     * This is a running total: savePingbackInfo adds each new amount to it instead of inserting a
     * second row for the same key.
     */
    @Column(name = "statisticsValue")
    private int statisticsValue;           // 统计值


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(int insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public int getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(int statisticsType) {
        this.statisticsType = statisticsType;
    }

    public int getStatisticsValue() {
        return statisticsValue;
    }

    public void setStatisticsValue(int statisticsValue) {
        this.statisticsValue = statisticsValue;
    }
}
