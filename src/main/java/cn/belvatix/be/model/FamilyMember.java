/*
 * Holds one baby's family member record as mirrored from the server, with plain getters and
 * setters and a toString that prints every field. Status, gestational age, height unit and weight
 * unit are kept as raw int codes in the fields. The nested enums turn such a code into a constant
 * by a linear search over values(), falling back to a default constant when nothing matches.
 * getValue turns a constant back into its code.
 */
package cn.belvatix.be.model;

/**
 * 封装宝宝信息
 */
public class FamilyMember {

    /**
     * 家庭成员enum, 枚举型常量，和服务器数据库里status字段对应
     */
    public enum Status {
        /**
         * Lookups match on these numbers, so renumbering a constant changes how stored status
         * codes read back.
         */
        INVALID(0),     // 无效
        VALID(1),       // 有效
        DELETED(2);     // 标记为被删除

        private final int value;
        Status(int value) {this.value=value;}

        public int getValue() {return value;}

        /**
         * Scans the constants in declaration order and returns the first whose code equals v; v is
         * unboxed for the comparison, so a null v throws NullPointerException. Example: 2 gives
         * DELETED, while 9 matches nothing and gives INVALID.
         */
        public Status fromValue(Integer v) {
            for (Status status : Status.values()) {
                if (status.getValue() == v) {
                    return status;
                }
            }
            return INVALID;     // 默认状态是无效
        }

    }

    /**
     * 宝宝出生时的孕周, 枚举型常量，和服务器数据库里gestational_age字段对应
     */
    public enum GestationalAge {
        /**
         * Each code is a band, not a week count: code 2 stands for week 28 and code 11 for the
         * whole span 37 to 41, so arithmetic on the code does not give weeks.
         */
        UNKNOWN(0),     // 未知
        GA_W28_LESS(1), // 孕周<28
        GA_W28(2),      // 孕周28
        GA_W29(3),      // 孕周29
        GA_W30(4),      // 孕周30
        GA_W31(5),      // 孕周31
        GA_W32(6),      // 孕周32
        GA_W33(7),      // 孕周33
        GA_W34(8),      // 孕周34
        GA_W35(9),      // 孕周35
        GA_W36(10),     // 孕周36
        GA_W37_W41(11), // 孕周37至41
        GA_W42_PLUS(12);// 孕周42及以上

        private final int value;
        GestationalAge(int value){this.value = value;}

        public int getValue(){return value;}

        /**
         * Same linear lookup as Status.fromValue: 11 returns GA_W37_W41, an unmatched code such as
         * 13 returns UNKNOWN, and a null v throws NullPointerException on unboxing.
         */
        public GestationalAge fromValue(Integer v) {
            for (GestationalAge gestationalAge : GestationalAge.values()) {
                if (gestationalAge.getValue() == v) {
                    return gestationalAge;
                }
            }
            return UNKNOWN;     // 默认状态是未知
        }
    }

    /**
     * 成员身高单位, 枚举型常量，和服务器数据库里height_unit字段对应
     */
    public enum HeightUnit {
        /**
         * The second argument is the label getUnit returns, so CM yields "cm" and INCH yields
         * "inch".
         */
        UNKNOWN(0, ""), // 未知
        CM(1, "cm"),       // 厘米
        INCH(2, "inch");       // 英寸

        private final int value;
        private final String unit;
        HeightUnit(int value, String unit) {this.value = value; this.unit = unit;}

        public int getValue() {return value;}
        public String getUnit(){return unit;};

        /**
         * Static and taking a primitive int, so it is called on the type and null cannot reach it;
         * HeightUnit.fromValue(2) returns INCH and any unmatched code returns UNKNOWN.
         */
        public static HeightUnit fromValue(int v) {
            for (HeightUnit unit : HeightUnit.values()) {
                if (unit.getValue() == v) {
                    return unit;
                }
            }
            return UNKNOWN;     // 默认状态是未知
        }

    }

    /**
     * 成员体重单位, 枚举型常量，和服务器数据库里weight_unit字段对应
     */
    public enum WeightUnit {
        UNKNOWN(0),    // 未知
        KG(1),         // 千克
        LB(2);         // 磅

        private final int value;
        WeightUnit(int value) {this.value = value;}

        public int getValue() {return value;}

        /**
         * Returns KG for 1 and LB for 2; any other code gives UNKNOWN, and a null v throws
         * NullPointerException on unboxing.
         */
        public WeightUnit fromValue(Integer v) {
            for (WeightUnit unit : WeightUnit.values()) {
                if (unit.getValue() == v) {
                    return unit;
                }
            }
            return UNKNOWN;     // 默认状态是未知
        }

    }

    // 对应服务器的id字段：家庭成员ID
    private int id;
    // 对应服务器的user_id字段：家庭成员ID所属的用户ID
    private int userId;
    // 对应服务器的nickname字段：宝宝昵称
    private String nickname;
    // 对应服务器的gender字段：性别
    private Gender gender;
    // 对应服务器的avatar_address字段：头像地址
    private String avatarAddress;
    // 对应服务器的height字段：身高
    private int height;
    // 对应服务器的height_unit字段：身高单位
    private int heightUnit;
    // 对应服务器的gestational_age字段：出生时孕周
    private int gestationalAge;
    // 对应服务器的head_circumference字段：头围
    private int headCircumference;
    // 对应服务器的weight字段：体重
    private int weight;
    // 对应服务器的weight_unit字段：体重单位
    private int weightUnit;
    // 对应服务器的device_nickname字段：宝宝绑定的设备昵称
    private String deviceNickname;
    // 对应服务器的birthday字段：生日
    private int birthday;
    // 对应服务器的status字段：家庭成员有效无效与否
    private int status;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Returns the raw code; WeightUnit's lookup turns it into KG, LB or UNKNOWN.
     */
    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    /**
     * Raw code; 0, 1 and 2 map to INVALID, VALID and DELETED through Status.fromValue.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Stores the code unchecked, so a value such as 5 is kept as is and only reads back as INVALID
     * when passed through the Status lookup.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the raw code; pass it to HeightUnit.fromValue to get the constant and its label.
     */
    public int getHeightUnit() {
        return heightUnit;
    }

    /**
     * No range check: an unknown code is stored and later decodes to UNKNOWN.
     */
    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHeadCircumference() {
        return headCircumference;
    }

    public void setHeadCircumference(int headCircumference) {
        this.headCircumference = headCircumference;
    }

    /**
     * Raw band code as laid out in GestationalAge, not a number of weeks.
     */
    public int getGestationalAge() {
        return gestationalAge;
    }

    public void setGestationalAge(int gestationalAge) {
        this.gestationalAge = gestationalAge;
    }

    /**
     * Prints all fourteen fields, with the unit, status and gestational age fields as raw numbers
     * rather than enum names; gender goes through string concatenation, so an unset gender prints
     * as null.
     */
    @Override
    public String toString() {
        return "FamilyMember{" +
                "id=" + id +
                ", userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", gender=" + gender +
                ", avatarAddress='" + avatarAddress + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", weightUnit=" + weightUnit +
                ", deviceNickname='" + deviceNickname + '\'' +
                ", birthday=" + birthday +
                ", status=" + status +
                ", heightUnit=" + heightUnit +
                ", headCircumference=" + headCircumference +
                ", gestationalAge=" + gestationalAge +
                '}';
    }
}
