/*
 * Deprecated enum of mucus states as single bits, decoded by a scan in fromValue.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * 宫颈粘液状态 {@link cn.belvatix.be.model.BodyStatusTypes#CERVICAL_MUCUS} 1:干燥 2:粘稠 4:乳白 8:澄澈 16:蛋清
 */
@Deprecated
public enum MucusStatus {
  DRY(1),
  STICKY(1 << 1),
  CREAMY(1 << 2),
  WATERY(1 << 3),
  EGG_WHITE(1 << 4);

  private final int status;

  MucusStatus(int status) {
    this.status = status;
  }

  public int getValue() {
    return status;
  }

  public static MucusStatus fromValue(Integer status) {
    for (MucusStatus type : values()) {
      if (type.status == status)
        return type;
    }
    // An unmatched code such as 3 falls back to DRY rather than failing.
    return DRY;
  }
}
