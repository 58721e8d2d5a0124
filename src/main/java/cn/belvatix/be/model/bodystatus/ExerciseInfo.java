/*
 * Exercise detail holding one ExerciseType code, one Strength code, an InheritedExerciseType bit
 * set and optional custom text. setCustom sets or clears the CUSTOM bit to match the text.
 * hasCustom requires both the bit and non-null text, and toString prints the text only in that
 * case.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class ExerciseInfo extends BodyStatusDetail {

  private int type;

  private int strength;

  private String custom;

  private int inheritedExerciseTypes = 0;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getStrength() {
    return strength;
  }

  public void setStrength(int strength) {
    this.strength = strength;
  }

  public int getInheritedExerciseTypes() {
    return inheritedExerciseTypes;
  }

  /**
   * ORs a bit in without clearing others: RUNNING then YOGA gives 8|16 = 24. No method here
   * removes a single type.
   */
  public void setInheritedExerciseType(int inheritedExerciseType) {
    inheritedExerciseTypes |= inheritedExerciseType;
  }

  public String getCustom() {
    return custom;
  }

  /**
   * With custom text the set gains 512, so 24 becomes 536; null drops that bit and returns it to
   * 24.
   */
  public void setCustom(String custom) {
    this.custom = custom;
    if (custom != null) {
      inheritedExerciseTypes |= InheritedExerciseType.CUSTOM.getValue();
    } else {
      inheritedExerciseTypes &= ~InheritedExerciseType.CUSTOM.getValue();
    }
  }

  public boolean hasCustom() {
    return ((inheritedExerciseTypes & InheritedExerciseType.CUSTOM.getValue()) != 0) && custom != null;
  }

  @Override
  public String toString() {
    return "ExerciseInfo{" +
        "type=" + type +
        ", strength=" + strength +
        ", inheritedExerciseTypes=" + inheritedExerciseTypes +
        (hasCustom() ? ", custom=" + custom : "") +
        '}';
  }

  /**
   * Sequential codes for the type field; they don't match the inherited bits, since RUNNING is 2
   * here and 8 there.
   */
  public enum ExerciseType {
    UNKNOWN(0),
    WALKING(1),
    RUNNING(2),
    SWIMMING(3),
    YOGA(4),
    BALL_GAMES(5),
    GYM(6);

    private final int value;

    ExerciseType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum Strength {
    UNKNOWN(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    private final int value;

    Strength(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum InheritedExerciseType {
    UNKNOWN(0),
    WALKING(1),
    SWIMMING(1 << 1),
    BALL_GAMES(1 << 2),
    RUNNING(1 << 3),
    YOGA(1 << 4),
    BIKING(1 << 5),
    HIKING(1 << 6),
    DANCING(1 << 7),
    GYM(1 << 8),
    CUSTOM(1 << 9),
    X_SPORTS(1 << 10);

    private final int value;

    InheritedExerciseType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
