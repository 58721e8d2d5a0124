/*
 * Maps each zone constant to an int code and a zone id string. fromValue looks a constant up by
 * code, and fromString by id, with a fallback that compares rules. The enum's name hides
 * java.util.TimeZone, which is why that class is always written out in full.
 */
package cn.belvatix.be.model;

/**
 * 时区, 和服务器数据库里time_zone字段对应: each value stands for one java.util.TimeZone id.
 */
public enum TimeZone {
    /**
     * The codes are stored values, so each constant must keep its number. The order also matters,
     * because fromString returns the first match.
     */
    UNKNOWN(0, "GMT"),
    UTC(1, "UTC"),
    EUROPE_LONDON(2, "Europe/London"),
    EUROPE_PARIS(3, "Europe/Paris"),
    EUROPE_BERLIN(4, "Europe/Berlin"),
    EUROPE_ISTANBUL(5, "Europe/Istanbul"),
    EUROPE_MOSCOW(6, "Europe/Moscow"),
    AFRICA_CAIRO(7, "Africa/Cairo"),
    ASIA_DUBAI(8, "Asia/Dubai"),
    ASIA_KARACHI(9, "Asia/Karachi"),
    ASIA_KOLKATA(10, "Asia/Kolkata"),
    ASIA_DHAKA(11, "Asia/Dhaka"),
    ASIA_BANGKOK(12, "Asia/Bangkok"),
    ASIA_SHANGHAI(13, "Asia/Shanghai"),
    ASIA_HONG_KONG(14, "Asia/Hong_Kong"),
    ASIA_TAIPEI(15, "Asia/Taipei"),
    ASIA_SINGAPORE(16, "Asia/Singapore"),
    ASIA_TOKYO(17, "Asia/Tokyo"),
    ASIA_SEOUL(18, "Asia/Seoul"),
    AUSTRALIA_SYDNEY(19, "Australia/Sydney"),
    PACIFIC_AUCKLAND(20, "Pacific/Auckland"),
    PACIFIC_HONOLULU(21, "Pacific/Honolulu"),
    AMERICA_ANCHORAGE(22, "America/Anchorage"),
    AMERICA_LOS_ANGELES(23, "America/Los_Angeles"),
    AMERICA_DENVER(24, "America/Denver"),
    AMERICA_PHOENIX(25, "America/Phoenix"),
    AMERICA_CHICAGO(26, "America/Chicago"),
    AMERICA_NEW_YORK(27, "America/New_York"),
    AMERICA_HALIFAX(28, "America/Halifax"),
    AMERICA_SAO_PAULO(29, "America/Sao_Paulo");

    private final int value;
    private final String timeZone;

    TimeZone(int value, String timeZone) {
        this.value = value;
        this.timeZone = timeZone;
    }

    public int getValue() {
        return value;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Unknown values give UNKNOWN.
     */
    public static TimeZone fromValue(int value) {
        for (TimeZone t : TimeZone.values()) {
            if (t.value == value) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /**
     * An id no constant names maps to the first zone with the same offsets and daylight rules,
     * e.g. "Asia/Chongqing" to ASIA_SHANGHAI, and to UNKNOWN when there is none.
     */
    public static TimeZone fromString(String timeZoneId) {
        for (TimeZone t : TimeZone.values()) {
            // The first pass is an exact, case-sensitive match on the id; for example,
            // "Asia/Tokyo" gives ASIA_TOKYO.
            if (t.timeZone.equals(timeZoneId)) {
                return t;
            }
        }
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(timeZoneId);
        for (TimeZone t : TimeZone.values()) {
            // The second pass compares offset and daylight rules and skips UNKNOWN, so a plain
            // zero-offset zone lands on UTC. For example, "Asia/Kuala_Lumpur" (UTC+8, no daylight
            // time) first equals ASIA_SHANGHAI, which comes ahead of Hong Kong, Taipei and
            // Singapore.
            if (t != UNKNOWN && java.util.TimeZone.getTimeZone(t.timeZone).hasSameRules(zone)) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
