/*
 * Keeps per-member health reminders and their alarms in step: it creates three built-in reminders
 * when a user signs in, saves and deletes reminders with their times through ActiveAndroid,
 * formats frequency and time text for screens, and schedules one repeating AlarmManager broadcast
 * per stored ReminderTime, using that time's id as the request code. The reminder's own
 * getReminderTimes list is a shared working cache: getAllTime fills it lazily from the DAO,
 * editing methods change it in place, and saveAll clears it so scheduling reloads rows with real
 * ids. An event-bus listener re-arms the period and fertile-phase reminders when period data
 * changes.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderFrequencyType;
import cn.belvatix.android.thermometer.model.ReminderTime;
import cn.belvatix.android.thermometer.model.dao.ReminderDao;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.activeandroid.ActiveAndroid;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyReminderManager {
    /**
     * Built-in note texts in Chinese, in the order folic acid, period, fertile phase;
     * updateReminder matches stored notes against them to find notes still at their default.
     */
    private static final String NOTE_ZH[] = new String[]{
            "记得及时补充叶酸哦~",
            "还有两天姨妈就要来啦，提早准备哦~",
            "还有两天就要到易孕期啦~"
    };

    /**
     * English versions of the same built-in notes, in the same order.
     */
    private static final String NOTE_EN[] = new String[]{
            "Please remember to take Folic acid in time",
            "Period is coming in 2 days. Don’t forget to prepare ahead",
            "Fertile phase is coming in 2 days"
    };

    /**
     * Eagerly created singleton; the class keeps no mutable fields, so all state lives in the
     * database and the Reminder objects passed in.
     */
    private static MyReminderManager instance = new MyReminderManager();

    private MyReminderManager() {
    }

    public static MyReminderManager getInstance() {
        return instance;
    }

    /**
     * The given context is captured by the listener and used for every later event it handles.
     */
    void startListen(final Context context) {
        LollypopEventBus.register(new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                // Only the two cycle-based reminders are re-armed, because only their trigger days
                // come from predicted period and fertile dates.
                if (event.getEvent() == RefreshCode.PERIOD_INFO) {
                    resetSpecialDayAlarm(context);
                } else if (event.getEvent() == UserEvent.SIGN_IN) {
                    // After sign-in, make sure the user's own member has the built-in reminders.
                    checkDefault(context, UserBusinessManager.getInstance().getUserModel());
                }
            }
        });
    }

    /**
     * Built-ins are recognised by canDelete being false; if even one exists nothing is created, so
     * the three are added together or not at all.
     */
    private void checkDefault(Context context, UserModel userModel) {
        List<Reminder> list = ReminderDao.getAll(userModel.getSelfMemberId());
        boolean defaultFlag = false;
        for (Reminder reminder : list) {
            if (!reminder.isCanDelete()) {
                defaultFlag = true;
                break;
            }
        }

        if (!defaultFlag) {
            // If any createDefault throws, setTransactionSuccessful is skipped and endTransaction
            // in the finally block rolls all three inserts back.
            ActiveAndroid.beginTransaction();
            try {
                createDefault(context, ReminderFrequencyType.TAKE_FOLIC_ACID, userModel.getSelfMemberId());

                createDefault(context, ReminderFrequencyType.NEXT_MENSTRUATION, userModel.getSelfMemberId());

                createDefault(context, ReminderFrequencyType.NEXT_FERTILE_PHASE, userModel.getSelfMemberId());
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Builds one undeletable built-in reminder of the given type with a single time at hour 8; the
     * reminder is saved first because its new row id links the time row.
     */
    private void createDefault(Context context, ReminderFrequencyType type, int memberId) {
        Reminder reminder = new Reminder();
        switch (type) {
            case TAKE_FOLIC_ACID:
                reminder.setTitle(context.getString(R.string.remind_FA));
                reminder.setNote(context.getString(R.string.remind_FA_note));
                reminder.setFrequencyType(ReminderFrequencyType.TAKE_FOLIC_ACID.getType());
                break;
            case NEXT_MENSTRUATION:
                reminder.setTitle(context.getString(R.string.remind_menstruation));
                reminder.setNote(context.getString(R.string.remind_menstruation_note));
                reminder.setFrequencyType(ReminderFrequencyType.NEXT_MENSTRUATION.getType());
                break;
            case NEXT_FERTILE_PHASE:
                reminder.setTitle(context.getString(R.string.reminder_ovulation));
                reminder.setNote(context.getString(R.string.reminder_ovulation_note));
                reminder.setFrequencyType(ReminderFrequencyType.NEXT_FERTILE_PHASE.getType());
                break;
        }
        // Built-ins start switched off, so the setReminderAlarm call at the end schedules nothing
        // until the user turns the reminder on through changeOn.
        reminder.setOn(false);
        reminder.setCanDelete(false);
        reminder.setMemberId(memberId);
        long id = reminder.save();
        ReminderTime time = new ReminderTime();
        time.setReminderId((int) id);
        time.setHour(8);
        time.save();

        setReminderAlarm(context, reminder);
    }

    /**
     * Each reminder is edited in place and the same objects are collected; a null or empty list is
     * handed back unchanged.
     */
    public List<Reminder> updateReminder(Context context, List<Reminder> reminders) {
        if (reminders == null || reminders.size() == 0) return reminders;

        List<Reminder> list = new ArrayList<>();
        for (Reminder reminder : reminders) {
            list.add(updateReminder(context, reminder));
        }
        return list;
    }

    public Reminder updateReminder(Context context, Reminder reminder) {
        ReminderFrequencyType type = ReminderFrequencyType.fromInt(reminder.getFrequencyType());
        // Built-in reminders take the title of the current locale; the user's own keep theirs.
        String title = getTitleByType(context, type);
        if (!title.isEmpty()) {
            reminder.setTitle(title);
        }
        // Only the built-in note texts in either language are swapped for the current locale's
        // text; a note the user edited is kept.
        for (String note : NOTE_ZH) {
            if (note.equals(reminder.getNote())) {
                reminder.setNote(getNoteByType(context, type));
                return reminder;
            }
        }
        for (String note : NOTE_EN) {
            if (note.equals(reminder.getNote())) {
                reminder.setNote(getNoteByType(context, type));
                return reminder;
            }
        }
        return reminder;
    }

    /**
     * Returns an empty string for user-defined types, which updateReminder reads as "keep the
     * stored title".
     */
    private String getTitleByType(Context context, ReminderFrequencyType type) {
        String title = "";
        switch (type) {
            case TAKE_FOLIC_ACID:
                title = context.getString(R.string.remind_FA);
                break;
            case NEXT_MENSTRUATION:
                title = context.getString(R.string.remind_menstruation);
                break;
            case NEXT_FERTILE_PHASE:
                title = context.getString(R.string.reminder_ovulation);
                break;
        }
        return title;
    }

    /**
     * Same type-to-text mapping as getTitleByType, for notes in the current locale.
     */
    private String getNoteByType(Context context, ReminderFrequencyType type) {
        String note = "";
        switch (type) {
            case TAKE_FOLIC_ACID:
                note = context.getString(R.string.remind_FA_note);
                break;
            case NEXT_MENSTRUATION:
                note = context.getString(R.string.remind_menstruation_note);
                break;
            case NEXT_FERTILE_PHASE:
                note = context.getString(R.string.reminder_ovulation_note);
                break;
        }
        return note;
    }


    /**
     * The flag is saved before alarms change, so setReminderAlarm sees isOn true and schedules one
     * alarm per time, while off cancels them all.
     */
    public void changeOn(Context context, boolean on, Reminder reminder) {
        reminder.setOn(on);
        reminder.save();
        if (on) {
            setReminderAlarm(context, reminder);
        } else {
            cancelReminderAlarm(context, reminder);
        }
    }

    /**
     * Always switches the reminder on, then replaces all its stored times with the cached list;
     * returns false only when the save gives no row id.
     */
    boolean saveAll(Context context, Reminder reminder) {
        reminder.setOn(true);
        Long id = reminder.save();
        if (id == null) return false;
        // Cancelling must happen before the delete below, because cancelReminderAlarm rebuilds
        // each PendingIntent from stored time ids.
        cancelReminderAlarm(context, reminder);
        try {
            ActiveAndroid.beginTransaction();
            // Stored rows are removed first, so a cached time that already has an id is copied
            // into a fresh row instead of being saved itself.
            ReminderDao.deleteAllTime(id);
            // Reverses the cached list in place, so the last cached time is inserted first and
            // gets the lowest new id.
            Collections.reverse(reminder.getReminderTimes());
            for (ReminderTime reminderTime : reminder.getReminderTimes()) {
                if (reminderTime.getId() != null) {
                    ReminderTime rt = new ReminderTime();
                    rt.setHour(reminderTime.getHour());
                    rt.setMin(reminderTime.getMin());
                    rt.setWeek(reminderTime.getWeek());
                    rt.setReminderId(id.intValue());
                    rt.save();
                } else {
                    reminderTime.setReminderId(id.intValue());
                    reminderTime.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Clearing the cache makes getAllTime inside setReminderAlarm reload the rows just saved,
        // whose ids become the alarm request codes.
        reminder.getReminderTimes().clear();
        setReminderAlarm(context, reminder);
        return true;
    }

    boolean deleteAll(Context context, Reminder reminder) {
        // Nothing is deleted for an unsaved reminder. Alarms are cancelled before the deletes,
        // using times cached on the reminder and those still stored.
        if (reminder.getId() == null) return false;
        cancelReminderAlarm(context, reminder);
        // Stored time rows are deleted one by one before the reminder row; the cached list on the
        // object is left as it was.
        List<ReminderTime> oldList = ReminderDao.getAllTime(reminder.getId());
        for (ReminderTime time : oldList) {
            time.delete();
        }
        reminder.delete();
        return true;
    }

    /**
     * Rebuilds the cache with frequency + 1 new times at hour 8, linked to the reminder only if it
     * is saved. Weekly entries get week (i + 2) % 7: frequency 2 gives weeks 2, 3 and 4, and
     * frequency 5 wraps the last entry to 0.
     */
    void refreshFrequency(Reminder reminder) {
        reminder.getReminderTimes().clear();
        for (int i = 0; i <= reminder.getFrequency(); i++) {
            ReminderTime time = new ReminderTime();
            if (reminder.getId() != null) {
                time.setReminderId(reminder.getId().intValue());
            }

            switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
                case EVERY_WEEK:
                    time.setWeek((i + 2) % 7);
                    break;
            }
            time.setHour(8);
            reminder.getReminderTimes().add(time);
        }
    }

    //    get all repeat time
    List<ReminderTime> getAllTime(Reminder reminder) {
        // Once the cache is non-empty it is returned as is and never reloaded; an unsaved reminder
        // with an empty cache gets the empty list. The live list is returned, so callers that
        // change it change the reminder's cache.
        if (reminder.getReminderTimes().size() > 0) {
            return reminder.getReminderTimes();
        }

        if (reminder.getId() != null) {
            reminder.getReminderTimes().addAll(ReminderDao.getAllTime(reminder.getId()));
        }
        return reminder.getReminderTimes();
    }

    void resetTime(int index, ReminderTime reminderTime, Reminder reminder) {
        // The index must lie inside the cached list; the entry keeps its own id and reminder link,
        // and only week, hour and minute are copied.
        ReminderTime rt = reminder.getReminderTimes().get(index);
        rt.setWeek(reminderTime.getWeek());
        rt.setHour(reminderTime.getHour());
        rt.setMin(reminderTime.getMin());
    }

    String showFrequency(Context context, Reminder reminder) {
        // -1 marks a reminder with no frequency type and yields empty text.
        if (reminder.getFrequencyType() == -1) {
            return "";
        }

        // Types not named in the switch leave the result null.
        String frequency = null;
        switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
            case TAKE_FOLIC_ACID:
            case EVERY_DAY:
                frequency = showFrequency(context, reminder.getFrequency(), R.string.every_day);
                break;
            case NEXT_MENSTRUATION:
                frequency = context.getString(R.string.frequency_type_menstruation);
                break;
            case NEXT_FERTILE_PHASE:
                frequency = context.getString(R.string.frequency_type_ovulation);
                break;
            case EVERY_WEEK:
                frequency = showFrequency(context, reminder.getFrequency(), R.string.every_week);
                break;
        }
        return frequency;
    }

    private String showFrequency(Context context, int frequency, int frequencyId) {
        // frequency indexes the reminder_frequency array, so it must be in range. Word order
        // follows language: for frequency 1, Chinese gives the unit label then times[1], other
        // languages times[1] then the label.
        String[] times = context.getResources().getStringArray(R.array.reminder_frequency);
        return CommonUtil.isChinese(context) ? context.getString(frequencyId) + " " + times[frequency] : times[frequency] + " " + context.getString(frequencyId);
    }

    /**
     * Joins all times into one summary line; daily and weekly types drop repeated times first, the
     * one-day types show every cached time.
     */
    public String showMergeTimeText(Context context, Reminder reminder) {
        if (reminder.getFrequencyType() == -1) {
            return "";
        }
        String frequency = null;
        switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
            case TAKE_FOLIC_ACID:
            case EVERY_DAY:
                frequency = showEveryDay(context, reminder);
                break;
            case NEXT_MENSTRUATION:
            case NEXT_FERTILE_PHASE:
                frequency = showOneDay(reminder);
                break;
            case EVERY_WEEK:
                frequency = showEveryWeek(context, reminder);
        }
        return frequency;
    }

    private String showEveryDay(Context context, Reminder reminder) {
        // Times 8:00, 8:00 and 20:30 yield the every-day label followed by two entries, each hour,
        // colon and minute padded through TimeUtil.getZero.
        String ret = context.getString(R.string.every_day);
        List<ReminderTime> list = getAllTime(reminder);
        list = mergeList(list);
        for (ReminderTime reminderTime : list) {
            ret += " " + TimeUtil.getZero(reminderTime.getHour()) + ":" + TimeUtil.getZero(reminderTime.getMin());
        }
        return ret;
    }

    private String showEveryWeek(Context context, Reminder reminder) {
        String ret = "";
        // Each merged time is rendered by showText, with weekday, and followed by a space, so the
        // result ends in a space.
        List<ReminderTime> list = getAllTime(reminder);
        list = mergeList(list);
        for (ReminderTime reminderTime : list) {
            ret += showText(context, reminder, reminderTime) + " ";
        }
        return ret;
    }

    /**
     * Keeps the first time for each week, hour and minute triple and preserves order; it compares
     * every pair, which suits the short lists used here.
     */
    private List<ReminderTime> mergeList(List<ReminderTime> list) {
        List<ReminderTime> retList = new ArrayList<>();
        for (ReminderTime reminderTime : list) {
            boolean theSame = false;
            for (ReminderTime rt : retList) {
                if (rt.getWeek() == reminderTime.getWeek()
                        && rt.getHour() == reminderTime.getHour()
                        && rt.getMin() == reminderTime.getMin()) {
                    theSame = true;
                    break;
                }
            }
            if (!theSame) {
                retList.add(reminderTime);
            }
        }
        return retList;
    }

    private String showOneDay(Reminder reminder) {
        String ret = "";
        // Times are listed without merging, each followed by a space.
        List<ReminderTime> list = getAllTime(reminder);
        for (ReminderTime reminderTime : list) {
            ret += TimeUtil.getZero(reminderTime.getHour()) + ":" + TimeUtil.getZero(reminderTime.getMin()) + " ";
        }

        return ret;
    }


    public String showText(Context context, Reminder reminder, ReminderTime reminderTime) {
        String ret = "";
        // Only weekly reminders get a weekday prefix; week indexes the getWeeks array, so it must
        // be 0 to 6.
        switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
            case EVERY_WEEK:
                String[] weeks = getWeeks();
                ret = weeks[reminderTime.getWeek()] + " ";
                break;
        }

        return ret + TimeUtil.getZero(reminderTime.getHour()) + ":" + TimeUtil.getZero(reminderTime.getMin());
    }

    public static String[] getWeeks() {
        // Slot i holds the short default-locale name Calendar gives for DAY_OF_WEEK set to i, so
        // the array lines up with the week values stored on ReminderTime.
        String[] weeks = new String[7];

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < weeks.length; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, i);
            weeks[i] = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        }
        return weeks;
    }

    private void setReminderAlarm(Context context, Reminder reminder) {
        // Nothing is scheduled for a missing, unsaved or switched-off reminder, or while the push
        // setting for new messages is off.
        if (reminder == null) return;
        if (reminder.getId() == null) return;
        if (!reminder.isOn()) return;
        if (!BelvatixPush.getAcceptNewMessageOn(context)) {
            return;
        }

        // Each time gets its own PendingIntent, keyed by its id, so rescheduling one time replaces
        // only that time's alarm.
        for (ReminderTime reminderTime : getAllTime(reminder)) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("cn.belvatix.android.thermometer.view.myreminder.AlarmReceiver");
            // Every time reaching here needs a stored id, since it is both this extra and the
            // request code below.
            intent.putExtra(ReminderTime.class.getSimpleName(), reminderTime.getId().intValue());

            // A one-minute interval remains for any type the switch below does not match.
            long intervalMillis = 1000 * 60;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, reminderTime.getHour());
            calendar.set(Calendar.MINUTE, reminderTime.getMin());
            calendar.set(Calendar.SECOND, 0);

            switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
                case TAKE_FOLIC_ACID:
                case EVERY_DAY:
                    intervalMillis = AlarmManager.INTERVAL_DAY;
                    break;
                case NEXT_MENSTRUATION:
                    // A negative day count returns from the whole method, so remaining times get
                    // no alarm either. The alarm fires two days early: next period in 10 days at
                    // 8:00 gives a trigger 8 days from today at 8:00, repeating every 30 days.
                    int nextMenstruation = BodyStatusManager.getInstance().fromNextPeriodDay(Calendar.getInstance().getTime(), reminder.getMemberId());
                    if (nextMenstruation < 0) {
                        return;
                    }
                    intervalMillis = AlarmManager.INTERVAL_DAY * 30;
                    calendar.add(Calendar.DAY_OF_MONTH, nextMenstruation - 2);
                    break;
                case NEXT_FERTILE_PHASE:
                    // Same handling for the fertile phase: fertile in 5 days triggers 3 days from
                    // today, and a negative count schedules nothing.
                    int nextFertile = BodyStatusManager.getInstance().fromNextFertile(Calendar.getInstance().getTime(), reminder.getMemberId());
                    if (nextFertile < 0) {
                        return;
                    }
                    intervalMillis = AlarmManager.INTERVAL_DAY * 30;
                    calendar.add(Calendar.DAY_OF_MONTH, nextFertile - 2);
                    break;
                case EVERY_WEEK:
                    // The weekday is set within the current week; if that moment has passed, one
                    // week is added below.
                    calendar.set(Calendar.DAY_OF_WEEK, reminderTime.getWeek());
                    intervalMillis = AlarmManager.INTERVAL_DAY * 7;
                    break;
            }

            // The calendar started at the current instant, so its millisecond part is cut off to
            // land on a whole second.
            long triggerTime = calendar.getTimeInMillis() / 1000 * 1000;
            long now = Calendar.getInstance().getTimeInMillis();

            Logger.i("register reminder time : " + triggerTime + ", now " + now);
            // At most one interval is added: a daily 8:00 time registered at 9:00 first fires
            // tomorrow at 8:00; a period 1 day away gives a day in the past, moved 30 days on.
            if (triggerTime < now) {
                triggerTime += intervalMillis;
            }

            Logger.i("register reminder time : " + triggerTime + ", request code : " + reminderTime.toString());

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent sender = PendingIntent.getBroadcast(context, reminderTime.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Any alarm still held under this request code is cancelled before the new repeating
            // one is set.
            am.cancel(sender);
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, intervalMillis, sender);
        }
    }

    private void cancelReminderAlarm(Context context, Reminder reminder) {
        // Cached and stored times are combined so an alarm is cancelled even when its time was
        // dropped from the cache or not yet loaded; duplicates only cancel twice.
        List<ReminderTime> times = new ArrayList<>(getAllTime(reminder));
        if (reminder.getId() != null) {
            times.addAll(ReminderDao.getAllTime(reminder.getId()));
        }
        for (ReminderTime reminderTime : times) {
            // Times without an id were never scheduled, since their id is the request code.
            if (reminderTime.getId() != null) {
                Intent intent = new Intent(context, AlarmReceiver.class);
                // The action matches the intent used when setting; PendingIntent matching ignores
                // extras.
                intent.setAction(Constants.ACTION_REMINDER);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent sender = PendingIntent.getBroadcast(context, reminderTime.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Logger.i("cancel reminder request : " + reminderTime.toString());
                am.cancel(sender);
            }
        }
    }

    /**
     * Called after period predictions change; re-arms only whichever of the two cycle-based
     * reminders exist and are on.
     */
    public void resetSpecialDayAlarm(Context context) {
        resetSpecialDayAlarm(context, ReminderFrequencyType.NEXT_MENSTRUATION.getType());
        resetSpecialDayAlarm(context, ReminderFrequencyType.NEXT_FERTILE_PHASE.getType());
    }
    private void resetSpecialDayAlarm(Context context, int type) {
        // Looks up the reminder of this type for the current family member; nothing happens when
        // none exists or it is switched off.
        Reminder reminder = ReminderDao.get(UserBusinessManager.getInstance().getFamilyMemberId(), type);
        if (reminder != null) {
            if (reminder.isOn()) {
                setReminderAlarm(context, reminder);
            }
        }
    }
}
