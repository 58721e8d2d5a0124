/*
 * Holds one user's account, profile, cycle, device and linked-account data in private fields. Most
 * fields have only a getter or no accessor at all, so they can be filled only by reflection-based
 * deserialization. Setters exist just for flag and the three cycle-length fields. Flag and Role
 * are bit masks packed into the int fields flag and role.
 */
package cn.belvatix.be.model;

/**
 * The server's user record. The app copies it to and from its UserModel by JSON round trips, so
 * the field names are those of UserModel (whose id is userId).
 */
public class User {

    private int id;
    private long phoneNo;
    private String email;
    private String password;
    private int verifyCode;
    private String nickname;
    private String avatarAddress;
    private int birthday;
    private int type;    // UserType value
    private int flag;    // Flag bits
    private int role;    // Role bits
    private String senderCode;
    private String receiverCode;
    private int selfMemberId;
    private String registerTimezone;
    private int createTime;
    private int lastMenstruation;
    private int menstruationDays;
    private int menstruationPeriod;
    private int minPeriodDays;
    private int maxPeriodDays;
    private String weixinId;
    private String weiboId;
    private String qqId;
    private String twitterId;
    private String facebookId;
    private String imUserId;
    private String imToken;
    private String accessToken;
    private int accessTokenExpire;
    private String lcInstallationId;
    private String phoneId;
    private String appVersion;
    private String phoneType;
    private String phoneOSVersion;
    private String carrier;
    private int availablePoints;

    public int getId() {
        return id;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getNickname() {
        return nickname;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Overwrites every bit at once, so to add one bit combine it with the current value: getFlag()
     * | Flag.IRREGULAR_PERIOD.getValue() turns 1 into 3, and masking with the complement clears it
     * again.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getReceiverCode() {
        return receiverCode;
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

    public String getWeixinId() {
        return weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public String getQqId() {
        return qqId;
    }

    public String getLcInstallationId() {
        return lcInstallationId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    /**
     * Bits of flag.
     */
    public enum Flag {
        /**
         * Each value is a single bit, 1 and 2, so both fit in one int: a flag of 3 holds both, and
         * (flag & getValue()) != 0 tests one.
         */
        PASS_COMPATIBILITY(1),
        IRREGULAR_PERIOD(2);

        private final int value;

        Flag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Bits of role: sender and receiver of a referral.
     */
    public enum Role {
        /**
         * Sender is bit 1 and receiver bit 2 of role, so a role of 3 means both. A test for one
         * role must therefore mask role with getValue() rather than compare it with ==.
         */
        SENDER(1),
        RECEIVER(2);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
