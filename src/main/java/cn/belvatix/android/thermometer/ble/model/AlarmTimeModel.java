/*
 * Holds the device alarm as a weekday mask plus hour and minute, backed by one SharedPreferences
 * file. getSingle loads it, the setters change it only in memory, and only saveSync writes it,
 * always with sync true. AlarmWriteRequest calls saveSync after the device takes the alarm, so the
 * stored copy follows the device.
 */
package cn.belvatix.android.thermometer.ble.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.basic.util.TimeUtil;

/**
 * The thermometer's alarm. alarmWeek holds one bit per weekday (bit 0 Monday); 0 means no alarm
 * days are set.
 */
public class AlarmTimeModel {
    /**
     * Bits 0 to 6 set: all seven days.
     */
    public static final int EVERY_DAY = 0x7F;
    /**
     * The SharedPreferences file name; the keys week, hour, min and sync must match in getSingle
     * and saveSync.
     */
    private static final String TAB = "ALARM_TIME";

    private int alarmWeek;
    private int alarmHour;
    private int alarmMin;
    /**
     * Whether the thermometer holds this alarm.
     */
    private boolean sync;

    /**
     * The sync argument is kept as given; a new alarm is normally built with false until the write
     * succeeds.
     */
    public AlarmTimeModel(int alarmWeek, int alarmHour, int alarmMin, boolean sync) {
        this.alarmWeek = alarmWeek;
        this.alarmHour = alarmHour;
        this.alarmMin = alarmMin;
        this.sync = sync;
    }

    /**
     * The stored alarm; before any is stored, one with no alarm days at 00:00.
     */
    public static AlarmTimeModel getSingle(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
        // Each missing key falls back to 0 or false, so a first run gives week 0 and 00:00.
        return new AlarmTimeModel(pref.getInt("week", 0), pref.getInt("hour", 0), pref.getInt("min", 0), pref.getBoolean("sync", false));
    }

    public static String getShow(AlarmTimeModel model) {
        // Builds hour and minute joined by a colon, each passed through TimeUtil.getZero; the
        // weekdays are not shown.
        return TimeUtil.getZero(model.alarmHour) + ":" + TimeUtil.getZero(model.alarmMin);
    }

    /**
     * Stores the alarm once the thermometer has taken it.
     */
    public void saveSync(Context context) {
        // Set before writing, so the stored sync flag is always true.
        sync = true;
        context.getSharedPreferences(TAB, Context.MODE_PRIVATE).edit()
                .putInt("week", alarmWeek).putInt("hour", alarmHour).putInt("min", alarmMin)
                .putBoolean("sync", sync).apply();
    }

    public int getAlarmWeek() {
        return alarmWeek;
    }

    /**
     * Setters change this object only; call saveSync or send the alarm to persist.
     */
    public void setAlarmWeek(int alarmWeek) {
        this.alarmWeek = alarmWeek;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(int alarmMin) {
        this.alarmMin = alarmMin;
    }
}
