/*
 * Ovulation detail recording how ovulation was confirmed as a ConfirmType bit set, along with a
 * result code, an expected time, optional custom text and a deprecated day flag. setCustom ties
 * the CUSTOM bit to the text, and hasCustom needs both.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class OvulationInfo extends BodyStatusDetail {

  /**
   * @deprecated 废弃.
   */
  @Deprecated
  private boolean isOvulationDay;
  /**
   * 验证方式
   */
  private int confirmTypes = 0;
  private String custom;
  private int confirmResult;
  private int expectedTime;

  @Deprecated
  public boolean isOvulationDay() {
    return isOvulationDay;
  }

  @Deprecated
  public void setOvulationDay(boolean ovulationDay) {
    isOvulationDay = ovulationDay;
  }

  public int getConfirmTypes() {
    return confirmTypes;
  }

  public void setConfirmType(int confirmType) {
    // ORs a method in: BBT then OPK gives 1|4 = 5. Nothing here removes a single bit.
    this.confirmTypes |= confirmType;
  }

  public String getCustom() {
    return custom;
  }

  public void setCustom(String custom) {
    this.custom = custom;
    if(custom != null) {
      // Adds 32, so the set above becomes 37; null clears that bit and returns it to 5.
      confirmTypes |= ConfirmType.CUSTOM.getValue();
    } else {
      confirmTypes &= ~ConfirmType.CUSTOM.getValue();
    }
  }

  public boolean hasCustom() {
    return ( (confirmTypes & ConfirmType.CUSTOM.getValue()) != 0)  && custom != null;
  }

  public int getConfirmResult() {
    return confirmResult;
  }

  public void setConfirmResult(int confirmResult) {
    // Replaces the whole field rather than ORing, unlike setConfirmType, even though the result
    // codes are spaced as bits.
    this.confirmResult = confirmResult;
  }

  public int getExpectedTime() {
    return expectedTime;
  }

  public void setExpectedTime(int expectedTime) {
    this.expectedTime = expectedTime;
  }

  @Override
  public String toString() {
    // Unlike the other detail types, custom is printed whether or not the CUSTOM bit is set, and
    // it shows as null when absent.
    return "OvulationInfo{" +
        "isOvulationDay=" + isOvulationDay +
        ", confirmTypes=" + confirmTypes +
        ", custom='" + custom + '\'' +
        ", confirmResult=" + confirmResult +
        ", expectedTime=" + expectedTime +
        '}';
  }

  public enum ConfirmType {
    UNKNOWN(0),
    BBT(1),
    CERVICAL_MUCUS(1 << 1),
    OPK(1 << 2),
    BLOOD_TEST(1 << 3),
    ULTRASOUND(1 << 4),
    CUSTOM(1 << 5);

    private final int value;

    ConfirmType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

  public enum ConfirmResult {
    UNKNOWN(0),
    POSITIVE(1),
    NEGATIVE(1 << 1);

    private final int value;

    ConfirmResult(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

}
