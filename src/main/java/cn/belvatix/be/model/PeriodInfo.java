/*
 * Holds the figures for one cycle: int times for menstruation, the fertile window and ovulation,
 * three durations, an int tag beside most times, and a nested MetaInfo of per-cycle counts and
 * summary statistics. Values only pass through getters and setters. No field is derived from
 * another or checked against another. Each nested enum maps a fixed int code to a constant and
 * back, and its fromValue throws IllegalArgumentException for a code it lacks. Several MetaInfo
 * fields hold such codes as raw ints, and nothing here converts them.
 */
package cn.belvatix.be.model;

public class PeriodInfo {
    /**
     * The time fields carry no stated unit and default to 0, so an unset time reads the same as a
     * time of 0.
     */
    private int menstruationStartTime;
    private int menstruationEndTime;
    private int fertileWindowStartTime;
    private int fertileWindowEndTime;
    private int ovulationTime;
    /**
     * Nothing in this class makes follicularDuration plus lutealDuration equal periodDuration;
     * each of the three is stored exactly as given.
     */
    private int periodDuration;
    private int follicularDuration;
    private int lutealDuration;

    /**
     * Five times and periodDuration each have a companion tag, while the follicular and luteal
     * durations have none. The Tag constants are distinct single bits, so a combination such as
     * 0x0001 | 0x0008 = 0x0009 fits in one of these ints, but Tag.fromValue(0x0009) throws because
     * it matches only one constant at a time.
     */
    private int menstruationStartTimeTag;
    private int menstruationEndTimeTag;
    private int fertileWindowStartTimeTag;
    private int fertileWindowEndTimeTag;
    private int ovulationTimeTag;
    private int periodDurationTag;

    /**
     * Created eagerly so getMetaInfo is non-null on a fresh object and callers can fill the nested
     * fields without allocating one first.
     */
    private MetaInfo metaInfo = new MetaInfo();

    public int getMenstruationStartTime() { return menstruationStartTime; }
    public void setMenstruationStartTime(int time) { menstruationStartTime = time; }

    public int getMenstruationEndTime() { return menstruationEndTime; }
    public void setMenstruationEndTime(int time) { menstruationEndTime = time; }

    public int getFertileWindowStartTime() { return fertileWindowStartTime; }
    public void setFertileWindowStartTime(int time) { fertileWindowStartTime = time; }

    public int getFertileWindowEndTime() { return fertileWindowEndTime; }
    public void setFertileWindowEndTime(int time) { fertileWindowEndTime = time; }

    public int getOvulationTime() { return ovulationTime; }
    public void setOvulationTime(int time) { ovulationTime = time; }

    public int getPeriodDuration() { return periodDuration; }
    public void setPeriodDuration(int duration) { this.periodDuration = duration; }
    
    public int getFollicularDuration() { return follicularDuration; }
    public void setFollicularDuration(int duration) { this.follicularDuration = duration; }
    
    public int getLutealDuration() { return lutealDuration; }
    public void setLutealDuration(int duration) { this.lutealDuration = duration; }

    public int getMenstruationStartTimeTag() { return menstruationStartTimeTag; }
    public void setMenstruationStartTimeTag(int tag) { menstruationStartTimeTag = tag; }

    public int getMenstruationEndTimeTag() { return menstruationEndTimeTag; }
    public void setMenstruationEndTimeTag(int tag) { menstruationEndTimeTag = tag; }

    public int getFertileWindowStartTimeTag() { return fertileWindowStartTimeTag; }
    public void setFertileWindowStartTimeTag(int tag) { fertileWindowStartTimeTag = tag; }

    public int getFertileWindowEndTimeTag() { return fertileWindowEndTimeTag; }
    public void setFertileWindowEndTimeTag(int tag) { fertileWindowEndTimeTag = tag; }

    public int getOvulationTimeTag() { return ovulationTimeTag; }
    public void setOvulationTimeTag(int tag) { ovulationTimeTag = tag; }

    public int getPeriodDurationTag() { return periodDurationTag; }
    public void setPeriodDurationTag(int tag) { periodDurationTag = tag; }

    /**
     * Returns the held instance itself, so calling setters on the result changes this PeriodInfo's
     * metadata directly.
     */
    public MetaInfo getMetaInfo() { return metaInfo; }

    /**
     * Replaces the whole instance and accepts null. After setMetaInfo(null), getMetaInfo returns
     * null and toString prints "metaInfo=null".
     */
    @Deprecated
    public void setMetaInfo(MetaInfo metaInfo) { this.metaInfo = metaInfo; }

    @Override
    public String toString() {
        return "PeriodInfo{" +
                "menstruationStartTime=" + menstruationStartTime +
                ", menstruationEndTime=" + menstruationEndTime +
                ", fertileWindowStartTime=" + fertileWindowStartTime +
                ", fertileWindowEndTime=" + fertileWindowEndTime +
                ", ovulationTime=" + ovulationTime +
                ", periodDuration=" + periodDuration +
                ", follicularDuration=" + follicularDuration +
                ", lutealDuration=" + lutealDuration +
                ", menstruationStartTimeTag=" + menstruationStartTimeTag +
                ", menstruationEndTimeTag=" + menstruationEndTimeTag +
                ", fertileWindowStartTimeTag=" + fertileWindowStartTimeTag +
                ", fertileWindowEndTimeTag=" + fertileWindowEndTimeTag +
                ", ovulationTimeTag=" + ovulationTimeTag +
                ", periodDurationTag=" + periodDurationTag +
                ", metaInfo=" + metaInfo +
                '}';
    }

    /**
     * Static, so a MetaInfo can exist without an enclosing PeriodInfo; it keeps no link back to
     * one.
     */
    public static class MetaInfo {
        private int index;
        /**
         * position and stage are the only enum-typed fields here. They stay null until set, while
         * every int field starts at 0.
         */
        private PositionType position;
        private PeriodStageType stage;
        private boolean isPregnancy;
        private int validity;
        private int temperatureMeasureDays;
        private int temperatureCoverLine;

        private int highTempDuration;
        private int climbTempDays;
        private int climbTempValue;
        private int medianMeasureTime;
        private int lowRefTemp;
        private int highRefTemp;
        private int temperatureVariance;
        private int sexMarkDays;
        private int symptomMarkDays;
        private int medicationMarkDays;

        /**
         * These are plain ints, so any value can be stored. Nothing in MetaInfo checks them
         * against the code enums below or converts them.
         */
        private int temperatureStabilityType;
        private int curveType;
        private int ovulationDayType;
        private int expectedOvulationTime;
        private int expectedMenstruationStartTime;
        private int temperatureHabitType;

        /**
         * The min, max and average fields are set independently; nothing enforces
         * minPeriodDuration <= avgPeriodDuration <= maxPeriodDuration.
         */
        private int recentPeriodNumber;
        private int cycleRegularityType;
        private int minPeriodDuration;
        private int maxPeriodDuration;
        private int avgMenstruationDuration;
        private int avgPeriodDuration;
        private int avgFollicularDuration;
        private int avgLutealDuration;
        private int cycleLengthType;

        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }

        public PositionType getPosition() { return position; }
        public void setPosition(PositionType position) { this.position = position; }

        public PeriodStageType getStage() { return stage; }
        public void setStage(PeriodStageType stage) { this.stage = stage; }

        /**
         * Bean-style naming: isPregnancy() and setPregnancy() describe a property called
         * "pregnancy" even though the field is named isPregnancy.
         */
        public boolean isPregnancy() { return isPregnancy; }
        public void setPregnancy(boolean pregnancy) { isPregnancy = pregnancy; }

        public int getValidity() { return validity; }
        public void setValidity(int validity) { this.validity = validity; }

        public int getTemperatureMeasureDays() { return temperatureMeasureDays; }
        public void setTemperatureMeasureDays(int temperatureMeasureDays) { this.temperatureMeasureDays = temperatureMeasureDays; }

        public int getTemperatureCoverLine() { return temperatureCoverLine; }
        public void setTemperatureCoverLine(int temperatureCoverLine) { this.temperatureCoverLine = temperatureCoverLine; }

        public int getHighTempDuration() { return highTempDuration; }
        public void setHighTempDuration(int highTempDuration) { this.highTempDuration = highTempDuration; }

        public int getClimbTempDays() { return climbTempDays; }
        public void setClimbTempDays(int climbTempDays) { this.climbTempDays = climbTempDays; }

        public int getClimbTempValue() { return climbTempValue; }
        public void setClimbTempValue(int climbTempValue) { this.climbTempValue = climbTempValue; }

        public int getMedianMeasureTime() { return medianMeasureTime; }
        public void setMedianMeasureTime(int medianMeasureTime) { this.medianMeasureTime = medianMeasureTime; }

        public int getLowRefTemp() { return lowRefTemp; }
        public void setLowRefTemp(int lowRefTemp) { this.lowRefTemp = lowRefTemp; }

        public int getHighRefTemp() { return highRefTemp; }
        public void setHighRefTemp(int highRefTemp) { this.highRefTemp = highRefTemp; }

        public int getTemperatureVariance() { return temperatureVariance; }
        public void setTemperatureVariance(int temperatureVariance) { this.temperatureVariance = temperatureVariance; }

        public int getSexMarkDays() { return sexMarkDays; }
        public void setSexMarkDays(int sexMarkDays) { this.sexMarkDays = sexMarkDays; }

        public int getSymptomMarkDays() { return symptomMarkDays; }
        public void setSymptomMarkDays(int symptomMarkDays) { this.symptomMarkDays = symptomMarkDays; }

        public int getMedicationMarkDays() { return medicationMarkDays; }
        public void setMedicationMarkDays(int medicationMarkDays) { this.medicationMarkDays = medicationMarkDays; }

        public int getAvgMenstruationDuration() { return avgMenstruationDuration; }
        public int getRecentPeriodNumber() { return recentPeriodNumber; }
        public void setRecentPeriodNumber(int recentPeriodNumber) { this.recentPeriodNumber = recentPeriodNumber; }
        public int getCycleRegularityType() { return cycleRegularityType; }
        public void setCycleRegularityType(int cycleRegularityType) { this.cycleRegularityType = cycleRegularityType; }
        public int getMinPeriodDuration() { return minPeriodDuration; }
        public void setMinPeriodDuration(int minPeriodDuration) { this.minPeriodDuration = minPeriodDuration; }
        public int getMaxPeriodDuration() { return maxPeriodDuration; }
        public void setMaxPeriodDuration(int maxPeriodDuration) { this.maxPeriodDuration = maxPeriodDuration; }
        public void setAvgMenstruationDuration(int avgMenstruationDuration) { this.avgMenstruationDuration = avgMenstruationDuration; }

        public int getAvgPeriodDuration() { return avgPeriodDuration; }
        public void setAvgPeriodDuration(int avgPeriodDuration) { this.avgPeriodDuration = avgPeriodDuration; }

        public int getAvgFollicularDuration() { return avgFollicularDuration; }
        public void setAvgFollicularDuration(int avgFollicularDuration) { this.avgFollicularDuration = avgFollicularDuration; }

        public int getAvgLutealDuration() { return avgLutealDuration; }
        public void setAvgLutealDuration(int avgLutealDuration) { this.avgLutealDuration = avgLutealDuration; }

        public int getCurveType() { return curveType; }
        public void setCurveType(int curveType) { this.curveType = curveType; }

        public int getCycleLengthType() { return cycleLengthType; }
        public void setCycleLengthType(int cycleLengthType) { this.cycleLengthType = cycleLengthType; }

        public int getTemperatureStabilityType() { return temperatureStabilityType; }
        public void setTemperatureStabilityType(int temperatureStabilityType) { this.temperatureStabilityType = temperatureStabilityType; }

        public int getOvulationDayType() { return ovulationDayType; }
        public void setOvulationDayType(int ovulationDayType) { this.ovulationDayType = ovulationDayType; }

        public int getExpectedOvulationTime() { return expectedOvulationTime; }
        public void setExpectedOvulationTime(int expectedOvulationTime) { this.expectedOvulationTime = expectedOvulationTime; }

        public int getExpectedMenstruationStartTime() { return expectedMenstruationStartTime; }
        public void setExpectedMenstruationStartTime(int expectedMenstruationStartTime) { this.expectedMenstruationStartTime = expectedMenstruationStartTime; }

        public int getTemperatureHabitType() { return temperatureHabitType; }
        public void setTemperatureHabitType(int temperatureHabitType) { this.temperatureHabitType = temperatureHabitType; }

        @Override
        public String toString() {
            return "MetaInfo{" +
                    "index=" + index +
                    ", position=" + position +
                    ", stage=" + stage +
                    ", isPregnancy=" + isPregnancy +
                    ", validity=" + validity +
                    ", temperatureMeasureDays=" + temperatureMeasureDays +
                    ", temperatureCoverLine=" + temperatureCoverLine +
                    ", highTempDuration=" + highTempDuration +
                    ", climbTempDays=" + climbTempDays +
                    ", climbTempValue=" + climbTempValue +
                    ", medianMeasureTime=" + medianMeasureTime +
                    ", lowRefTemp=" + lowRefTemp +
                    ", highRefTemp=" + highRefTemp +
                    ", temperatureVariance=" + temperatureVariance +
                    ", sexMarkDays=" + sexMarkDays +
                    ", symptomMarkDays=" + symptomMarkDays +
                    ", medicationMarkDays=" + medicationMarkDays +
                    ", temperatureStabilityType=" + temperatureStabilityType +
                    ", curveType=" + curveType +
                    ", ovulationDayType=" + ovulationDayType +
                    ", expectedOvulationTime=" + expectedOvulationTime +
                    ", expectedMenstruationStartTime=" + expectedMenstruationStartTime +
                    ", temperatureHabitType=" + temperatureHabitType +
                    ", recentPeriodNumber=" + recentPeriodNumber + 
                    ", cycleRegularityType=" + cycleRegularityType +
                    ", minPeriodDuration=" + minPeriodDuration +
                    ", maxPeriodDuration=" + maxPeriodDuration +
                    ", avgMenstruationDuration=" + avgMenstruationDuration +
                    ", avgPeriodDuration=" + avgPeriodDuration +
                    ", avgFollicularDuration=" + avgFollicularDuration +
                    ", avgLutealDuration=" + avgLutealDuration + 
                    ", cycleLengthType=" + cycleLengthType + 
                    '}';
        }
    }

    /**
     * Bit-valued codes 0x0001 through 0x0010, each a power of two, plus UNKNOWN as 0.
     */
    public enum Tag {
        UNKNOWN(0x00),
        PERIOD_INFO_TAG_USER_MARKED(0x0001),
        PERIOD_INFO_TAG_THERMAL_METHOD_LOCKED(0x0002),
        PERIOD_INFO_TAG_SYMPTO_THERMAL_METHOD_LOCKED(0x0004),
        PERIOD_INFO_TAG_CALENDAR_METHOD_LOCKED(0x0008),
        PERIOD_INFO_TAG_OPK_TEST_LOCKED(0x0010),
        ;

        private int value;
        Tag(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Linear scan over values(). The int comparison unboxes the Integer argument, so null
         * throws NullPointerException rather than IllegalArgumentException.
         */
        public static Tag fromValue(Integer value) {
            for (Tag t : Tag.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal tag:" + value);
        }
    }

    /**
     * Four codes 0x00 to 0x03 in sequence; unlike Tag and CurveType these are not bits.
     */
    public enum PositionType {
        UNKNOWN(0x00),
        HISTORY(0x01),
        CURRENT(0x02),
        FUTURE(0x03),
        ;

        private int value;
        PositionType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Exact match only: fromValue(2) returns CURRENT, while fromValue(4) throws
         * IllegalArgumentException.
         */
        public static PositionType fromValue(Integer value) {
            for (PositionType t : PositionType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal position type:" + value);
        }
    }

    /**
     * UNKNOWN is 0, so a MetaInfo.cycleLengthType that was never set maps to UNKNOWN rather than
     * failing.
     */
    public enum CycleLengthType {
        UNKNOWN(0x00),
        CYCLE_LENGTH_NORMAL(0x01),
        CYCLE_LENGTH_TOO_SHORT(0x02),
        CYCLE_LENGTH_TOO_LONG(0x03),
        ;

        private int value;
        CycleLengthType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Same lookup as the other enums: null throws NullPointerException on unboxing, and codes
         * outside 0 to 3 throw IllegalArgumentException.
         */
        public static CycleLengthType fromValue(Integer value) {
            for (CycleLengthType t : CycleLengthType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle length type:" + value);
        }
    }

    /**
     * Sequential codes 0 to 4.
     */
    public enum CycleRegularityType {
        UNKNOWN(0x00),
        CYCLE_REGULARITY_NORMAL(0x01),
        CYCLE_REGULARITY_MODERATELY_IRREGULAR(0x02),
        CYCLE_REGULARITY_VERY_IRREGULAR(0x03),
        CYCLE_REGULARITY_DATA_MISSING(0x04),
        ;

        private int value;
        CycleRegularityType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * fromValue(4) returns CYCLE_REGULARITY_DATA_MISSING, while fromValue(5) throws.
         */
        public static CycleRegularityType fromValue(Integer value) {
            for (CycleRegularityType t : CycleRegularityType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle regularity type:" + value);
        }
    }

    /**
     * Sequential codes 0 to 3; DATA_MISSING here is 0x03, unlike 0x04 in CycleRegularityType.
     */
    public enum TemperatureStabilityType {
        UNKNOWN(0x00),
        TEMPERATURE_STABILITY_NORMAL(0x01),
        TEMPERATURE_STABILITY_VOLATILE(0x02),
        TEMPERATURE_STABILITY_DATA_MISSING(0x03),
        ;

        private int value;
        TemperatureStabilityType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Any int outside 0 to 3 throws IllegalArgumentException, and a null argument throws
         * NullPointerException.
         */
        public static TemperatureStabilityType fromValue(Integer value) {
            for (TemperatureStabilityType t : TemperatureStabilityType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle regularity type:" + value);
        }
    }

    /**
     * Every constant except UNKNOWN is a distinct power of two from 0x01 to 0x200, so the values
     * can be combined as a mask.
     */
    public enum CurveType {
        UNKNOWN(0x00),
        CURVE_TYPE_NORMAL(0x01),
        LUTEAL_PHASE_TOO_SHORT(0x02),
        LUTEAL_PHASE_CLIMBING_TEMP(0x04),
        LUTEAL_PHASE_LOW_TEMP(0x08),
        ANOVULATION(0x10),
        OVULATION_DELAYING(0x20),
        DATA_VOLATILE(0x40),
        DATA_MISSING(0x80),
        PREGNANT(0x100),
        MISCARRIAGE(0x200),
        ;

        private int value;
        CurveType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Exact match on a single value. A combined mask such as LUTEAL_PHASE_TOO_SHORT |
         * DATA_VOLATILE = 0x02 | 0x40 = 0x42 matches no constant and throws
         * IllegalArgumentException. Test a mask with bitwise AND against getValue() instead.
         */
        public static CurveType fromValue(Integer value) {
            for (CurveType t : CurveType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal curve type:" + value);
        }
    }

    /**
     * Bit values from 0x01 to 0x40, with the CONFIRMED_BY constants in the low four bits and
     * NOT_CONFIRMED in the higher three.
     */
    public enum OvulationDayType {
        UNKNOWN(0x00),
        CONFIRMED_BY_BBT(0x01),
        CONFIRMED_BY_CERVICAL_MUCUS(0x02),
        CONFIRMED_BY_OPK(0x04),
        CONFIRMED_BY_MANUAL(0x08),
        NOT_CONFIRMED_PREDICTING(0x10),
        NOT_CONFIRMED_DELAYING(0x20),
        NOT_CONFIRMED_NO_OVULATION(0x40),
        ;

        private int value;
        OvulationDayType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Only single constants resolve. For example, 0x01 | 0x04 = 0x05 throws even though each
         * bit alone maps to a constant.
         */
        public static OvulationDayType fromValue(Integer value) {
            for (OvulationDayType t : OvulationDayType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal ovulation day type:" + value);
        }
    }
}
