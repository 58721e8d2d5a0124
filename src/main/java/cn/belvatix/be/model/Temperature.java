/*
 * Holds one temperature reading for a user and family member: several result fields, the raw
 * samples in originalResult with their sampling interval, the measurement duration, the time zone
 * and bookkeeping times. flag is a bit set built from the nested Flag values, so one reading can
 * record several properties at once. getResult picks the single value to use: realResult when
 * positive, otherwise accurateResult. type is deprecated but can still be read and written, and
 * toString prints it.
 */
package cn.belvatix.be.model;

import java.util.Arrays;

public class Temperature {
    private int id;
    private int userId;
    private int familyMemberId;
    private int timestamp;
    private short rapidEstimatedResult;
    private short estimatedResult;
    private short accurateResult;
    private short realResult;
    private short specialDayStatus;
    /**
     * The setter keeps the caller's array reference and the getter returns it, so later changes to
     * that array show through this object.
     */
    private short[] originalResult;
    private int timeZone;
    /**
     * Combine Flag values with bitwise OR and test them with AND. A manually selected, manually
     * input reading has flag 1 | 8 = 9, and 9 & TEMPERATURE_FLAG_DELETED.getValue() is 0, so it is
     * not marked deleted.
     */
    private int flag;
    private short sampleIntervalMs;
    private int insertTime;
    private short measureDurationSecs;
    private int createTime;
    /**
     * Starts as the same AppFlag value that SessionInfo defaults to, so a reading built without
     * setAppFlag carries it.
     */
    private int appFlag = AppFlag.FEMOMETER.getValue();


    /**
     * 温度标志位.实际上是bitmap，不同的位标志不同的属性
     */
    public enum Flag {

        /**
         * 标志位: 手动选择.
         */
        TEMPERATURE_FLAG_MANUAL_SELECTED(1),

        /**
         * 标志位: 异常.
         */
        TEMPERATURE_FLAG_ABNORMAL(2),

        /**
         * 标志位: 已被删除.
         */
        TEMPERATURE_FLAG_DELETED(4),

        /**
         * 标志位: 手动输入.
         */
        TEMPERATURE_FLAG_MANUAL_INPUT(8),

        /**
         * 标志位: 离线查询
         */
        TEMPERATURE_FLAG_OFFLINE(16),

        /**
         * 标志位: 习惯行为.
         */
        TEMPERATURE_FLAG_TEST_HABIT(32),

        /**
         * 标志位: 服务器平滑
         */
        TEMPERATURE_FLAG_SERVER_SMOOTHED(64),

        /**
         * 服务器数据
         */
        TEMPERATURE_FLAG_SERVER_CREATED(128);

        /**
         * Each value is a distinct power of two from 1 to 128, so all eight flags fit in the low
         * eight bits without overlapping.
         */
        private final int value;

        Flag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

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

    public short getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(short rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public short getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(short estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public short getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(short accurateResult) {
        this.accurateResult = accurateResult;
    }

    public short getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(short specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public short[] getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(short[] originalResult) {
        this.originalResult = originalResult;
    }

    public short getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(short sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    public short getMeasureDurationSecs() {
        return measureDurationSecs;
    }

    public void setMeasureDurationSecs(short measureDurationSecs) {
        this.measureDurationSecs = measureDurationSecs;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public short getRealResult() {
        return realResult;
    }

    public void setRealResult(short realResult) {
        this.realResult = realResult;
    }

    @Deprecated
    private int type;

    /**
     * Still printed by toString.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAppFlag() {
        return this.appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    /**
     * realResult wins only when it is greater than 0. With realResult 0 and accurateResult 3650
     * the result is 3650, and a negative realResult also falls back to accurateResult. The short
     * value is returned unchanged, with no unit conversion.
     */
    public short getResult() {
        return getRealResult() > 0 ? getRealResult() : getAccurateResult();
    }

    @Override
    public String toString() {
        // Uses Arrays.toString so the sample array prints its contents, or null when unset, rather
        // than an array identity hash.
        return "Temperature{" +
                "id=" + id +
                ", userId=" + userId +
                ", familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", rapidEstimatedResult=" + rapidEstimatedResult +
                ", estimatedResult=" + estimatedResult +
                ", accurateResult=" + accurateResult +
                ", realResult=" + realResult +
                ", specialDayStatus=" + specialDayStatus +
                ", originalResult=" + Arrays.toString(originalResult) +
                ", sampleIntervalMs=" + sampleIntervalMs +
                ", insertTime=" + insertTime +
                ", measureDurationSecs=" + measureDurationSecs +
                ", flag=" + flag +
                ", type=" + type +
                ", timeZone=" + timeZone +
                ", appFlag=" + appFlag +
                ", createTime=" + createTime +
                '}';
    }
}
