package cn.belvatix.android.thermometer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.model.dao.ReminderDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Reminders and their times stored as MyReminderManager stores them, and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderDaoTest {

    @Before
    public void setUp() {
        BelvatixStorage.initialize(RuntimeEnvironment.getApplication());
    }

    private Reminder save(int memberId, int frequencyType, int... hours) {
        Reminder reminder = new Reminder();
        reminder.setTitle("Vitamins");
        reminder.setFrequencyType(frequencyType);
        reminder.setOn(true);
        reminder.setMemberId(memberId);
        long id = reminder.save();
        for (int hour : hours) {
            ReminderTime time = new ReminderTime();
            time.setReminderId((int) id);
            time.setHour(hour);
            time.setMin(30);
            time.save();
        }
        return reminder;
    }

    @Test
    public void aMembersRemindersAreReadBackWithTheirTimes() {
        Reminder reminder = save(3, ReminderFrequencyType.NEXT_MENSTRUATION.getType(), 8, 21);
        save(4, ReminderFrequencyType.NEXT_MENSTRUATION.getType(), 9);

        List<Reminder> all = ReminderDao.getAll(3);
        assertEquals(1, all.size());
        assertEquals("Vitamins", all.get(0).getTitle());
        assertTrue(all.get(0).isOn());
        assertEquals(reminder.getId(), ReminderDao.get(3, ReminderFrequencyType.NEXT_MENSTRUATION.getType()).getId());
        assertNull(ReminderDao.get(3, ReminderFrequencyType.NEXT_FERTILE_PHASE.getType()));

        List<ReminderTime> times = ReminderDao.getAllTime(reminder.getId());
        assertEquals(2, times.size());
        ReminderTime time = ReminderDao.getTime(times.get(1).getId().intValue());
        assertEquals(21, time.getHour());
        assertEquals(30, time.getMin());
        assertEquals(reminder.getId(), ReminderDao.get(time.getReminderId()).getId());
    }

    @Test
    public void deletedTimesAreNoLongerFound() {
        Reminder reminder = save(3, ReminderFrequencyType.EVERY_DAY.getType(), 8);
        int timeId = ReminderDao.getAllTime(reminder.getId()).get(0).getId().intValue();

        ReminderDao.deleteAllTime(reminder.getId());

        assertTrue(ReminderDao.getAllTime(reminder.getId()).isEmpty());
        assertNull(ReminderDao.getTime(timeId));
        assertNull(ReminderDao.getTime(-1));
        assertFalse(ReminderDao.getAll(3).isEmpty());
    }
}
