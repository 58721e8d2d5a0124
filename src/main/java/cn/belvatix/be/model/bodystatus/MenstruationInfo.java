/*
 * Menstruation detail with four lifecycle flags, a lasting flag, an expected time, and four int
 * codes for volume, cramps, color and clots, each meant to hold a value from the matching nested
 * enum. The class only stores and prints these values. It does not check that the flags agree with
 * each other or that the codes are in range.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class MenstruationInfo extends BodyStatusDetail {

  /**
   * 月经开始标志位
   */
  private boolean isStart;
  /**
   * 月经结束标志位
   */
  private boolean isEnd;
  /**
   * 月经持续中标志位
   */
  private boolean isInProgress;

  /**
   * 月经是否为服务器创建的
   */
  private boolean isCreatedByServer;

  private int volume;
  private int cramps;
  private int color;
  private int bloodClot;
  /**
   * Boolean fields with an is prefix get accessors such as isLasting and setLasting. Gson works on
   * fields, so the JSON key is isLasting.
   */
  private boolean isLasting;
  private int expectedTime;

  public boolean isStart() {
    return isStart;
  }

  public void setStart(boolean start) {
    isStart = start;
  }

  public boolean isEnd() {
    return isEnd;
  }

  public void setEnd(boolean end) {
    isEnd = end;
  }

  public boolean isInProgress() {
    return isInProgress;
  }

  public void setInProgress(boolean inProgress) {
    isInProgress = inProgress;
  }

  public boolean isCreatedByServer() {
    return isCreatedByServer;
  }

  public void setCreatedByServer(boolean createdByServer) {
    isCreatedByServer = createdByServer;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public int getCramps() {
    return cramps;
  }

  public void setCramps(int cramps) {
    this.cramps = cramps;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public int getBloodClot() {
    return bloodClot;
  }

  public void setBloodClot(int bloodClot) {
    this.bloodClot = bloodClot;
  }

  public boolean isLasting() {
    return isLasting;
  }

  public void setLasting(boolean lasting) {
    isLasting = lasting;
  }

  public int getExpectedTime() {
    return expectedTime;
  }

  public void setExpectedTime(int expectedTime) {
    this.expectedTime = expectedTime;
  }

  @Override
  public String toString() {
    return "MenstruationInfo{" +
        "isStart=" + isStart +
        ", isEnd=" + isEnd +
        ", isInProgress=" + isInProgress +
        ", isCreatedByServer=" + isCreatedByServer +
        ", volume=" + volume +
        ", cramps=" + cramps +
        ", color=" + color +
        ", bloodClot=" + bloodClot +
        ", isLasting=" + isLasting +
        ", expectedTime=" + expectedTime +
        '}';
  }

  /**
   * UNKNOWN is 0, the default of an unset int field, so a fresh record reads as UNKNOWN; NONE (1)
   * is an explicit answer.
   */
  public enum BloodClot {
    UNKNOWN(0),
    NONE(1),
    LITTLE(2),
    LOTS(3);

    private final int value;

    BloodClot(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Codes follow declaration order, not shade order: LIGHT_PINK is 4 and comes after DARK_RED, so
   * compare by constant, not by size.
   */
  public enum Color {
    UNKNOWN(0),
    PINK(1),
    RED(2),
    DARK_RED(3),
    LIGHT_PINK(4),
    BROWN(5);

    private final int value;

    Color(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

  /**
   * Severity rises with the code, from MILD at 1 to the highest level at 4.
   */
  public enum Cramps {
    UNKNOWN(0),
    MILD(1),
    MODERATE(2),
    SEVERE(3),
    DYING(4);

    private final int value;

    Cramps(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

  /**
   * Same codes as CervicalMucus.Volume, but a separate type, so converting between them goes
   * through the int value.
   */
  public enum Volume {
    UNKNOWN(0),
    LIGHT(1),
    MEDIUM(2),
    HEAVY(3);

    private final int value;

    Volume(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }
}
