/*
 * Deprecated mapping between two temperature kinds and their codes, 1 and 2.
 */
package cn.belvatix.be.model;

@Deprecated()
public enum TemperatureType {

    /**
     * 基础体温
     */
    BASAL_BODY_TEMPERATURE(1),

    /**
     * 普通体温
     */
    NORMAL_TEMPERATURE(2);

    private final int type;

    TemperatureType(int type) {
        this.type = type;
    }
    public int getValue(){
        return type;
    }

    /**
     * Unmatched codes such as 0 or 3 return BASAL_BODY_TEMPERATURE; a null Integer throws on
     * unboxing.
     */
    public static TemperatureType fromValue(Integer type) {
        TemperatureType[] types = values();

        for (TemperatureType currType : types) {
            if (currType.getValue() == type) {
                return currType;
            }
        }

        return BASAL_BODY_TEMPERATURE;
    }
}
