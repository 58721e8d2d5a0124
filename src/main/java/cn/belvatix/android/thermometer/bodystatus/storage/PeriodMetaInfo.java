/*
 * Stores the metrics of one cycle as an ActiveAndroid row linked to a PeriodInfoModel row through
 * periodInfoId. PeriodInfoModelDao creates these rows by parsing the server meta info JSON into
 * this class, then sets positionType, stageType and periodInfoId from the server enums and the
 * saved model id. A member's rows are removed before new ones are written, and getMetaInfo finds a
 * row by its cycle's id.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Gson fills fields whose names match the meta info JSON keys; the rest keep Java defaults until
 * the DAO sets them.
 */
@Table(name = "PeriodMetaInfo")
public class PeriodMetaInfo extends Model{
    /**
     * 对应周期信息（PeriodInfoModel）的id
     */
    @Column(name = "periodInfoId")
    private long periodInfoId;

    /**
     * 体位
     */
    @Column(name = "positionType")
    private int positionType;


    /**
     * 阶段 经期（MENSTRUAL）/卵泡期（FOLLICULAR）/排卵期（OVULATION）/黄体期（LUTEAL）/怀孕期(PREGNANT)\哺乳期
     */
    @Column(name = "stageType")
    private int stageType;


    /**
     * 体温有效性
     */
    @Column(name = "validity")
    private int validity;


    /**
     * 测量天数
     */
    @Column(name = "temperatureMeasureDays")
    private int temperatureMeasureDays;


    /**
     * 性标记天数
     */
    @Column(name = "sexMarkDays")
    private int sexMarkDays;


    /**
     * 体温盖度线
     */
    @Column(name = "temperatureCoverLine")
    private int temperatureCoverLine;


    /**
     * 中位测温时间
     */
    @Column(name = "medianMeasureTime")
    private int medianMeasureTime;


    /**
     * 体温曲线类型
     */
    @Column(name = "curveType")
    private int curveType;

    /**
     * Matched by the "periodInfoId = ?" queries that read and delete meta rows.
     */
    public long getPeriodInfoId() {
        return periodInfoId;
    }

    /**
     * Receives the id returned by PeriodInfoModel.save() for the cycle this row describes.
     */
    public void setPeriodInfoId(long periodInfoId) {
        this.periodInfoId = periodInfoId;
    }

    public int getPositionType() {
        return positionType;
    }

    /**
     * Set from getPosition().getValue() of the server meta info.
     */
    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getTemperatureMeasureDays() {
        return temperatureMeasureDays;
    }

    public void setTemperatureMeasureDays(int temperatureMeasureDays) {
        this.temperatureMeasureDays = temperatureMeasureDays;
    }

    public int getSexMarkDays() {
        return sexMarkDays;
    }

    public void setSexMarkDays(int sexMarkDays) {
        this.sexMarkDays = sexMarkDays;
    }

    public int getTemperatureCoverLine() {
        return temperatureCoverLine;
    }

    public void setTemperatureCoverLine(int temperatureCoverLine) {
        this.temperatureCoverLine = temperatureCoverLine;
    }

    public int getMedianMeasureTime() {
        return medianMeasureTime;
    }

    public void setMedianMeasureTime(int medianMeasureTime) {
        this.medianMeasureTime = medianMeasureTime;
    }

    public int getCurveType() {
        return curveType;
    }

    public void setCurveType(int curveType) {
        this.curveType = curveType;
    }

    public int getStageType() {
        return stageType;
    }

    /**
     * Set from the server stage's value only when a stage is present; otherwise the field stays 0.
     */
    public void setStageType(int stageType) {
        this.stageType = stageType;
    }
}
