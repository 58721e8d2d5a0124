/*
 * An ActiveAndroid table row holding a family member. Each annotated field maps to the column of
 * the same name. familyId and userId have no setters, so they are fixed once the object is built.
 * All other fields can be edited and are written by the library's save.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Local copy of the server's FamilyMember; gender holds Gender's value.
 */
@Table(name = "FamilyMember")
public class FamilyMemberModel extends Model {

    @Column(name = "familyId")
    private int familyId;
    @Column(name = "userId")
    private int userId;
    @Column(name = "gender")
    private int gender;
    @Column(name = "status")
    private int status;
    @Column(name = "avatarAddress")
    private String avatarAddress;
    @Column(name = "birthday")
    private int birthday;
    @Column(name = "deviceNickname")
    private String deviceNickname;
    @Column(name = "height")
    private int height;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "weight")
    private int weight;
    @Column(name = "weightUnit")
    private int weightUnit;

    /**
     * Used when the library loads rows; familyId and userId stay 0 until the row's columns are
     * filled in.
     */
    public FamilyMemberModel() {
    }

    /**
     * The only way code here sets the two ids; everything else is left at 0 or null until its
     * setter is called.
     */
    public FamilyMemberModel(int familyId, int userId) {
        this.familyId = familyId;
        this.userId = userId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public int getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }
}
