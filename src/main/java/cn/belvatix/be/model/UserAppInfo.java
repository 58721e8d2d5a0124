/*
 * A plain data holder for one user's per-app client record: the user and app it belongs to,
 * identifiers on several login or push services, device and app details, a banner id and a family
 * role. fromUser fills most of it from a User; id, userBannerId and familyRole stay at 0 until
 * set. familyRole is kept as a raw int, and the nested FamilyRole enum converts between that int
 * and a named role. equals and hashCode compare only part of the fields.
 */
package cn.belvatix.be.model;

import com.google.common.base.Objects;

public class UserAppInfo {
    /**
     * Role codes for the int familyRole field. Nothing in this class converts between the two on
     * its own, so callers use getValue when storing a role and fromValue when reading one.
     */
    public enum FamilyRole {
        Unknown(0),
        Mother(1),
        Father(2),
        FamilyMember(3),
        Other(4);

        private int value;
        FamilyRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear scan over the constants. Any code outside 0 to 4, such as 7 or -1, returns
         * Unknown, so an unrecognised code cannot be told apart from an explicit 0.
         */
        public static FamilyRole fromValue(int value) {
            for (FamilyRole f : FamilyRole.values()) {
                if (value == f.getValue()) {
                    return f;
                }
            }
            return Unknown;
        }
    }

    /**
     * Not set by fromUser, so a record built that way has id 0 until a setter or loader fills it.
     */
    private int id;
    private int userId;
    private int appFlag;
    private String lcId;
    private String phoneId;
    private String weixinId;
    private String weiboId;
    private String qqId;
    private String appVersion;
    private String phoneType;
    private String phoneOSVersion;
    private String carrier;
    /**
     * Like familyRole, it is not copied by fromUser and is left out of equals and hashCode.
     */
    private int userBannerId;
    /**
     * Holds a FamilyRole code. The setter accepts any int without checking it, so an out-of-range
     * value is stored as is and reads back as Unknown through FamilyRole.fromValue.
     */
    private int familyRole;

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

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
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

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public void setPhoneOSVersion(String phoneOSVersion) {
        this.phoneOSVersion = phoneOSVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public int getUserBannerId() {
        return userBannerId;
    }

    public void setUserBannerId(int userBannerId) {
        this.userBannerId = userBannerId;
    }

    public int getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(int familyRole) {
        this.familyRole = familyRole;
    }

    /**
     * String fields are printed inside quotes, so a null field shows as 'null' rather than being
     * omitted.
     */
    @Override
    public String toString() {
        return "UserAppInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", appFlag=" + appFlag +
                ", lcId='" + lcId + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", weixinId='" + weixinId + '\'' +
                ", weiboId='" + weiboId + '\'' +
                ", qqId='" + qqId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", phoneOSVersion='" + phoneOSVersion + '\'' +
                ", carrier='" + carrier + '\'' +
                ", userBannerId=" + userBannerId +
                ", familyRole=" + familyRole +
                '}';
    }

    /**
     * Copies the user's id plus nine string fields, taking lcId from the user's installation id. A
     * null user throws NullPointerException on the first call.
     */
    public static UserAppInfo fromUser(User user, int appFlag) {
        UserAppInfo userAppInfo = new UserAppInfo();
        userAppInfo.setUserId(user.getId());
        userAppInfo.setAppFlag(appFlag);
        userAppInfo.setLcId(user.getLcInstallationId());
        userAppInfo.setPhoneId(user.getPhoneId());
        userAppInfo.setWeiboId(user.getWeiboId());
        userAppInfo.setWeixinId(user.getWeixinId());
        userAppInfo.setQqId(user.getQqId());
        userAppInfo.setAppVersion(user.getAppVersion());
        userAppInfo.setPhoneType(user.getPhoneType());
        userAppInfo.setPhoneOSVersion(user.getPhoneOSVersion());
        userAppInfo.setCarrier(user.getCarrier());
        return userAppInfo;
    }

    /**
     * Compares every field except userBannerId and familyRole, so two records differing only in
     * those count as equal. hashCode uses the same fields as this equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain UserAppInfo.
        if (o == null || getClass() != o.getClass()) return false;
        final UserAppInfo that = (UserAppInfo)o;
        return this.id == that.id &&
                this.userId == that.userId &&
                this.appFlag == that.appFlag &&
                Objects.equal(this.lcId, that.lcId) &&
                Objects.equal(this.phoneId, that.phoneId) &&
                Objects.equal(this.weixinId, that.weixinId) &&
                Objects.equal(this.weiboId, that.weiboId) &&
                Objects.equal(this.qqId, that.qqId) &&
                Objects.equal(this.appVersion, that.appVersion) &&
                Objects.equal(this.phoneType, that.phoneType) &&
                Objects.equal(this.phoneOSVersion, that.phoneOSVersion) &&
                Objects.equal(this.carrier, that.carrier);
    }

    /**
     * Because userBannerId and familyRole do not affect the hash, changing them on an object
     * already held in a HashSet or used as a HashMap key keeps lookups working. Changing any other
     * field does not.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, userId, appFlag, lcId, phoneId, weixinId, weiboId, qqId,
                appVersion, phoneType, phoneOSVersion, carrier);
    }
}
