/*
 * Stores one record's owner, day, type and detail. The detail is kept as a JSON string, and
 * getDetailClazz on the record's StatusType gives the class to parse it into. StatusType maps the
 * int both ways: getValue gives the int, and fromValue turns it back into a constant.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * One body status record of a family member.
 */
public class BodyStatus {

  private int userId;
  private int familyMemberId;
  private StatusType type;
  private int timestamp;    // day start
  private int createTime;
  private String detail;    // JSON of the type's detail class
  private String description;
  private int value;
  private int timeZone;    // a TimeZone value
  private int appFlag;

  public int getUserId() {
    return userId;
  }

  public int getFamilyMemberId() {
    return familyMemberId;
  }

  public void setFamilyMemberId(int familyMemberId) {
    this.familyMemberId = familyMemberId;
  }

  public StatusType getType() {
    return type;
  }

  public void setType(StatusType type) {
    this.type = type;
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

  public String getDetail() {
    return detail;
  }

  /**
   * The string must be JSON that fits the detail class of this record's type, or parsing it with
   * getDetailClazz will not yield the right fields; change type and detail together.
   */
  public void setDetail(String detail) {
    this.detail = detail;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public int getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(int timeZone) {
    this.timeZone = timeZone;
  }

  public void setAppFlag(int appFlag) {
    this.appFlag = appFlag;
  }

  /**
   * Each type names the detail class its JSON detail is parsed into.
   */
  public enum StatusType {
    /**
     * UNKNOWN maps to the base BodyStatusDetail class, so even an unrecognised type still has a
     * class to parse its detail into.
     */
    UNKNOWN(0, BodyStatusDetail.class),
    PERIOD(1, MenstruationInfo.class),
    MUCUS(2, CervicalMucus.class),
    SEX(3, SexInfo.class),
    OVULATION_TEST(4, OvulationTestResult.class),
    SPOTTING(5, SpottingInfo.class),
    EMOTIONS(6, Emotions.class),
    PHYSICAL_SYMPTOMS(7, PhysicalSymptoms.class),
    PILL(8, MedicationInfo.class),
    SLEEP(9, SleepInfo.class),
    EXERCISE(10, ExerciseInfo.class),
    WEIGHT(11, WeightInfo.class),
    ALCOHOL(12, AlcoholInfo.class),
    DAILY_NOTES(13, DailyNotes.class),
    OVULATION(14, OvulationInfo.class);

    private final int value;
    private final Class<? extends BodyStatusDetail> detailClazz;

    StatusType(int value, Class<? extends BodyStatusDetail> detailClazz) {
      this.value = value;
      this.detailClazz = detailClazz;
    }

    public int getValue() {
      return value;
    }

    public Class<? extends BodyStatusDetail> getDetailClazz() {
      return detailClazz;
    }

    /**
     * Unknown values give UNKNOWN.
     */
    public static StatusType fromValue(int value) {
      // Scans all fifteen constants in turn. A value such as 99, or a negative one, finds no match
      // and falls through to UNKNOWN instead of throwing.
      for (StatusType t : StatusType.values()) {
        if (t.value == value) {
          return t;
        }
      }
      return UNKNOWN;
    }
  }
}
