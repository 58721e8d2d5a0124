/*
 * Carries one growth warning: the status codes for height, weight and head circumference, plus the
 * prompt text in Chinese and English. The three status fields hold raw ints. GrowthStatusType
 * turns a code or a constant name back into a constant, with UNKNOWN as the fallback for either
 * lookup.
 */
package cn.belvatix.be.model;

/**
 * 对应服务器growth_alert表，描述身高、体重、头围预警信息
 */
public class GrowthAlert {

    /**
     * 生长状态, 代表身高、体重、头围是否偏离正常数据，枚举型常量，和服务器数据库里height_status、weight_status、
     * head_circumference_status字段对应
     */
    public enum GrowthStatusType {
        /**
         * Both lookups match on these numbers or on the constant names, so renaming or renumbering
         * a constant changes how stored values read back.
         */
        UNKNOWN(0),             // 未知
        GROW_TOO_SLOW(1),       // 生长太慢
        GROW_TOO_FAST(2),       // 生长太快
        GROW_OVER_97TH(3),      // 超过97th
        GROW_BELOW_3TH(4),      // 低于3th
        GROW_NORMAL(5);         // 正常生长，不偏离

        private int value;
        GrowthStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Returns the first constant whose code equals val, so 5 gives GROW_NORMAL and 6 gives
         * UNKNOWN; val is unboxed for the comparison, so null throws NullPointerException.
         */
        public static GrowthStatusType fromValue(Integer val) {
            for (GrowthStatusType type : GrowthStatusType.values()) {
                if (type.getValue() == val) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * Matches the exact, case-sensitive constant name: "GROW_NORMAL" gives GROW_NORMAL, but
         * "grow_normal" or null gives UNKNOWN, since equals returns false for a null argument.
         */
        public static GrowthStatusType fromName(String name) {
            for (GrowthStatusType type: GrowthStatusType.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    // 对应服务器的id字段，growth_alert表的主键
    private int id;
    // 对应服务器的height_status字段，身高状态
    private int heightStatus;
    // 对应服务器的weight_status字段，体重状态
    private int weightStatus;
    // 对应服务器的head_circumference_status字段，头围状态
    private int headCircumferenceStatus;
    // 中文提示语
    private String chMessage;
    // 英文提示语
    private String enMessage;

    public GrowthAlert() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Raw code; decode it with GrowthStatusType.fromValue. The same holds for the weight and head
     * circumference getters.
     */
    public int getHeightStatus() {
        return heightStatus;
    }

    /**
     * Stored with no range check, so an unlisted code is kept and later decodes to UNKNOWN.
     */
    public void setHeightStatus(int heightStatus) {
        this.heightStatus = heightStatus;
    }

    public int getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(int weightStatus) {
        this.weightStatus = weightStatus;
    }

    public int getHeadCircumferenceStatus() {
        return headCircumferenceStatus;
    }

    public void setHeadCircumferenceStatus(int headCircumferenceStatus) {
        this.headCircumferenceStatus = headCircumferenceStatus;
    }

    public String getChMessage() {
        return chMessage;
    }

    public void setChMessage(String chMessage) {
        this.chMessage = chMessage;
    }

    public String getEnMessage() {
        return enMessage;
    }

    public void setEnMessage(String enMessage) {
        this.enMessage = enMessage;
    }

    @Override
    public String toString() {
        return "GrowthAlert{" +
                "id=" + id +
                ", heightStatus=" + heightStatus +
                ", weightStatus=" + weightStatus +
                ", headCircumferenceStatus=" + headCircumferenceStatus +
                ", chMessage='" + chMessage + '\'' +
                ", enMessage='" + enMessage + '\'' +
                '}';
    }
}
