/*
 * Carries one pingback statistics record: a user id, an event timestamp, an insert timestamp, a
 * widget string, a statistics type and value, and an app flag. Every field except the widget is an
 * int. The nested enum gives the int code for each statistics type. equals and hashCode leave
 * insertTimestamp out, so two records that differ only in when they were inserted still compare
 * equal.
 */
package cn.belvatix.be.model.pingback;

import com.google.common.base.Objects;

public class PingbackInfo {
  private int id;
  private int userId;
  private int timestamp;
  private int insertTimestamp;
  private String widget;
  private int statisticsType;
  private int statisticsValue;
  private int appFlag;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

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

  public int getAppFlag() {
    return appFlag;
  }

  public void setAppFlag(int appFlag) {
    this.appFlag = appFlag;
  }

  @Override
  public String toString() {
    return "PingbackInfo{" +
      "id=" + id +
      ", userId=" + userId +
      ", timestamp=" + timestamp +
      ", insertTimestamp=" + insertTimestamp +
      ", widget='" + widget + '\'' +
      ", statisticsType=" + statisticsType +
      ", statisticsValue=" + statisticsValue +
      ", appFlag=" + appFlag +
      '}';
  }

  /**
   * Requires the exact same class; a null widget equals another null widget. hashCode uses the
   * same fields as this equals.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;
    PingbackInfo that = (PingbackInfo) other;
    // insertTimestamp is the one field not compared. For example, records that differ only in
    // insertTimestamp 100 versus 200 are equal.
    return id == that.id &&
      userId == that.userId &&
      timestamp == that.timestamp &&
      statisticsType == that.statisticsType &&
      statisticsValue == that.statisticsValue &&
      appFlag == that.appFlag &&
      Objects.equal(widget, that.widget);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields equals reads, in a fixed order, so equal records get equal
    // hashes.
    return Objects.hashCode(id, userId, timestamp, statisticsType, statisticsValue, appFlag, widget);
  }

  /**
   * Each constant carries a fixed int code read back through getValue: INVALID is 0, COUNT 1 and
   * DURATION 2.
   */
  public enum StatisticsType {
    INVALID(0),

    COUNT(1),
    DURATION(2);

    private final int value;

    StatisticsType(int value) {this.value = value;}

    public int getValue() {
      return value;
    }
  }
}
