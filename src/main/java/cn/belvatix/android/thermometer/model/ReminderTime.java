/*
 * ActiveAndroid row for one trigger time of a reminder. It is linked to its Reminder by reminderId
 * and loaded or deleted in bulk by ReminderDao. Its row Id doubles as the alarm's request code, so
 * it must stay stable while an alarm is set.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One trigger time of a Reminder; its id is the request code of the alarm set for it.
 */
@Table(name = "ReminderTime")
public class ReminderTime extends Model {

    @Column(name = "reminderId")
    private int reminderId;

    @Column(name = "hour")
    private int hour;

    @Column(name = "min")
    private int min;

    /**
     * Day of the week for weekly reminders.
     */
    @Column(name = "week")
    private int week;

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Minutes are not padded: id 5, week 2, 7:05 prints "5 2 7:5".
        return getId() + " " + week + " " + hour + ":" + min;
    }
}
