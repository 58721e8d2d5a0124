/*
 * A persisted ActiveAndroid row for one thermometer reading: who it belongs to, when and in which
 * zone it was taken, the measured results, its state bits and whether the server has it. Boolean
 * states are read and written only through hasFlag and setBit on the single flag int, which leave
 * all other bits as they were. calTimeStamp is filled by Utils.calibrateTime and is not a column,
 * so a model fresh from a query holds 0 there until it is calibrated.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import cn.belvatix.be.model.Temperature;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * One temperature reading of a family member. Results are hundredths of a degree Celsius; the
 * selected, abnormal, deleted, manual-input and offline states are bits of flag, as on the server.
 */
@Table(name = "Temperature")
public class TemperatureModel extends Model {

    @Column(name = "userId")
    private int userId;
    @Column(name = "familyMemberId")
    private int familyMemberId;
    @Column(name = "timestamp")
    private int timestamp;
    @Column(name = "createTime")
    private int createTime;
    @Column(name = "accurateResult")
    private int accurateResult;
    @Column(name = "realResult")
    private int realResult;
    @Column(name = "estimatedResult")
    private int estimatedResult;
    @Column(name = "rapidEstimatedResult")
    private int rapidEstimatedResult;
    @Column(name = "specialDayStatus")
    private int specialDayStatus;
    @Column(name = "flag")
    private int flag;
    @Column(name = "temperatureId")
    private int temperatureId;
    @Column(name = "originalResult")
    private byte[] originalResult;
    @Column(name = "sampleIntervalMs")
    private int sampleIntervalMs;
    @Column(name = "timeZone")
    private int timeZone;
    @Column(name = "appFlag")
    private int appFlag;
    @Column(name = "isUpload")
    private boolean isUpload;
    /**
     * The timestamp moved into the device's current zone; held in memory only.
     */
    private int calTimeStamp;

    public TemperatureModel() {
        super();
        // New models take the device's current zone, so a reading built now is stamped with the
        // zone in effect at creation; readings from another zone need setTimeZone.
        timeZone = cn.belvatix.be.model.TimeZone.fromString(TimeZone.getDefault().getID()).getValue();
    }

    public TemperatureModel(int userId, int familyMemberId, int timestamp, int accurateResult, int realResult) {
        // Chains to the no-argument constructor so timeZone gets its default before the other
        // fields are set.
        this();
        this.userId = userId;
        this.familyMemberId = familyMemberId;
        this.timestamp = timestamp;
        this.accurateResult = accurateResult;
        this.realResult = realResult;
    }

    /**
     * Degrees Celsius: the real result, or the accurate one when there is none.
     */
    public float getTemperature() {
        // Example: realResult 3675 gives 36.75; realResult 0 with accurateResult 3652 gives 36.52.
        // A negative realResult also falls back to accurateResult.
        return (realResult > 0 ? realResult : accurateResult) / 100f;
    }

    private boolean hasFlag(Temperature.Flag bit) {
        // True when any bit of the mask is set in flag.
        return (flag & bit.getValue()) != 0;
    }

    private void setBit(Temperature.Flag bit, boolean on) {
        // Example: flag 0b101 with bit 0b100 cleared becomes 0b001, and setting it again restores
        // 0b101.
        flag = on ? flag | bit.getValue() : flag & ~bit.getValue();
    }

    public void setUpload(boolean upload) {
        // Only the stored column changes; the flag bits are untouched.
        isUpload = upload;
    }

    public void setOffline(boolean offline) {
        setBit(Temperature.Flag.TEMPERATURE_FLAG_OFFLINE, offline);
    }

    public boolean isManualInput() {
        return hasFlag(Temperature.Flag.TEMPERATURE_FLAG_MANUAL_INPUT);
    }

    public void setManualInput(boolean manualInput) {
        setBit(Temperature.Flag.TEMPERATURE_FLAG_MANUAL_INPUT, manualInput);
    }

    public boolean isDeleted() {
        return hasFlag(Temperature.Flag.TEMPERATURE_FLAG_DELETED);
    }

    public void setDeleted(boolean deleted) {
        setBit(Temperature.Flag.TEMPERATURE_FLAG_DELETED, deleted);
    }

    public boolean isAbnormal() {
        return hasFlag(Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL);
    }

    public void setAbnormal(boolean abnormal) {
        setBit(Temperature.Flag.TEMPERATURE_FLAG_ABNORMAL, abnormal);
    }

    public void revertAbnormal() {
        // Toggles just the abnormal bit, so an abnormal reading becomes normal and the other way
        // round.
        setAbnormal(!isAbnormal());
    }

    public boolean isUserSelected() {
        return hasFlag(Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED);
    }

    public void setUserSelected(boolean userSelected) {
        setBit(Temperature.Flag.TEMPERATURE_FLAG_MANUAL_SELECTED, userSelected);
    }

    public void clearFlag() {
        // Drops every bit at once, including deleted and user-selected.
        flag = 0;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(int accurateResult) {
        this.accurateResult = accurateResult;
    }

    public int getRealResult() {
        return realResult;
    }

    public void setRealResult(int realResult) {
        this.realResult = realResult;
    }

    public int getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(int estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public int getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(int rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public int getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(int specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTemperatureId() {
        return temperatureId;
    }

    public void setTemperatureId(int temperatureId) {
        this.temperatureId = temperatureId;
    }

    public byte[] getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(byte[] originalResult) {
        this.originalResult = originalResult;
    }

    public int getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(int sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getCalTimeStamp() {
        return calTimeStamp;
    }

    public void setCalTimeStamp(int calTimeStamp) {
        this.calTimeStamp = calTimeStamp;
    }

    @Override
    public String toString() {
        // Leaves out userId, createTime and the estimated results; originalResult is printed in
        // full, element by element.
        return "TemperatureModel{" +
                "familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", accurateResult=" + accurateResult +
                ", realResult=" + realResult +
                ", flag=" + flag +
                ", temperatureId=" + temperatureId +
                ", originalResult=" + Arrays.toString(originalResult) +
                ", timeZone=" + timeZone +
                ", isUpload=" + isUpload +
                ", calTimeStamp=" + calTimeStamp +
                '}';
    }
}
