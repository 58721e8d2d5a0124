/*
 * Maps one row of the BodyStatus table through ActiveAndroid: a family member's reading of a given
 * type at a timestamp, with its upload flag, detail text and the code of the time zone it was made
 * in. The constructor stamps the device's current default zone into timeZone, so a new row records
 * the zone it was created under unless setTimeZone later changes it. calTimeStamp is not a column;
 * the DAO fills it after each query with the timestamp recalibrated to the device zone, and its
 * filters and sorts read that value.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.TimeZone;

@Table(name = "BodyStatus")
public class BodyStatusModel extends Model {

    @Column(name = "userId")
    private int userId;

    @Column(name = "familyMemberId")
    private int familyMemberId;

    /**
     * Read as Unix seconds by the DAO's SQL date(timestamp, 'unixepoch') count.
     */
    @Column(name = "timestamp")
    private int timestamp;

    @Column(name = "type")
    private int type;

    @Deprecated
    @Column(name = "value")
    private int value;

    @Deprecated
    @Column(name = "description")
    private String description;

    @Column(name = "isUpload")
    private boolean isUpload;

    @Column(name = "detail")
    private String detail;

    /**
     * The Java name differs from the column, so queries that order by "insertTime" sort on this
     * field.
     */
    @Column(name = "insertTime")
    private int createTime;

    /**
     * Integer code produced by cn.belvatix.be.model.TimeZone.fromString(id).getValue() from a zone
     * ID, not an offset read directly from the platform.
     */
    @Column(name = "timeZone")
    private int timeZone;
    /**
     * Not persisted, so it stays 0 on a freshly loaded model until the DAO's calibration pass sets
     * it.
     */
    private int calTimeStamp;//not db column
    @Column(name = "appFlag")
    private int appFlag;

    public BodyStatusModel() {
        super();
        // Runs on every construction, including when ActiveAndroid builds models for query
        // results, before any stored timeZone value is applied.
        initTimeZone();
    }

    /**
     * Returns a new, unsaved model with no id. It takes isUpload, familyMemberId, timestamp, type,
     * value, description, detail and createTime from this one. userId, appFlag and calTimeStamp
     * keep their default 0.
     */
    public BodyStatusModel generateModelCopy() {
        BodyStatusModel bodyStatusModel = new BodyStatusModel();
        bodyStatusModel.setIsUpload(this.isUpload);
        bodyStatusModel.setFamilyMemberId(this.familyMemberId);
        bodyStatusModel.setTimestamp(this.timestamp);
        bodyStatusModel.setType(this.type);
        bodyStatusModel.setValue(this.value);
        bodyStatusModel.setDescription(this.description);
        bodyStatusModel.setDetail(this.detail);
        bodyStatusModel.setCreateTime(this.createTime);
        // The copy records the zone in effect now rather than this model's timeZone, so copying
        // under a different device zone changes the stored code.
        bodyStatusModel.setTimeZone(getDefaultTimeZone());
        return bodyStatusModel;
    }

    private void initTimeZone() {
        setTimeZone(getDefaultTimeZone());
    }

    /**
     * Depends on the JVM default zone at call time, so two models built under different device
     * settings get different codes.
     */
    private int getDefaultTimeZone() {
        String timezoneId = TimeZone.getDefault().getID();
        return cn.belvatix.be.model.TimeZone.fromString(timezoneId).getValue();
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getCalTimeStamp() {
        return calTimeStamp;
    }

    public void setCalTimeStamp(int calTimeStamp) {
        this.calTimeStamp = calTimeStamp;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    @Override
    public String toString() {
        return "BodyStatusModel{" +
                "familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", type=" + type +
                ", value=" + value +
                ", description='" + description + '\'' +
                ", detail='" + detail + '\'' +
                ", createTime=" + createTime +
                ", timeZone=" + timeZone +
                ", isUpload=" + isUpload +
                ", appFlag=" + appFlag +
                ", calTimeStamp=" + calTimeStamp +
                '}';
    }
}
