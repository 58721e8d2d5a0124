/*
 * Cervical mucus detail with three int fields. Texture and volume each hold one code from their
 * nested enums, and fromValue reads them back. The irregularType field holds several IrregularType
 * bits ORed together. equals and hashCode build on the base value and add texture and volume.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class CervicalMucus extends BodyStatusDetail {

  private int texture;
  private int volume;
  /**
   * Holds a bit set, and the setter replaces it rather than ORing, so callers combine flags first:
   * BLOOD_SHOT|FOAMY gives 1|4 = 5.
   */
  private int irregularType;

  public int getTexture() {
    return texture;
  }

  public void setTexture(int texture) {
    this.texture = texture;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public int getIrregularType() {
    return irregularType;
  }

  public void setIrregularType(int irregularType) {
    this.irregularType = irregularType;
  }

  @Override
  public String toString() {
    return "CervicalMucus{" +
        "texture=" + texture +
        ", volume=" + volume +
        ", irregularType=" + irregularType +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    CervicalMucus that = (CervicalMucus) o;

    if (texture != that.texture) return false;
    return volume == that.volume;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + texture;
    result = 31 * result + volume;
    return result;
  }

  /**
   * These are sequential codes, not the bit values of MucusStatus: 4 is WATERY here but CREAMY
   * there, so a stored code from one can't be read with the other.
   */
  public enum Texture {
    UNKNOWN(0),
    DRY(1),
    STICKY(2),
    CREAMY(3),
    WATERY(4),
    EGG_WHITE(5);

    private final int value;

    Texture(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 6, yields UNKNOWN rather than an
     * exception.
     */
    public static Texture fromValue(Integer value) {
      for (Texture type : values()) {
        if (type.value == value) {
          return type;
        }
      }
      return UNKNOWN;
    }
  }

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

    public static Volume fromValue(Integer value) {
      for (Volume type : values()) {
        if (type.value == value) {
          return type;
        }
      }
      return UNKNOWN;
    }
  }

  /**
   * Each constant is its own power of two, so several can share one int. There is no fromValue
   * here, so decoding means testing each bit with &.
   */
  public enum IrregularType {
    UNKNOWN(0),
    BLOOD_SHOT(1),
    PROFUSE(1 << 1),
    FOAMY(1 << 2),
    CURDY(1 << 3),
    YELLOW_PURULENT(1 << 4),
    YELLOW_STICKY(1 << 5),
    YELLOW_WATERY(1 << 6),
    GREENISH(1 << 7),
    UNUSUAL_ODOR(1 << 8);

    private final int value;

    IrregularType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
