/*
 * ActiveAndroid row with a getter and setter for each column and no logic of its own; values reach
 * the database only when save is called.
 */
package cn.belvatix.android.thermometer.statistics.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One page transition of a user; every transition is its own row.
 */
@Table(name = "PingbackPathInfoModel")
public class PingbackPathInfoModel extends Model {

    /**
     * Stored as an int column, so a user id must fit the signed 32-bit range.
     */
    @Column(name = "userId")
    private int userId;                    // 用户ID
    /**
     * Also an int column, so whatever time unit callers store must stay at or below 2147483647.
     */
    @Column(name = "timestamp")
    private int timestamp;                // 时间戳
    /**
     * Page names are free text; nothing here checks them, and either may be null.
     */
    @Column(name = "fromPage")
    private String fromPage;              // 上一个页面名
    @Column(name = "toPage")
    private String toPage;                // 当前页面名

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

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }
}
