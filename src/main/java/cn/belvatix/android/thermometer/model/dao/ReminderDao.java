/*
 * Static ActiveAndroid queries for Reminder and ReminderTime rows. Reminders are found by member,
 * id or member plus frequency type. Times are found or deleted by their reminder's id, or found
 * singly by their own id.
 */
package cn.belvatix.android.thermometer.model.dao;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderTime;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ReminderDao {

    public static List<Reminder> getAll(int memberId) {
        // Returns every reminder of the member; ActiveAndroid gives a list even when no row
        // matches.
        return new Select().from(Reminder.class).where("memberId = ?", memberId).execute();
    }

    public static Reminder get(long id) {
        // Id is the default primary key column of ActiveAndroid Model tables.
        return new Select().from(Reminder.class).where("Id = ?", id).executeSingle();
    }

    /**
     * The member's reminder of a frequency type, such as a built-in one, or null.
     */
    public static Reminder get(int memberId, int frequencyType) {
        // If several rows match, executeSingle returns only one of them.
        return new Select().from(Reminder.class)
                .where("memberId = ? and frequencyType = ?", memberId, frequencyType)
                .executeSingle();
    }

    public static List<ReminderTime> getAllTime(Long reminderId) {
        return new Select().from(ReminderTime.class).where("reminderId = ?", reminderId).execute();
    }

    public static void deleteAllTime(Long reminderId) {
        // Removes the times only; the Reminder row itself is kept.
        new Delete().from(ReminderTime.class).where("reminderId = ?", reminderId).execute();
    }

    /**
     * Null when the row is gone.
     */
    public static ReminderTime getTime(int id) {
        // The int id matches an alarm request code, from ReminderTime's comment.
        return new Select().from(ReminderTime.class).where("Id = ?", id).executeSingle();
    }
}
