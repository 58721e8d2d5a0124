/*
 * Medication detail that stores the kinds of medicine taken as a MedicineType bit set, with
 * optional custom text. setCustom keeps the CUSTOM bit matched to the text.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class MedicationInfo extends BodyStatusDetail {

  private int medicines = 0;
  private String custom;


  public int getMedicines() {
    return medicines;
  }

  /**
   * ORs one kind in and never removes it: CONTRACEPTIVE then PAINKILLER gives 1|4 = 5.
   */
  public void setMedicine(int type) {
    medicines |= type;
  }

  public String getCustom() {
    return custom;
  }

  public void setCustom(String custom) {
    this.custom = custom;
    if (custom != null) {
      medicines |= MedicineType.CUSTOM.getValue();
    } else {
      medicines &= ~MedicineType.CUSTOM.getValue();
    }
  }

  public boolean hasCustom() {
    // True only when the bit is set and the text exists; adding custom text to the example above
    // gives 5|128 = 133.
    return ((medicines & MedicineType.CUSTOM.getValue()) != 0) && custom != null;
  }

  @Override
  public String toString() {
    return "MedicationInfo{" +
        "medicines=" + medicines +
        (hasCustom() ? ", custom=" + custom : "") +
        '}';
  }

  public enum MedicineType {
    UNKNOWN(0),
    CONTRACEPTIVE(1),
    COLD(1 << 1),
    PAINKILLER(1 << 2),
    ANTI_INFLAMMATION(1 << 3),
    GASTROENTERITIS(1 << 4),
    OTHER(1 << 5),
    TRADITIONAL_CHINESE_MEDICINE(1 << 6),
    CUSTOM(1 << 7);

    private final int value;


    MedicineType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

}
