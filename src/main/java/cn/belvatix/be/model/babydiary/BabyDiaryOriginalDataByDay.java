/*
 * Collects one day's raw diary inputs: a timestamp, temperature readings, body status records and
 * a bitmask of special days. The constructor creates bodyStatusList, but temperatureList stays
 * null until the first addTemperature. getTemperatureList can therefore return null while
 * getBodyStatusList returns an empty list. Each add method creates its list if it is null, which
 * also covers a list cleared to null through a setter.
 */
package cn.belvatix.be.model.babydiary;

import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 宝贝日记原始数据
 */
public class BabyDiaryOriginalDataByDay {

    /**
     * Each flag is a distinct bit, so several can be ORed into one specialDayFlag mask and tested
     * with mask & flag.getValue().
     */
    public enum SpecialDayFlag {
        BIRTHDAY(0x00000001),
        HUNDRED_DAYS(0x00000002),
        CHILDRENS_DAY(0x00000004),
        MOTHERS_DAY(0x00000008),
        FIRST_BIRTHDAY(0x00000010),
        TODAY(0x00000020);
        private final int value;
        private SpecialDayFlag(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    private int timestamp;
    private List<Temperature> temperatureList;
    private List<BodyStatus> bodyStatusList;
    private int specialDayFlag;

    public BabyDiaryOriginalDataByDay() {
        this.bodyStatusList = Lists.newArrayList();
    }

    public void addTemperature(Temperature temperature) {
        if (temperatureList == null) {
            temperatureList = Lists.newArrayList();
        }
        temperatureList.add(temperature);
    }

    public void addBodyStatus(BodyStatus bodyStatus) {
        if (bodyStatusList == null) {
            bodyStatusList = Lists.newArrayList();
        }
        bodyStatusList.add(bodyStatus);
    }

    /**
     * Adds the day's flag with a bitwise OR, so adding the same day twice leaves the mask
     * unchanged. Flags 0x1 and 0x20 combine to 0x21. A null argument throws NullPointerException.
     */
    public void addSpecialDay(BabyDiarySpecialDay babyDiarySpecialDay) {
        this.specialDayFlag |= babyDiarySpecialDay.getFlag();
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<Temperature> getTemperatureList() {
        return temperatureList;
    }

    /**
     * Stores the caller's list itself, so later addTemperature calls append to that same list.
     */
    public void setTemperatureList(List<Temperature> temperatureList) {
        this.temperatureList = temperatureList;
    }

    public List<BodyStatus> getBodyStatusList() {
        return bodyStatusList;
    }

    public void setBodyStatusList(List<BodyStatus> bodyStatusList) {
        this.bodyStatusList = bodyStatusList;
    }

    public int getSpecialDayFlag() {
        return specialDayFlag;
    }

    /**
     * Replaces the whole mask, dropping any bits added earlier through addSpecialDay.
     */
    public void setSpecialDayFlag(int specialDayFlag) {
        this.specialDayFlag = specialDayFlag;
    }

    @Override
    public String toString() {
        return "BabyDiaryOriginalDataByDay{" +
                "timestamp=" + timestamp +
                ", temperatureList=" + temperatureList +
                ", bodyStatusList=" + bodyStatusList +
                ", specialDayFlag=" + specialDayFlag +
                '}';
    }
}
