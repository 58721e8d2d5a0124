/*
 * Emotion detail that pairs a single EmotionType code in type with an InheritedEmotionType bit set
 * in inheritedTypes, plus optional free text. setCustom keeps the CUSTOM bit in step with the
 * text, and hasCustom needs both the bit and the text.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class Emotions extends BodyStatusDetail {

  private int type;

  private int inheritedTypes = 0;

  private String custom;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getInheritedTypes() {
    return inheritedTypes;
  }

  /**
   * ORs the bit in and never clears one: setting HAPPY then ANXIOUS leaves 2|32 = 34.
   */
  public void setInheritedType(int inheritedType) {
    inheritedTypes |= inheritedType;
  }

  public String getCustom() {
    return custom;
  }

  public void setCustom(String custom) {
    this.custom = custom;
    if (custom != null) {
      // Adds bit 512, so after HAPPY the set reads 514; passing null clears just that bit and
      // leaves 2.
      inheritedTypes |= InheritedEmotionType.CUSTOM.getValue();
    } else {
      inheritedTypes &= ~InheritedEmotionType.CUSTOM.getValue();
    }
  }

  public boolean hasCustom() {
    return ((inheritedTypes & InheritedEmotionType.CUSTOM.getValue()) != 0) && custom != null;
  }

  @Override
  public String toString() {
    return "Emotions{" +
        "type=" + type +
        ", inheritedTypes=" + inheritedTypes +
        (hasCustom() ? ", custom=" + custom : "") +
        '}';
  }

  /**
   * These codes differ from the inherited bits, with HAPPY 1 here but 2 there, so the two must not
   * be mixed.
   */
  public enum EmotionType {
    UNKNOWN(0),
    HAPPY(1),
    CALM(2),
    DISTRESSED(3),
    IRRITABLE(4),
    ANXIOUS(5),
    ANGRY(6);

    private final int value;

    EmotionType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum InheritedEmotionType {
    UNKNOWN(0),
    CALM(1),
    HAPPY(1 << 1),
    FRISKY(1 << 2),
    EMOTIONAL(1 << 3),
    MOOD_SWINGS(1 << 4),
    ANXIOUS(1 << 5),
    SAD(1 << 6),
    IRRITABLE(1 << 7),
    ANGRY(1 << 8),
    CUSTOM(1 << 9);

    private final int value;

    InheritedEmotionType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
