/*
 * Accumulates per-group counters for a micro class update: likes, pennants, hearts, flowers and
 * entries. Each counter starts at zero, and the group id comes from the constructor. Each increase
 * method bumps one counter and returns the same instance, so calls can be chained. award picks
 * which counter to bump from an award item.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassUpdateMessage {
  private int likeCount;
  private int pennantCount;
  private int heartCount;
  private int flowerCount;
  private int enterCount;

  private String groupId;

  public MicroClassUpdateMessage(String groupId) {
    this.groupId = groupId;
  }

  public int getLikeCount() {
    return likeCount;
  }

  public void setLikeCount(int likeCount) {
    this.likeCount = likeCount;
  }

  public int getPennantCount() {
    return pennantCount;
  }

  public void setPennantCount(int pennantCount) {
    this.pennantCount = pennantCount;
  }

  public int getHeartCount() {
    return heartCount;
  }

  public void setHeartCount(int heartCount) {
    this.heartCount = heartCount;
  }

  public int getFlowerCount() {
    return flowerCount;
  }

  public void setFlowerCount(int flowerCount) {
    this.flowerCount = flowerCount;
  }

  public int getEnterCount() {
    return enterCount;
  }

  public void setEnterCount(int enterCount) {
    this.enterCount = enterCount;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public MicroClassUpdateMessage increaseEnterCount() {
    ++enterCount;
    return this;
  }

  public MicroClassUpdateMessage increaseLikeCount() {
    ++likeCount;
    return this;
  }

  public MicroClassUpdateMessage increasePennantCount() {
    ++pennantCount;
    return this;
  }

  public MicroClassUpdateMessage increaseHeartCount() {
    ++heartCount;
    return this;
  }

  public MicroClassUpdateMessage increaseFlowerCount() {
    ++flowerCount;
    return this;
  }

  /**
   * Maps the item to its counter. For example, award(FLOWER) on a fresh message leaves flowerCount
   * at 1 and every other count at 0. An item matching no case returns this unchanged, and a null
   * item throws NullPointerException at the switch.
   */
  public MicroClassUpdateMessage award(MicroClassAction.AwardItem item) {
    MicroClassUpdateMessage message = this;
    switch (item) {
      case PENNANT:
        message = increasePennantCount();
        break;
      case FLOWER:
        message = increaseFlowerCount();
        break;
      case HEART:
        message = increaseHeartCount();
        break;
      case LIKE:
        message = increaseLikeCount();
        break;
    }

    return message;
  }
}
