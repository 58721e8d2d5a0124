/*
 * Feeding detail with plain getters and setters over milk volume, custom text, breast-milk
 * duration and a breast-position bit set, plus older fields marked @Deprecated. Unlike the other
 * detail types, custom text here sets no flag bit. toString prints every field, the deprecated
 * ones included.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class FoodInfo extends BodyStatusDetail {
  /**
   * Deprecated fields still have accessors and still appear in toString, and Gson still writes
   * them in toJson, so removing one changes the JSON shape.
   */
  @Deprecated
  private int breastMilkType;
  @Deprecated
  private int breastMilkStartTime;
  @Deprecated
  private int breastMilkEndTime;
  private int milkVolume;
  @Deprecated
  private int milkTimestamp;
  private String custom;
  private int breastMilkDuration;
  /**
   * Holds a BreastPosition value, where both sides together are the OR of the single-side bits.
   */
  private int breastPosition;


  public int getBreastMilkType() {
    return breastMilkType;
  }

  public void setBreastMilkType(int breastMilkType) {
    this.breastMilkType = breastMilkType;
  }

  public int getBreastMilkStartTime() {
    return breastMilkStartTime;
  }

  public void setBreastMilkStartTime(int breastMilkStartTime) {
    this.breastMilkStartTime = breastMilkStartTime;
  }

  public int getBreastMilkEndTime() {
    return breastMilkEndTime;
  }

  public void setBreastMilkEndTime(int breastMilkEndTime) {
    this.breastMilkEndTime = breastMilkEndTime;
  }

  public int getMilkTimestamp() {
    return milkTimestamp;
  }

  public void setMilkTimestamp(int milkTimestamp) {
    this.milkTimestamp = milkTimestamp;
  }

  public int getMilkVolume() {
    return milkVolume;
  }

  public void setMilkVolume(int milkVolume) {
    this.milkVolume = milkVolume;
  }

  public String getCustom() {
    return custom;
  }

  public void setCustom(String custom) {
    this.custom = custom;
  }

  public int getBreastMilkDuration() {
    return breastMilkDuration;
  }

  public void setBreastMilkDuration(int breastMilkDuration) {
    this.breastMilkDuration = breastMilkDuration;
  }

  public int getBreastPosition() {
    return breastPosition;
  }

  public void setBreastPosition(int breastPosition) {
    this.breastPosition = breastPosition;
  }

  @Override
  public String toString() {
    return "FoodInfo{" +
        "breastMilkType=" + breastMilkType +
        ", breastMilkStartTime=" + breastMilkStartTime +
        ", breastMilkEndTime=" + breastMilkEndTime +
        ", milkVolume=" + milkVolume +
        ", milkTimestamp=" + milkTimestamp +
        ", custom='" + custom + '\'' +
        ", breastMilkDuration=" + breastMilkDuration +
        ", breastPosition=" + breastPosition +
        '}';
  }

  /**
   * Plain codes 0 and 1, not bits, so one value names only one side; BreastPosition covers the
   * two-sided case.
   */
  public enum BreastMilkType {
    LEFT(0),
    RIGHT(1);

    private int value;

    BreastMilkType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum BreastPosition {
    NOT_SELECTED(0),
    LEFT(1),
    RIGHT(1 << 1),
    /**
     * Built from the two bits above, 1 | 2 = 3. It can refer to LEFT and RIGHT because they are
     * declared before it.
     */
    BOTH(LEFT.getValue() | RIGHT.getValue());

    private int value;

    BreastPosition(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

}
