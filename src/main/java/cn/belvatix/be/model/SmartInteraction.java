/*
 * Describes one interaction message, keyed by integer codes for user type, language, period stage
 * detail, trigger and button, with its text in message. The nested enums turn stored integer codes
 * back into constants: TriggerType and ButtonType match the fields of the same names, and
 * InteractionType separates text entries from button entries. Every lookup scans values() and
 * returns UNKNOWN, code 0, when no constant matches, rather than failing. TriggerType also carries
 * the panel label a trigger belongs to.
 */
package cn.belvatix.be.model;

public class SmartInteraction {
    private int id;
    private int userType;
    private int language;
    private int periodStageDetailType;
    /**
     * Holds a TriggerType code; 0, the value before setTriggerType runs, maps to
     * TriggerType.UNKNOWN.
     */
    private int triggerType;
    private String message;
    /**
     * Holds a ButtonType code; left at 0 it maps to ButtonType.UNKNOWN.
     */
    private int buttonType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public int getPeriodStageDetailType() {
        return periodStageDetailType;
    }

    public void setPeriodStageDetailType(int periodStageDetailType) {
        this.periodStageDetailType = periodStageDetailType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public String toString() {
        // Prints every field, with message in single quotes; a null message shows as 'null'.
        return "SmartInteraction{" +
                "id=" + id +
                ", userType=" + userType +
                ", language=" + language +
                ", periodStageDetailType=" + periodStageDetailType +
                ", triggerType=" + triggerType +
                ", message='" + message + '\'' +
                ", buttonType=" + buttonType +
                '}';
    }

    public enum InteractionType {
        /**
         * 未知的类型
         */
        UNKNOWN(0),
        /**
         * 文本类型
         */
        TEXT(1),
        /**
         * 按钮类型
         */
        BUTTON(2);

        private int value;

        InteractionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants. The Integer is unboxed for ==, so a null argument throws
         * NullPointerException instead of returning UNKNOWN. Example: fromValue(2) gives BUTTON,
         * fromValue(9) gives UNKNOWN.
         */
        public static InteractionType fromValue(Integer value) {
            InteractionType[] types = InteractionType.values();
            for (InteractionType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Codes run without gaps from 0 to 19 in declaration order, so each value currently equals the
     * constant's ordinal; fromValue still compares the stored value rather than relying on that.
     */
    public enum ButtonType {
        /**
         * 未知的类型
         */
        UNKNOWN(0),
        /**
         * 标记我在备孕中
         */
        MARK_I_AM_PREGNANT(1),
        /**
         * 查看如何用体温图确认排卵是否发生？
         */
        CHECK_BBT_ON_CONFIRM_OVULATION(2),
        /**
         * 查看点击查看如何用体温图判断是否怀孕？
         */
        CHECK_BBT_ON_CONFIRM_PREGNANCY(3),
        /**
         * 查看如何解读“五日体温分析报告”？
         */
        CHECK_CURVE_ANALYSIS_REPORT(4),
        /**
         * 查看怎么解读“月经”处的“最长经期”？
         */
        CHECK_LONG_PERIOD_ON_CONCEPTION(5),
        /**
         * 查看什么是好的测量体温习惯
         */
        CHECK_GOOD_TEMP_HABIT(6),
        /**
         * 查看设置什么参数可以使预测的月经来潮期更准确？
         */
        CHECK_PREDICT_PERIOD_ACCURATELY(7),
        /**
         * 查看如何使我的安全期过程更可靠？
         */
        CHECK_MAKE_NFP_RELIABLE(8),
        /**
         * 查看有哪些方法可以确认排卵已发生？
         */
        CHECK_METHOD_OF_CONFIRM_OVULATION(9),
        /**
         * 查看如何用体温图判断受孕情况？
         */
        CHECK_BBT_ON_CONCEPTION(10),
        /**
         * 查看怎么解读体温变化？
         */
        CHECK_BBT_ON_TRACKING_CYCLE(11),
        /**
         * 查看还有哪些预防受孕的方法？
         */
        CHECK_BBT_ON_CONTRACEPTION(12),
        /**
         * 查看什么波动情况才算是正常的体温变化？
         */
        CHECK_BBT_ON_TRACKING_PREGNANCY(13),
        /**
         * 查看处于安全期该怎么做？
         */
        CHECK_SAFE_LOW_TEMP_STAGE(14),
        /**
         * 查看备孕期该怎么做？
         */
        CHECK_NO_SAFE_LOW_TEMP_STAGE(15),
        /**
         * 叶酸摄入不足，如何食补？
         */
        CHECK_FOLIC_ACID_RECIPE(16),
        /**
         * 查看宫颈粘液还可以用什么方法观察？
         */
        CHECK_METHOD_OF_OBSERVE_CM(17),
        /**
         * 不了  开启排卵试纸提醒
         */
        SET_OVULATION_TEST_ALARM(18),
        /**
         * 查看点击查看如何判断一个日子是否能用来测量体温
         */
        CHECK_VALID_TEMP_TIME(19);

        private int value;

        ButtonType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same scan as InteractionType.fromValue: fromValue(18) returns SET_OVULATION_TEST_ALARM,
         * while fromValue(20) or any negative code returns UNKNOWN, and a null argument throws on
         * unboxing.
         */
        public static ButtonType fromValue(Integer value) {
            ButtonType[] types = ButtonType.values();
            for (ButtonType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        /**
         * Matches the exact, case-sensitive constant name. "CHECK_GOOD_TEMP_HABIT" returns that
         * constant, but "check_good_temp_habit" or null returns UNKNOWN, because equals(null) is
         * false.
         */
        public static ButtonType fromName(String name) {
            ButtonType[] types = ButtonType.values();
            for (ButtonType type : types) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Each trigger carries a numeric code, stored in SmartInteraction.triggerType, and a panel
     * label. The labels used are "Calendar", "Conception Rate" and "BBT", and UNKNOWN has an empty
     * label.
     */
    public enum TriggerType {
        /**
         * 未知的类型
         */
        UNKNOWN(0, ""),
        /**
         * 阶段开始页
         */
        STAGE_START(1, "Calendar"),
        /**
         * 阶段结束页
         */
        STAGE_END(2, "Calendar"),

        /**
         * 排卵试纸未达峰暗示
         */
        OVULATION_TEST_NOT_REACH_PEAK(3, "Conception Rate"),
        /**
         * 排卵试纸达峰暗示
         */
        OVULATION_TEST_REACH_PEAK(4, "Conception Rate"),
        /**
         * 排卵试纸峰值持续暗示
         */
        OVULATION_TEST_CONTINUE_PEAK(5, "Conception Rate"),
        /**
         * 排卵试纸转弱暗示
         */
        OVULATION_TEST_TURN_WEAK(6, "Conception Rate"),

        /**
         * 排卵确认且提前
         */
        OVULATION_CONFIRM_OF_EARLY(7, "Calendar"),
        /**
         * 排卵确认且推迟
         */
        OVULATION_CONFIRM_OF_LATE(8, "Calendar"),
        /**
         * 排卵确认且准时
         */
        OVULATION_CONFIRM_OF_EXACT(9, "Calendar"),
        /**
         * 排卵未确认
         */
        OVULATION_NOT_CONFIRM(10, "Calendar"),

        /**
         * 排卵期有受孕意愿
         */
        HAVE_SEX_NEAR_OVULATION(11, "Conception Rate"),
        /**
         * 排卵期无受孕意愿
         */
        HAVE_NO_SEX_NEAR_OVULATION(12, "Conception Rate"),

        /**
         * 体温数据正常
         */
        BBT_CURVE_NORMAL(13, "BBT"),
        /**
         * 测量时间不准
         */
        BBT_CURVE_NOT_ON_TIME(14, "BBT"),
        /**
         * 体温不平滑
         */
        BBT_CURVE_NOT_SMOOTH(15, "BBT"),
        /**
         * 体温数据缺失
         */
        BBT_CURVE_DATA_MISSING(16, "BBT"),
        /**
         * 黄体期过短
         */
        BBT_CURVE_LUTEAL_PHASE_TOO_SHORT(17, "BBT"),
        /**
         * 黄体期温度爬升
         */
        BBT_CURVE_LUTEAL_PHASE_CLIMBING_TEMP(18, "BBT"),
        /**
         * 黄体期温度低
         */
        BBT_CURVE_LUTEAL_PHASE_LOW_TEMP(19, "BBT"),
        /**
         * 疑似怀孕
         */
        BBT_CURVE_PREGNANT(20, "BBT"),
        /**
         * 疑似流产
         */
        BBT_CURVE_MISCARRIAGE(21, "BBT"),
        /**
         * 规律月经
         */
        REGULAR_CYCLES(22, "Calendar"),
        /**
         * 不规律月经
         */
        IRREGULAR_CYCLES(23, "Calendar"),
        /**
         * 宫颈粘液未出现
         */
        CERVICAL_MUCUS_NOT_APPEARED(24, "Calendar"),
        /**
         * 宫颈粘液已出现
         */
        CERVICAL_MUCUS_APPEARED(25, "Calendar"),
        /**
         * 弹框：受孕率解读
         */
        CONCEPTION_RATE_EXPLANATION(26, "Conception Rate");

        private int value;

        /**
         * Many triggers share one label, so grouping by panel needs getPanel() rather than the
         * code; for example, codes 13 to 21 all give "BBT".
         */
        private String panel;

        TriggerType(int value, String panel) {
            this.value = value;
            this.panel = panel;
        }

        public int getValue() {
            return value;
        }

        public String getPanel() {
            return panel;
        }

        /**
         * Example: fromValue(26) returns CONCEPTION_RATE_EXPLANATION with panel "Conception Rate";
         * fromValue(27) returns UNKNOWN, whose panel is the empty string.
         */
        public static TriggerType fromValue(Integer value) {
            TriggerType[] types = TriggerType.values();
            for (TriggerType type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        /**
         * Case-sensitive exact match on name(); an unmatched or null name gives UNKNOWN.
         */
        public static TriggerType fromName(String name) {
            TriggerType[] types = TriggerType.values();
            for (TriggerType type : types) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }
}
