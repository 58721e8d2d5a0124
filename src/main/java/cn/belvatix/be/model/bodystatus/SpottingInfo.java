/*
 * Detail for SPOTTING records, holding two int codes, color and volume.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * color and volume are 1-based; a volume of 0 means unknown.
 */
public class SpottingInfo extends BodyStatusDetail {

  private int color;
  private int volume;

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  /**
   * Volumes start at 1.
   */
  public enum Volume {
    /**
     * This is the only named volume; any volume above 0 is a plain int with no constant behind it.
     */
    UNKNOWN(0);

    private final int value;

    Volume(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
