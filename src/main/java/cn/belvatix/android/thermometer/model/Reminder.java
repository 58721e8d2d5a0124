/*
 * ActiveAndroid row for one reminder of a family member. Its trigger times live in the
 * ReminderTime table, linked by reminderId, and ReminderDao loads them. The in-memory
 * reminderTimes list is not saved with the row, so callers must fill it and save its items
 * themselves.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A reminder of one family member; its trigger times are ReminderTime rows.
 */
@Table(name = "Reminder")
public class Reminder extends Model {

    @Column(name = "title")
    private String title;

    @Column(name = "note")
    private String note;

    /**
     * A ReminderFrequencyType code; -1 means none is set yet.
     */
    @Column(name = "frequencyType")
    private int frequencyType = -1;

    /**
     * Index into reminder_frequency: n gives n + 1 times.
     */
    @Column(name = "frequency")
    private int frequency;

    @Column(name = "isOn")
    private boolean on;

    @Column(name = "canDelete")
    private boolean canDelete;

    @Column(name = "memberId")
    private int memberId;

    /**
     * Times held in memory while the reminder is shown or edited; not a column.
     */
    private final List<ReminderTime> reminderTimes = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public List<ReminderTime> getReminderTimes() {
        // Returns the live list, so a caller's changes are seen by every holder of this Reminder.
        return reminderTimes;
    }
}
