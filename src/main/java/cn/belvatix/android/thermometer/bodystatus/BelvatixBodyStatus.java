/*
 * Holds one process-wide time zone id in a static field. init and the setter both overwrite it,
 * and it is null until either runs.
 */
package cn.belvatix.android.thermometer.bodystatus;

public class BelvatixBodyStatus {

    private static String defaultTimeZoneId;
    
	public static void init(String timezoneID) {
        defaultTimeZoneId = timezoneID;
	}

    public static String getDefaultTimeZoneId() {
        return defaultTimeZoneId;
    }

    public static void setDefaultTimeZoneId(String defaultTimeZoneId) {
        BelvatixBodyStatus.defaultTimeZoneId = defaultTimeZoneId;
    }
}
