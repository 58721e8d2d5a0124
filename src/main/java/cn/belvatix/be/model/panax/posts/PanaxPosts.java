/*
 * Holds one post: its author id, text, image URLs, timestamps, reply and follow counts, a delete
 * flag, an attached user snapshot and a follow flag. Every field is set through plain setters.
 * Equality and hashing cover the stored post data but not the snapshot or the follow flag, so the
 * same post seen with a different follow flag or snapshot compares equal.
 */
package cn.belvatix.be.model.panax.posts;

import cn.belvatix.be.model.UserSnapshot;

import com.google.common.base.Objects;

import java.util.List;

public class PanaxPosts {
  private int id;
  private int userId;
  private String title;
  private String content;
  /**
   * The setter stores the list reference as given. Later changes a caller makes to that list show
   * up in this post, including in equals and hashCode.
   */
  private List<String> imgUrls;
  private int timestamp;
  private int updateTimestamp;
  private int replyNum;
  private int followNum;
  private boolean deleteFlag;
  private UserSnapshot userSnapshot;
  /**
   * Starts false until a caller sets it, and equals and hashCode ignore it.
   */
  private boolean followFlag = false;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public List<String> getImgUrls() {
    return imgUrls;
  }

  public void setImgUrls(List<String> imgUrls) {
    this.imgUrls = imgUrls;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

  public int getUpdateTimestamp() {
    return updateTimestamp;
  }

  public void setUpdateTimestamp(int updateTimestamp) {
    this.updateTimestamp = updateTimestamp;
  }

  public int getReplyNum() {
    return replyNum;
  }

  public void setReplyNum(int replyNum) {
    this.replyNum = replyNum;
  }

  public int getFollowNum() {
    return followNum;
  }

  public void setFollowNum(int followNum) {
    this.followNum = followNum;
  }

  public boolean isDeleteFlag() {
    return deleteFlag;
  }

  public void setDeleteFlag(boolean deleteFlag) {
    this.deleteFlag = deleteFlag;
  }

  public UserSnapshot getUserSnapshot() {
    return userSnapshot;
  }

  public void setUserSnapshot(UserSnapshot userSnapshot) {
    this.userSnapshot = userSnapshot;
  }

  public boolean isFollowFlag() {
    return followFlag;
  }

  public void setFollowFlag(boolean followFlag) {
    this.followFlag = followFlag;
  }

  @Override
  public String toString() {
    // Includes userSnapshot through its own toString and prints null for unset strings and the
    // list. Content is printed in full, so long posts give long strings.
    return "PanaxPosts{" + "id=" + id + ", userId=" + userId + ", title='" + title + '\'' +
      ", content='" + content + '\'' + ", imgUrls=" + imgUrls + ", timestamp=" + timestamp +
      ", updateTimestamp=" + updateTimestamp + ", replyNum=" + replyNum + ", followNum="
      + followNum + ", deleteFlag=" + deleteFlag + ", userSnapshot=" + userSnapshot +
      ", followFlag=" + followFlag + '}';
  }

  /**
   * Requires the exact same class, so a subclass instance never equals a PanaxPosts. Null titles,
   * contents or image lists compare equal to each other through Objects.equal. hashCode uses the
   * same fields as this equals.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;
    PanaxPosts that = (PanaxPosts) other;
    // userSnapshot and followFlag are left out here. For example, two posts with id 5 and
    // identical stored fields are equal even if only one has followFlag true.
    return id == that.id &&
      userId == that.userId &&
      timestamp == that.timestamp &&
      updateTimestamp == that.updateTimestamp &&
      replyNum == that.replyNum &&
      followNum == that.followNum &&
      deleteFlag == that.deleteFlag &&
      Objects.equal(title, that.title) &&
      Objects.equal(content, that.content) &&
      Objects.equal(imgUrls, that.imgUrls);
  }

  @Override
  public int hashCode() {
    // Guava's Objects.hashCode boxes the ints and the boolean and hashes them in this order,
    // matching the ten fields equals compares.
    return Objects.hashCode(id, userId, timestamp, updateTimestamp, replyNum, followNum, deleteFlag,
      title, content, imgUrls);
  }
}
