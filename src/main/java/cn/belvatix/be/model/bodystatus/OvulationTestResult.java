/*
 * Result of one ovulation test image. It holds a result level, a detection outcome, a timestamp
 * with a timezone, two image URLs and three further int readings. Every member is a plain getter
 * or setter, and the two nested enums give the codes that resultType and detectType should hold.
 */
package cn.belvatix.be.model.bodystatus;

@SuppressWarnings("unused")
public class OvulationTestResult extends BodyStatusDetail {

  /**
   * Holds a ResultType code; UNKNOWN is 0, so a record whose code was never set reads as UNKNOWN.
   */
  private int resultType;
  private int timestamp;
  private String imgUrl;
  private int timezone;
  /**
   * Holds a DetectType code: SUCCESS is 1, while 2 and 3 name failure cases by which line failed.
   */
  private int detectType;
  private int lh;
  private int refLineX;
  private int testLineX;
  private String originalImgUrl;

  public int getResultType() {
    return resultType;
  }

  public void setResultType(int resultType) {
    this.resultType = resultType;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public int getTimezone() {
    return timezone;
  }

  public void setTimezone(int timezone) {
    this.timezone = timezone;
  }

  public int getDetectType() {
    return detectType;
  }

  public void setDetectType(int detectType) {
    this.detectType = detectType;
  }

  public int getLh() {
    return lh;
  }

  public void setLh(int lh) {
    this.lh = lh;
  }

  public int getRefLineX() {
    return refLineX;
  }

  public void setRefLineX(int refLineX) {
    this.refLineX = refLineX;
  }

  public int getTestLineX() {
    return testLineX;
  }

  public void setTestLineX(int testLineX) {
    this.testLineX = testLineX;
  }

  public String getOriginalImgUrl() {
    return originalImgUrl;
  }

  public void setOriginalImgUrl(String originalImgUrl) {
    this.originalImgUrl = originalImgUrl;
  }

  @Override
  public String toString() {
    // Lists originalImgUrl right after imgUrl rather than in field order, and quotes both strings;
    // a null URL prints as null.
    return "OvulationTestResult{" +
        "resultType=" + resultType +
        ", timestamp=" + timestamp +
        ", imgUrl='" + imgUrl + '\'' +
        ", originalImgUrl='" + originalImgUrl + '\'' +
        ", timezone=" + timezone +
        ", detectType=" + detectType +
        ", lh=" + lh +
        ", refLineX=" + refLineX +
        ", testLineX=" + testLineX +
        '}';
  }

  /**
   * Codes rise from LOW through HIGH to PEAK, so a larger code means a stronger reading, with 0
   * kept for UNKNOWN.
   */
  public enum ResultType {
    UNKNOWN(0),
    LOW(1),
    HIGH(2),
    PEAK(3);

    private final int value;

    ResultType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum DetectType {
    UNKNOWN(0),
    SUCCESS(1),
    TEST_LINE_FAILED(2),
    BOTH_LINE_FAILED(3);

    private final int value;

    DetectType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
