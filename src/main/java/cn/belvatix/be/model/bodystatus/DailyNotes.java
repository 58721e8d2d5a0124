/*
 * Detail for DAILY_NOTES records, holding one free-text content string.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * 日记
 */
public class DailyNotes extends BodyStatusDetail {

  private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
