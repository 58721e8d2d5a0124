/*
 * Immutable pair of a time value and a time zone id; nothing here converts or checks either one.
 */
package com.basic.util;

/**
 * An instant together with the time zone id it is to be read in.
 */
public class DateInTimeZone {
    private final long time;
    private final String targetTimeZone;

    public DateInTimeZone(long time, String targetTimeZone) {
        this.time = time;
        this.targetTimeZone = targetTimeZone;
    }

    public long getTime() {
        return time;
    }

    public String getTargetTimeZone() {
        return targetTimeZone;
    }
}
