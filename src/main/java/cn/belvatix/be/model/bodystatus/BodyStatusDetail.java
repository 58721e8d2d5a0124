/*
 * Base record for one body-status entry, holding a single int value that subclasses extend with
 * their own fields. Gson converts it to and from JSON: writing uses the object's runtime class,
 * and reading picks the target subclass from the status type.
 */
package cn.belvatix.be.model.bodystatus;

import com.google.gson.Gson;

public class BodyStatusDetail {

  private int value;

  public BodyStatusDetail() {
  }

  public BodyStatusDetail(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "BodyStatusDetail{" +
        "value=" + value +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes keeps a subclass from equaling a plain detail that has the same
    // value.
    if (o == null || getClass() != o.getClass()) return false;

    BodyStatusDetail that = (BodyStatusDetail) o;

    return value == that.value;
  }

  @Override
  public int hashCode() {
    return value;
  }

  public String toJson() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }

  public static BodyStatusDetail fromJson(BodyStatus.StatusType type, String json) {
    Class<? extends BodyStatusDetail> clazz = type.getDetailClazz();
    Gson gson = new Gson();
    return gson.fromJson(json, clazz);
  }


}
