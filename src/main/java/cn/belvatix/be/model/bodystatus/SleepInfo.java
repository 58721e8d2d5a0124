/*
 * Detail for SLEEP records. Hours are a double, so fractions such as 7.5 survive, and quality is
 * an int code.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * sleepQuality is 0 for unknown, else a 1-based quality.
 */
public class SleepInfo extends BodyStatusDetail {

  private double sleepHours;
  private int sleepQuality;

  public double getSleepHours() {
    return sleepHours;
  }

  public void setSleepHours(double sleepHours) {
    this.sleepHours = sleepHours;
  }

  public int getSleepQuality() {
    return sleepQuality;
  }

  public void setSleepQuality(int sleepQuality) {
    this.sleepQuality = sleepQuality;
  }

  /**
   * Qualities start at 1.
   */
  public enum SleepQuality {
    /**
     * Only the unknown code has a constant; qualities of 1 and up are plain ints, so compare
     * sleepQuality with UNKNOWN.getValue() to detect a missing rating.
     */
    UNKNOWN(0);

    private final int value;

    SleepQuality(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
