/*
 * Maps app codes, distinct powers of two, to constants that also carry a display label.
 */
package cn.belvatix.be.model;

public enum AppFlag {
    INVALID(0, ""),
    FEMOMETER(1, "棒米"),
    SMARTHERMO(2, "棒米宝宝"),
    PANAX(4, "大家医馆"),
    WEB(8, ""),;

    private final int value;
    private final String name;

    AppFlag(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Unknown codes, including sums such as 3, map to INVALID.
     */
    public static AppFlag fromValue(int val) {
        for (AppFlag type : values()) {
            if (type.getValue() == val) {
                return type;
            }
        }

        return INVALID;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the label, not the constant name from name().
     */
    public String getName() {
        return name;
    }
}
