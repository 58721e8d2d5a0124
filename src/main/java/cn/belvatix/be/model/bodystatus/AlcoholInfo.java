/*
 * Holds one int volume, coded by the nested Volume enum, which runs from UNKNOWN at 0 up to LOTS
 * at 3.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * volume is a Volume value.
 */
public class AlcoholInfo extends BodyStatusDetail {

  private int volume;

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public enum Volume {
    UNKNOWN(0),
    LITTLE(1),
    MEDIUM(2),
    LOTS(3);

    private final int value;

    Volume(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
