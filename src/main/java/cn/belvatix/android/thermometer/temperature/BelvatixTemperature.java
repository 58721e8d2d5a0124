/*
 * Holds one process-wide family member id in a static field; TemperatureManager.getHabit reads it,
 * so it stays 0 until setFamilyMemberId is first called.
 */
package cn.belvatix.android.thermometer.temperature;

public class BelvatixTemperature {

    /**
     * The member whose habit is asked for; set after each login, shared by the whole process.
     */
    private static int familyMemberId;

    public static int getFamilyMemberId() {
        return familyMemberId;
    }

    public static void setFamilyMemberId(int familyMemberId) {
        BelvatixTemperature.familyMemberId = familyMemberId;
    }
}
