/*
 * Growth measurements: height, weight and head circumference as doubles, each read through a unit
 * code for length or weight. The values are kept as given, and nothing here converts between
 * centimetres and inches or between kilograms and pounds. A reader therefore has to check the unit
 * codes before comparing two records.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class Growth extends BodyStatusDetail {

  /**
   * Holds a LengthUnit code; decode it with LengthUnit.fromValue.
   */
  private int lengthUnit;
  private int weightUnit;
  private double height;
  private double weight;
  private double headCircumference;

  public int getLengthUnit() {
    return lengthUnit;
  }

  public void setLengthUnit(int lengthUnit) {
    this.lengthUnit = lengthUnit;
  }

  public int getWeightUnit() {
    return weightUnit;
  }

  public void setWeightUnit(int weightUnit) {
    this.weightUnit = weightUnit;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public double getHeadCircumference() {
    return headCircumference;
  }

  public void setHeadCircumference(double headCircumference) {
    this.headCircumference = headCircumference;
  }

  @Override
  public String toString() {
    return "Growth{" +
        "lengthUnit=" + lengthUnit +
        ", weightUnit=" + weightUnit +
        ", height=" + height +
        ", weight=" + weight +
        ", headCircumference=" + headCircumference +
        '}';
  }

  /**
   * Each constant pairs the stored int code with a unit label string.
   */
  public enum LengthUnit {
    UNKNOWN(0, ""),
    CM(1, "cm"),
    INCH(2, "inch");

    private final int value;
    private final String unit;

    LengthUnit(int value, String unit) {
      this.value = value;
      this.unit = unit;
    }

    public int getValue() {
      return value;
    }

    public String getUnit() {
      return unit;
    }

    /**
     * Scans every constant; an unrecognised code such as 3 maps to UNKNOWN instead of failing, so
     * any int yields a usable constant.
     */
    public static LengthUnit fromValue(int value) {
      for (LengthUnit unit : values()) {
        if (unit.getValue() == value) {
          return unit;
        }
      }
      return UNKNOWN;
    }
  }

  public enum WeightUnit {
    UNKNOWN(0, ""),
    KILOGRAM(1, "kg"),
    POUND(2, "lb");

    private final int value;
    private final String unit;

    WeightUnit(int value, String unit) {
      this.value = value;
      this.unit = unit;
    }

    public int getValue() {
      return value;
    }

    public String getUnit() {
      return unit;
    }

    /**
     * Same fallback as LengthUnit: code 1 gives KILOGRAM, 2 gives POUND, and anything else gives
     * UNKNOWN.
     */
    public static WeightUnit fromValue(int value) {
      for (WeightUnit unit : values()) {
        if (unit.getValue() == value) {
          return unit;
        }
      }
      return UNKNOWN;
    }
  }
}
