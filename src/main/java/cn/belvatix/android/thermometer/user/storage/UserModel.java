/*
 * An ActiveAndroid row for a user account. update merges a partial UserModel into this one through
 * reflection and then saves. createUser turns the row into the server's User with a Gson round
 * trip. checkCompletePersonalInfo tests the cycle and birthday fields. verifyCode is the only
 * field without @Column, so it is never stored, but update and createUser still carry it.
 */
package cn.belvatix.android.thermometer.user.storage;

import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.User;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.GsonUtil;
import com.basic.util.UriUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Local copy of the server's User. Field names follow User's, so the two convert by a JSON round
 * trip; only the id is named differently (userId here).
 */
@Table(name = "User")
public class UserModel extends Model {

    @Column(name = "userId")
    private int userId;
    @Column(name = "selfMemberId")
    private int selfMemberId;
    @Column(name = "phoneNo")
    private long phoneNo;
    @Column(name = "email")
    private String email;
    @Column(name = "password")
    private String password;
    /**
     * Has no column, so a row loaded again has it back at 0. It has a setter and no getter.
     */
    private int verifyCode;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "avatarAddress")
    private String avatarAddress;
    @Column(name = "birthday")
    private int birthday;
    @Column(name = "lastMenstruation")
    private int lastMenstruation;
    @Column(name = "menstruationDays")
    private int menstruationDays;
    @Column(name = "menstruationPeriod")
    private int menstruationPeriod;
    @Column(name = "minPeriodDays")
    private int minPeriodDays;
    @Column(name = "maxPeriodDays")
    private int maxPeriodDays;
    @Column(name = "flag")
    private int flag;
    @Column(name = "type")
    private int type;
    @Column(name = "role")
    private int role;
    @Column(name = "senderCode")
    private String senderCode;
    @Column(name = "receiverCode")
    private String receiverCode;
    @Column(name = "createTime")
    private int createTime;
    @Column(name = "registerTimezone")
    private String registerTimezone;
    @Column(name = "accessToken")
    private String accessToken;
    @Column(name = "accessTokenExpire")
    private int accessTokenExpire;
    @Column(name = "qqId")
    private String qqId;
    @Column(name = "weixinId")
    private String weixinId;
    @Column(name = "weiboId")
    private String weiboId;
    @Column(name = "facebookId")
    private String facebookId;
    @Column(name = "twitterId")
    private String twitterId;
    @Column(name = "imUserId")
    private String imUserId;
    @Column(name = "imToken")
    private String imToken;
    @Column(name = "lcInstallationId")
    private String lcInstallationId;
    @Column(name = "phoneId")
    private String phoneId;

    /**
     * Copies every field that is set on other (not null, "" or 0) and saves.
     */
    public void update(UserModel other) {
        // getDeclaredFields returns only UserModel's own fields, not Model's. This row therefore
        // keeps its own identity, and the save below updates it rather than copying other's.
        // Private fields can be read here without setAccessible because the caller is the
        // declaring class.
        try {
            for (Field field : UserModel.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Reads each value boxed; int fields come back as Integer and long fields as Long.
                Object value = field.get(other);
                // Null, "" and numeric 0 count as "not set", so update can never clear a field or
                // set one to 0. For example, other.flag = 0 leaves this.flag as it was, while
                // other.nickname = "Ann" replaces it. Both zero checks are needed because Integer
                // 0 does not equal Long 0, and phoneNo is a long.
                if (value != null && !"".equals(value) && !Integer.valueOf(0).equals(value) && !Long.valueOf(0).equals(value)) {
                    field.set(this, value);
                }
            }
        } catch (IllegalAccessException e) {
            // Turns the checked exception into an unchecked one; with the class's own fields it is
            // not expected to occur.
            throw new IllegalStateException(e);
        }
        // Saves even when other set nothing, so the row is written on every call.
        save();
    }

    public User createUser() {
        // Gson writes this object's non-static, non-transient fields under their Java names,
        // verifyCode included.
        JsonObject json = GsonUtil.getGson().toJsonTree(this).getAsJsonObject();
        // User reads the id from "id", so it is added next to the "userId" key, which is copied as
        // is.
        json.addProperty("id", userId);
        return GsonUtil.getGson().fromJson(json, User.class);
    }

    /**
     * The rule CompletePersonalInfoActivity applies before its Finish button is enabled.
     */
    public boolean checkCompletePersonalInfo() {
        // Example: lastMenstruation 1, menstruationDays 5, menstruationPeriod 0, minPeriodDays 26,
        // maxPeriodDays 30 and a non-zero birthday give true. With menstruationPeriod 0 and
        // minPeriodDays 0 the result is false. birthday only has to be non-zero, so a negative
        // value passes, unlike the other fields, which must be positive.
        return lastMenstruation > 0 && menstruationDays > 0
                && (menstruationPeriod > 0 || (maxPeriodDays > 0 && minPeriodDays > 0))
                && birthday != 0;
    }

    public String getFullAvatarAddress() {
        // Builds the full address from the stored relative avatarAddress and the avatar upload
        // type through UriUtil.
        return UriUtil.getFullString(UploadInfo.Type.AVATAR, avatarAddress);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSelfMemberId() {
        return selfMemberId;
    }

    public void setSelfMemberId(int selfMemberId) {
        this.selfMemberId = selfMemberId;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getLastMenstruation() {
        return lastMenstruation;
    }

    public void setLastMenstruation(int lastMenstruation) {
        this.lastMenstruation = lastMenstruation;
    }

    public int getMenstruationDays() {
        return menstruationDays;
    }

    public void setMenstruationDays(int menstruationDays) {
        this.menstruationDays = menstruationDays;
    }

    public int getMenstruationPeriod() {
        return menstruationPeriod;
    }

    public void setMenstruationPeriod(int menstruationPeriod) {
        this.menstruationPeriod = menstruationPeriod;
    }

    public int getMinPeriodDays() {
        return minPeriodDays;
    }

    public void setMinPeriodDays(int minPeriodDays) {
        this.minPeriodDays = minPeriodDays;
    }

    public int getMaxPeriodDays() {
        return maxPeriodDays;
    }

    public void setMaxPeriodDays(int maxPeriodDays) {
        this.maxPeriodDays = maxPeriodDays;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getRegisterTimezone() {
        return registerTimezone;
    }

    public void setRegisterTimezone(String registerTimezone) {
        this.registerTimezone = registerTimezone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setLcInstallationId(String lcInstallationId) {
        this.lcInstallationId = lcInstallationId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
