/*
 * Maps one stored cycle record per row in an ActiveAndroid table, keyed by memberId, with its
 * phase times, durations, tag values and the server meta info kept as a JSON string.
 * PeriodInfoModelDao creates rows by serializing a server PeriodInfo with Gson and parsing the
 * JSON back into this class, so a field is copied only when its name matches a PeriodInfo JSON
 * key. The five cal* fields are not columns: the DAO fills them after each load, and again when
 * the default time zone changes, by converting the matching stored times between time zones. Code
 * that shows cycles to the user reads the cal* values, while the stored values stay as the server
 * sent them.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.PeriodInfo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.GsonUtil;

@Table(name = "PeriodInfoModel")
public class PeriodInfoModel extends Model {


    /**
     * Overwritten by the DAO after the Gson copy, so any memberId in the server JSON is ignored;
     * queries select rows with "memberId = ?".
     */
    @Column(name = "memberId")
    private int memberId;


    @Column(name = "periodDuration")
    private int periodDuration;
    @Column(name = "follicularDuration")
    private int follicularDuration;
    @Column(name = "lutealDuration")
    private int lutealDuration;
    /**
     * Also the sort key: getAllPeriodInfoModel orders rows by this column ascending, and a
     * descending request reverses that list.
     */
    @Column(name = "menstruationStartTime")
    private int menstruationStartTime;
    @Column(name = "menstruationEndTime")
    private int menstruationEndTime;
    @Column(name = "ovulationTime")
    private int ovulationTime;
    @Column(name = "fertileWindowStartTime")
    private int fertileWindowStartTime;
    @Column(name = "fertileWindowEndTime")
    private int fertileWindowEndTime;

    /**
     * Holds the meta info as JSON text because the column is a String; written only through
     * setLocalMetaInfo and read back through getServerMetaInfo.
     */
    @Column(name = "localMetaInfo")
    private String localMetaInfo;
    @Column(name = "menstruationStartTimeTag")
    private int menstruationStartTimeTag;
    @Column(name = "menstruationEndTimeTag")
    private int menstruationEndTimeTag;
    @Column(name = "ovulationTimeTag")
    private int ovulationTimeTag;
    @Column(name = "periodDurationTag")
    private int periodDurationTag;

    @Column(name = "fertileWindowStartTimeTag")
    private int fertileWindowStartTimeTag;
    @Column(name = "fertileWindowEndTimeTag")
    private int fertileWindowEndTimeTag;


    /**
     * Filled by PeriodInfoModelDao.calibrateTime with the stored time converted from
     * TimeUtil.getUserDefaultTimeZoneId() to TimeUtil.getDefaultTimeZoneId(); not persisted, so
     * every fresh query result starts at 0 until calibrated.
     */
    private int calMenstruationStartTime; //the start time after timezone is changed
    private int calMenstruationEndTime;//the end time after timezone is changed
    private int calOvulationTime;//the ovulation time after timezone is changed
    /**
     * Same conversion as the other cal* fields, applied to fertileWindowStartTime.
     */
    private int calFertileWindowStartTime;
    /**
     * Same conversion, applied to fertileWindowEndTime.
     */
    private int calFertileWindowEndTime;


    public int getCalMenstruationStartTime() {
        return calMenstruationStartTime;
    }

    public void setCalMenstruationStartTime(int calMenstruationStartTime) {
        this.calMenstruationStartTime = calMenstruationStartTime;
    }

    public int getCalMenstruationEndTime() {
        return calMenstruationEndTime;
    }

    public void setCalMenstruationEndTime(int calMenstruationEndTime) {
        this.calMenstruationEndTime = calMenstruationEndTime;
    }

    public int getCalOvulationTime() {
        return calOvulationTime;
    }

    public void setCalOvulationTime(int calOvulationTime) {
        this.calOvulationTime = calOvulationTime;
    }

    public int getCalFertileWindowStartTime() {
        return calFertileWindowStartTime;
    }

    public void setCalFertileWindowStartTime(int calFertileWindowStartTime) {
        this.calFertileWindowStartTime = calFertileWindowStartTime;
    }

    public int getCalFertileWindowEndTime() {
        return calFertileWindowEndTime;
    }

    public void setCalFertileWindowEndTime(int calFertileWindowEndTime) {
        this.calFertileWindowEndTime = calFertileWindowEndTime;
    }

    public int getMenstruationStartTime() {
        return menstruationStartTime;
    }

    public void setMenstruationStartTime(int menstruationStartTime) {
        this.menstruationStartTime = menstruationStartTime;
    }

    public int getMenstruationEndTime() {
        return menstruationEndTime;
    }

    public void setMenstruationEndTime(int menstruationEndTime) {
        this.menstruationEndTime = menstruationEndTime;
    }

    public int getOvulationTime() {
        return ovulationTime;
    }

    public void setOvulationTime(int ovulationTime) {
        this.ovulationTime = ovulationTime;
    }


    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }





    public int getPeriodDuration() {
        return periodDuration;
    }

    public void setPeriodDuration(int periodDuration) {
        this.periodDuration = periodDuration;
    }

    public int getFollicularDuration() {
        return follicularDuration;
    }

    public void setFollicularDuration(int follicularDuration) {
        this.follicularDuration = follicularDuration;
    }

    public int getLutealDuration() {
        return lutealDuration;
    }

    public void setLutealDuration(int lutealDuration) {
        this.lutealDuration = lutealDuration;
    }

    public int getMenstruationStartTimeTag() {
        return menstruationStartTimeTag;
    }

    public void setMenstruationStartTimeTag(int menstruationStartTimeTag) {
        this.menstruationStartTimeTag = menstruationStartTimeTag;
    }

    public int getMenstruationEndTimeTag() {
        return menstruationEndTimeTag;
    }

    public void setMenstruationEndTimeTag(int menstruationEndTimeTag) {
        this.menstruationEndTimeTag = menstruationEndTimeTag;
    }

    public int getOvulationTimeTag() {
        return ovulationTimeTag;
    }

    public void setOvulationTimeTag(int ovulationTimeTag) {
        this.ovulationTimeTag = ovulationTimeTag;
    }

    public int getPeriodDurationTag() {
        return periodDurationTag;
    }

    public void setPeriodDurationTag(int periodDurationTag) {
        this.periodDurationTag = periodDurationTag;
    }

    public int getFertileWindowStartTime() {
        return fertileWindowStartTime;
    }

    public void setFertileWindowStartTime(int fertileWindowStartTime) {
        this.fertileWindowStartTime = fertileWindowStartTime;
    }

    public int getFertileWindowEndTime() {
        return fertileWindowEndTime;
    }

    public void setFertileWindowEndTime(int fertileWindowEndTime) {
        this.fertileWindowEndTime = fertileWindowEndTime;
    }

    public int getFertileWindowStartTimeTag() {
        return fertileWindowStartTimeTag;
    }

    public void setFertileWindowStartTimeTag(int fertileWindowStartTimeTag) {
        this.fertileWindowStartTimeTag = fertileWindowStartTimeTag;
    }

    public int getFertileWindowEndTimeTag() {
        return fertileWindowEndTimeTag;
    }

    public void setFertileWindowEndTimeTag(int fertileWindowEndTimeTag) {
        this.fertileWindowEndTimeTag = fertileWindowEndTimeTag;
    }

    /**
     * Parses localMetaInfo on every call, so each call returns a separate object and edits to it
     * are not saved unless passed back through setLocalMetaInfo. A JSON parse failure prints the
     * stack trace and returns null instead of throwing.
     */
    public PeriodInfo.MetaInfo getServerMetaInfo() {
        PeriodInfo.MetaInfo ret = null;
        try {
            ret = GsonUtil.getGson().fromJson(localMetaInfo, PeriodInfo.MetaInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only changes the in-memory field; the row is updated when save() runs next. Gson writes a
     * null argument as the text "null", which getServerMetaInfo reads back as null.
     */
    public void setLocalMetaInfo(PeriodInfo.MetaInfo localMetaInfo) {
        this.localMetaInfo = GsonUtil.getGson().toJson(localMetaInfo);
    }
}
