/*
 * Detail for SEX records. SexType names only 0 and 2, so a stored 1 has no constant and must be
 * handled as a raw int.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * type is a SexType value.
 */
public class SexInfo extends BodyStatusDetail {

  private int type;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * 1 is protected.
   */
  public enum SexType {
    UNKNOWN(0),
    UNPROTECTED(2);

    private final int value;

    SexType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
