/*
 * Detail for WEIGHT records. weight is a bare number whose meaning depends on unit, so 60 with
 * KILOGRAM and 60 with POUND differ, and both fields must change together.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * unit is a Unit value.
 */
public class WeightInfo extends BodyStatusDetail {

  private double weight;
  private int unit;

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public int getUnit() {
    return unit;
  }

  public void setUnit(int unit) {
    this.unit = unit;
  }

  public enum Unit {
    UNKNOWN(0),
    KILOGRAM(1),
    POUND(2);

    private final int value;

    Unit(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
