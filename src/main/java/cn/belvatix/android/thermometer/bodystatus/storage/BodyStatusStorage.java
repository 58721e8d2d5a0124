/*
 * Keeps a family member's body-status records, tips, tasks, conception rates and cycle predictions
 * on the device, and answers day-based cycle questions from them. Most methods pass straight
 * through to the model DAOs. Conception rates are held in a separate SharedPreferences file for
 * each user instead. Body statuses are converted between the server BodyStatus and the local
 * BodyStatusModel, and a sync merges server data with local edits not yet uploaded. A day's
 * menstruation state is stored as MenstruationInfo JSON in a PERIOD record; when a day has no such
 * record, the predicted PeriodInfoModel ranges decide instead. Day keys are built by snapping a
 * date to the start of its day before TimeUtil.getTimestamp, so records written and read through
 * these helpers meet on the same key.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.MenstruationInfo;

import com.activeandroid.ActiveAndroid;
import com.basic.util.Callback;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state, only a static constant; every method works through the DAOs,
 * SharedPreferences or ActiveAndroid, so any instance can be used.
 */
public class BodyStatusStorage {
    /**
     * Prefix of the preferences file name; the user id is appended, so userId 42 uses the file
     * "CONCEPTION_RATE42" and each user's data stays apart.
     */
    private static final String CONCEPTION_RATE = "CONCEPTION_RATE";

    /**
     * The DAO takes the member id first and then the range, so the argument order is rearranged
     * here.
     */
    public List<BodyStatusModel> findNormalFromLocal(int startDate, int endDate, int familyMemberId) {
        return BodyStatusModelDao.getBodyStatusList(familyMemberId, startDate, endDate);
    }

    /**
     * Overwrites the user's single stored entry: the json as given, plus the timestamp of the
     * start of date's day, so the time of day is dropped. apply queues the disk write, but later
     * reads through the same preferences already see the new values.
     */
    public void setConceptionRate(Context context, Date date, int userId,String json) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(CONCEPTION_RATE + userId,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        editor.putInt("timestamp", timestamp);
        editor.putString("json", json);
        editor.apply();
    }

    /**
     * Returns 0 when setConceptionRate has never run for this user.
     */
    public int getConceptionRateTimestamp(Context context, int userId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(CONCEPTION_RATE + userId,
                Activity.MODE_PRIVATE);
        return mySharedPreferences.getInt("timestamp", 0);
    }

    /**
     * With nothing stored, the "[]" default parses to an empty list.
     */
    public List<ConceptionRate> getConceptionRateList(Context context, int userId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(CONCEPTION_RATE + userId,
                Activity.MODE_PRIVATE);
        String json = mySharedPreferences.getString("json", "[]");
        // The anonymous TypeToken keeps the generic element type, so Gson builds ConceptionRate
        // objects for each element.
        List<ConceptionRate> conceptionRates = GsonUtil.getGson().fromJson(json, new TypeToken<List<ConceptionRate>>() {
        }.getType());
        return conceptionRates;
    }

    /**
     * Passes the list and tip type to TipModelDao; what it replaces or keeps is decided there.
     */
    public void updateTips(List<Tip> body, Tip.TipType tipType) {
        TipModelDao.updateTips(body, tipType);
    }

    /**
     * Passes the server tasks, together with the member and task type they belong to, to
     * TaskModelDao.
     */
    public void updateTasks(List<Task> body, int familyMemberId, Task.TaskType taskType) {
        TaskModelDao.updateTasks(body, familyMemberId, taskType);
    }

    /**
     * The timestamp is forwarded as given; it is not snapped to the start of a day here.
     */
    public List<BodyStatusModel> getOneDayBodyStatusModel(int timestamp, int familyMemberId) {
        return BodyStatusModelDao.getAll(timestamp, familyMemberId);
    }

    public List<BodyStatusModel> getAllNeedUpload() {
        return BodyStatusModelDao.getAllNeedUpload();
    }

    public List<BodyStatusModel> getAllData(int userId) {
        return BodyStatusModelDao.getAllData(userId);
    }

    public BodyStatusModel getNeedUpload(){
        return  BodyStatusModelDao.getNeedUpload();
    }

    /**
     * Only SPECIFIC_TASK is handled; any other task type does nothing. The first task whose
     * body-status type equals statusType gets its done flag set and is saved at once, and the
     * method returns. Later tasks of the same type stay as they are. If no task matches, nothing
     * is saved.
     */
    public void checkTasks(int familyMemberId, Task.TaskType taskType, BodyStatus.StatusType statusType, boolean isChecked) {
        switch (taskType) {
            case SPECIFIC_TASK:
                List<TaskModel> specificTaskList = TaskModelDao.getTasks(familyMemberId, Task.TaskType.SPECIFIC_TASK);
                // A null list from the DAO ends the call with no change.
                if (specificTaskList == null)
                    return;
                for (TaskModel task : specificTaskList) {
                    if (task.getBodyStatusType() == statusType) {
                        task.setDone(isChecked);
                        task.save();
                        return;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * type is the int value of a StatusType, as stored in the model.
     */
    public List<BodyStatusModel> getBodyStatusListByType(int familyMemberId, int type, int startTime, int endTime) {
        return BodyStatusModelDao.getBodyStatusListByType(familyMemberId, type, startTime, endTime);
    }

    public int getUnUploadedDays(int familyMemberId) {
        return BodyStatusModelDao.getUnUploadedDays(familyMemberId);
    }

    public List<TaskModel> getTasks(int familyMemberId, Task.TaskType taskType) {
        return TaskModelDao.getTasks(familyMemberId, taskType);
    }

    public List<TipModel> getTips(Tip.TipType tipType) {
        return TipModelDao.getTips(tipType);
    }

    public List<TipModel> getTipListFromDbByTimestamp(int timestamp) {
        return TipModelDao.getTipListFromDbByTimestamp(timestamp);
    }

    /**
     * Builds the server object from a local record. The int type is turned back into a StatusType,
     * and appFlag is carried over. The upload flag and userId are not copied.
     */
    public BodyStatus createServerBodyStatus(BodyStatusModel bodyStatusModel) {
        BodyStatus bodyStatus = new BodyStatus();
        bodyStatus.setDetail(bodyStatusModel.getDetail());
        bodyStatus.setDescription(bodyStatusModel.getDescription());
        bodyStatus.setCreateTime(bodyStatusModel.getCreateTime());
        bodyStatus.setValue(bodyStatusModel.getValue());
        bodyStatus.setTimestamp(bodyStatusModel.getTimestamp());
        bodyStatus.setType(BodyStatus.StatusType.fromValue(bodyStatusModel.getType()));
        bodyStatus.setTimeZone(bodyStatusModel.getTimeZone());
        bodyStatus.setFamilyMemberId(bodyStatusModel.getFamilyMemberId());
        bodyStatus.setAppFlag(bodyStatusModel.getAppFlag());
        return bodyStatus;
    }

    /**
     * Builds a local record from server data and marks it uploaded, because it already exists on
     * the server. userId is taken from the server object.
     */
    private BodyStatusModel fromServer(BodyStatus bodyStatus) {
        BodyStatusModel bodyStatusModel = new BodyStatusModel();
        bodyStatusModel.setDetail(bodyStatus.getDetail());
        bodyStatusModel.setCreateTime(bodyStatus.getCreateTime());
        bodyStatusModel.setType(bodyStatus.getType().getValue());
        bodyStatusModel.setTimestamp(bodyStatus.getTimestamp());
        bodyStatusModel.setDescription(bodyStatus.getDescription());
        bodyStatusModel.setValue(bodyStatus.getValue());
        bodyStatusModel.setIsUpload(true);
        bodyStatusModel.setUserId(bodyStatus.getUserId());
        bodyStatusModel.setFamilyMemberId(bodyStatus.getFamilyMemberId());
        bodyStatusModel.setTimeZone(bodyStatus.getTimeZone());
        return bodyStatusModel;
    }

    /**
     * 更新用户yyyyMmDdZeroClock 时一某种类型的 bodyStatus detail
     */
    public void updateBodyStatus(int familyMemberId, Date date, BodyStatus.StatusType type, String detail, boolean makeZero) {
        // With makeZero true, any time of the day maps to that day's record. With false, the exact
        // time is kept, so only a record stored at that same timestamp is found.
        int timestamp = TimeUtil.getTimestamp(makeZero ? TimeUtil.getDateBeginTimeInMillis(date.getTime()) : date.getTime());
        // A record is identified by the triple (timestamp, type value, member id).
        BodyStatusModel bodyStatusModel = BodyStatusModelDao.get(timestamp, type.getValue(), familyMemberId);
        // A new record gets createTime set to the start of today, not of the edited date, and gets
        // the device's default time zone.
        if (bodyStatusModel == null) {
            bodyStatusModel = new BodyStatusModel();
            bodyStatusModel.setType(type.getValue());
            bodyStatusModel.setTimestamp(timestamp);
            bodyStatusModel.setFamilyMemberId(familyMemberId);
            int insertTime = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(new Date().getTime()));
            bodyStatusModel.setCreateTime(insertTime);
            bodyStatusModel.setTimeZone(TimeUtil.getDefaultTimeZoneValue());
        }
        // Every edit marks the record as not uploaded, so getAllNeedUpload and getNeedUpload pick
        // it up. The existing userId is left unchanged.
        bodyStatusModel.setIsUpload(false);
        bodyStatusModel.setDetail(detail);
        bodyStatusModel.save();
    }

    /**
     * Upserts like updateBodyStatus above, but the caller gives the exact timestamp, the
     * createTime used only for a new record, the upload flag and the userId.
     */
    public void updateBodyStatusAfterUpload(int familyMemberId, int timestamp, int createTime, int userId, BodyStatus.StatusType type, String detail, boolean isUpload) {

        BodyStatusModel bodyStatusModel = BodyStatusModelDao.get(timestamp, type.getValue(), familyMemberId);
        if (bodyStatusModel == null) {
            bodyStatusModel = new BodyStatusModel();
            bodyStatusModel.setType(type.getValue());
            bodyStatusModel.setTimestamp(timestamp);
            bodyStatusModel.setFamilyMemberId(familyMemberId);
            bodyStatusModel.setCreateTime(createTime);
            bodyStatusModel.setTimeZone(TimeUtil.getDefaultTimeZoneValue());
        }
        bodyStatusModel.setIsUpload(isUpload);
        bodyStatusModel.setDetail(detail);
        bodyStatusModel.setUserId(userId);
        bodyStatusModel.save();
    }

    /**
     * Saves the given model as it is, with no change to its upload flag.
     */
    public void updateBodyStatus(BodyStatusModel bodyStatusModel){
        bodyStatusModel.save();
    }

    /**
     * 同步身体状况数据, 使用服务器数据覆盖本地
     */
    public void saveCoveringOldData(List<BodyStatus> bodyStatusList, Callback cb) {
        // Every converted server record starts out marked as uploaded.
        List<BodyStatusModel> serverBodyStatusList = new ArrayList<>();
        for (BodyStatus bs : bodyStatusList) {
            BodyStatusModel bodyStatus = fromServer(bs);
            serverBodyStatusList.add(bodyStatus);
        }

        // Local records still waiting for upload must survive the server overwrite.
        List<BodyStatusModel> localBodyStatusList = getAllNeedUpload();

        // Merge step: a server record with the same type and timestamp takes the local detail and
        // is marked not uploaded again. Otherwise the local record is appended. Example: the
        // server has (PERIOD, t) with detail A and local has pending (PERIOD, t) with detail B;
        // the result is one record with detail B and isUpload false.
        for (BodyStatusModel bodyStatus : localBodyStatusList) {
            boolean hasFindCounterpart = false;
            for (BodyStatusModel serverBodyStatus : serverBodyStatusList) {
                if (serverBodyStatus.getType() == bodyStatus.getType()) {
                    if (serverBodyStatus.getTimestamp() == bodyStatus.getTimestamp()) {
                        serverBodyStatus.setDetail(bodyStatus.getDetail());
                        serverBodyStatus.setIsUpload(false);
                        hasFindCounterpart = true;
                        break;
                    }
                }
            }
            if (!hasFindCounterpart) {
                serverBodyStatusList.add(bodyStatus.generateModelCopy());
            }
        }

        // Every stored record is removed inside the transaction, so the delete is rolled back if a
        // later save throws. The merged list built above is then the only data left locally.
        ActiveAndroid.beginTransaction();
        try {
            BodyStatusModelDao.deleteAll();
            for (BodyStatusModel bs : serverBodyStatusList) {
                // A save that returns -1 is only logged, and the loop goes on, so the transaction
                // is still marked successful and the remaining records are kept.
                if (bs.save() == -1) {
                    Logger.e("error save body status");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // The callback is in the finally block, so it runs after the transaction ends on both
            // normal and exceptional exit, and it always reports true.
            ActiveAndroid.endTransaction();
            if (cb != null) {
                cb.doCallback(true, null);
            }
        }
    }

    /**
     * 更新经期信息
     *
     * @param date               需要更新的经期的日期
     * @param familyMemberId     家庭成员Id
     * @param inProgress         经期状态
     */
    private void updateMenstruationInfo(Date date, int familyMemberId, boolean inProgress) {
        // Read-modify-write: the existing colour, volume and other fields are kept and only
        // inProgress changes. A fresh MenstruationInfo is used when the day has no record.
        MenstruationInfo menstruationInfo = getMenstruationInfo(date, familyMemberId);
        if (menstruationInfo == null) {
            menstruationInfo = new MenstruationInfo();
        }
        menstruationInfo.setInProgress(inProgress);
        String detail = GsonUtil.getGson().toJson(menstruationInfo);
        // makeZero is true, so the record is saved under the start-of-day key that getBodyStatus
        // reads.
        updateBodyStatus(familyMemberId, date, BodyStatus.StatusType.PERIOD, detail, true);
    }

    /**
     * 获取经期信息
     *
     * @param date               需要查询的日期
     * @param familyMemberId     家庭成员Id
     * @return 经期信息
     */
    private MenstruationInfo getMenstruationInfo(Date date, int familyMemberId) {
        // Returns null when the day has no PERIOD record, even if a prediction covers that day.
        BodyStatusModel bodyStatus = getBodyStatus(familyMemberId, date, BodyStatus.StatusType.PERIOD);
        if (bodyStatus != null) {
            return GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MenstruationInfo.class);
        }
        return null;
    }

    /**
     * 标记经期开始和结束
     */
    public void changePeriod(int familyMemberId, int length, Date date, StatusPeriodType type, boolean selected) {
        // The calendar starts at date; each loop below moves it by whole days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (type) {
            case START:
                // Clearing a start walks forward from date. Each day that still counts as
                // menstruation is written as not in progress and has its details reset. That write
                // makes the day stop counting, and the walk ends at the first day that never
                // counted. Example: period days 1 to 4 and start cleared on day 1 gives days 1 to
                // 4 set to false and a stop at day 5.
                if (!selected) {
                    while (isMenstruationDay(calendar.getTime(), familyMemberId)) {
                        updateMenstruationInfo(calendar.getTime(), familyMemberId, false);
                        clearMenstruationInfo(familyMemberId, calendar.getTime());
                        calendar.add(Calendar.DATE, 1);
                    }
                } else {
                    // Selecting a start marks up to length days as in progress. It stops at the
                    // first day up to today that is already a menstruation day. Days after today
                    // are always marked. Example: with length = 5 and the third day already a past
                    // period day, only days one and two are written.
                    long today = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    for (int i = 0; i < length; i++) {
                        // Both sides are start-of-day values, so today itself still goes through
                        // the isMenstruationDay check.
                        long dateTime = TimeUtil.getDateBeginTimeInMillis(calendar.getTimeInMillis());
                        if (dateTime > today || !isMenstruationDay(calendar.getTime(), familyMemberId)) {
                            updateMenstruationInfo(calendar.getTime(), familyMemberId, true);
                            calendar.add(Calendar.DATE, 1);
                        } else {
                            break;
                        }
                    }
                }
                break;
            case END:
                // Clearing an end extends the period by marking the following day as in progress.
                if (!selected) {
                    calendar.add(Calendar.DATE, 1);
                    updateMenstruationInfo(calendar.getTime(), familyMemberId, true);
                } else {
                    // Selecting an end makes the chosen day a period day, clears the period days
                    // that follow it, and then walks backward marking days until it reaches one
                    // that already counts. Example: days 1 and 2 recorded, end set on day 5 and
                    // day 6 predicted gives day 5 marked, day 6 cleared, days 4 and 3 marked, and
                    // a stop at day 2.
                    if (!isMenstruationDay(calendar.getTime(), familyMemberId)) {
                        updateMenstruationInfo(calendar.getTime(), familyMemberId, true);
                    }
                    calendar.add(Calendar.DATE, 1);
                    while (isMenstruationDay(calendar.getTime(), familyMemberId)) {
                        updateMenstruationInfo(calendar.getTime(), familyMemberId, false);
                        clearMenstruationInfo(familyMemberId, calendar.getTime());
                        calendar.add(Calendar.DATE, 1);
                    }
                    // The forward loop moved the calendar, so it is reset to date before stepping
                    // back.
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, -1);
                    while (!isMenstruationDay(calendar.getTime(), familyMemberId)) {
                        updateMenstruationInfo(calendar.getTime(), familyMemberId, true);
                        calendar.add(Calendar.DATE, -1);
                    }
                }
                break;
        }
    }

    /**
     * 清空月经信息,包括月经颜色、出血量等
     * @param familyMemberId
     * @param date
     */
    private void clearMenstruationInfo(int familyMemberId, Date date) {
        // Only an existing record is changed. inProgress is kept, and colour, blood clot, cramps
        // and volume are set back to their UNKNOWN values.
        BodyStatusModel bodyStatus = getBodyStatus(familyMemberId, date, BodyStatus.StatusType.PERIOD);
        if (bodyStatus != null) {
            MenstruationInfo menstruationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MenstruationInfo.class);
            menstruationInfo.setColor(MenstruationInfo.Color.UNKNOWN.getValue());
            menstruationInfo.setBloodClot(MenstruationInfo.BloodClot.UNKNOWN.getValue());
            menstruationInfo.setCramps(MenstruationInfo.Cramps.UNKNOWN.getValue());
            menstruationInfo.setVolume(MenstruationInfo.Volume.UNKNOWN.getValue());
            String detail = GsonUtil.getGson().toJson(menstruationInfo);
            bodyStatus.setDetail(detail);
            bodyStatus.save();
        }
    }

    /**
     * 获取某一天的某种类型身体状况
     * @param familyMemberId
     * @param date
     * @param type
     * @return
     */
    public BodyStatusModel getBodyStatus(int familyMemberId, Date date, BodyStatus.StatusType type) {
        // Snapping to the start of the day lets any time within the day find that day's record.
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        return BodyStatusModelDao.get(timestamp, type.getValue(), familyMemberId);
    }

    /**
     * 检查表示今天是否为经期
     * @param date
     * @param familyMemberId
     * @return
     */
    public boolean isMenstruationDay(Date date, int familyMemberId) {
        // A stored record wins over the prediction, so a record with inProgress false cancels a
        // predicted period day. The prediction is used only when the day has no record.
        MenstruationInfo menstruationInfo = getMenstruationInfo(date, familyMemberId);
        if (menstruationInfo == null) {
            return isMenstrualDay(date, familyMemberId);
        }
        return menstruationInfo.isInProgress();
    }

    /**
     * 在当前的经期信息范围内, 判断一个日期是否为经期具体日子
     * @param date
     * @param familyMemberId
     * @return
     */
    private boolean isMenstrualDay(Date date, int familyMemberId) {
        PeriodInfoModel periodInfoModel = getCurrentPeriod(date, familyMemberId);
        // Without a current period this is false. Otherwise the day must fall in that period's
        // computed menstruation range, with both ends inclusive.
        return periodInfoModel != null && isMenstruationDay(date, periodInfoModel);
    }

    /**
     * 判断一个日期是否为经期具体日子
     * @param date
     * @param periodInfoModel
     * @return
     */
    private boolean isMenstruationDay(Date date, PeriodInfoModel periodInfoModel) {
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        return (timestamp >= periodInfoModel.getCalMenstruationStartTime() && timestamp <= periodInfoModel.getCalMenstruationEndTime());
    }

    /**
     * 查询一个日期的当前经期的经期信息
     * @param date
     * @param familyMemberId
     * @return
     */
    public PeriodInfoModel getCurrentPeriod(Date date, int familyMemberId) {
        // The list is read with desc set to false, and the first matching entry in that order is
        // chosen.
        List<PeriodInfoModel> list = PeriodInfoModelDao.getAllPeriodInfoModel(familyMemberId, false);
        PeriodInfoModel periodInfoModel = null;
        // Unlike most checks here, the timestamp is not snapped to the start of the day, so the
        // exact time of date is compared.
        int timestamp = TimeUtil.getTimestamp(date.getTime());

        for (PeriodInfoModel temp : list) {
            //本次检查的日期大于等于经期的开始时间并且小于下次经期的开始时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtil.getTimeInMillis(temp.getCalMenstruationStartTime()));
            // A period covers from its start up to, but not including, start plus periodDuration
            // days. Example: start on day 1 with a duration of 28 covers days 1 to 28, and day 29
            // falls to the next period.
            calendar.add(Calendar.DATE, temp.getPeriodDuration());
            int nextPeriodTime = TimeUtil.getTimestamp(calendar.getTimeInMillis());

            if (timestamp >= temp.getCalMenstruationStartTime() && (timestamp < nextPeriodTime)){
                periodInfoModel = temp;
                break;
            }
        }
        return periodInfoModel;
    }


    /**
     * 检查表示今天是排卵日
     * @param date
     * @param familyMemberId
     * @return
     */
    public boolean isOvulationDay(Date date, int familyMemberId) {
        // Without a current period this is false. Otherwise it is true only when calOvulationTime
        // equals the start-of-day timestamp of date.
        PeriodInfoModel periodInfoModel = getCurrentPeriod(date, familyMemberId);
        if (periodInfoModel != null) {
            int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
            return periodInfoModel.getCalOvulationTime() == timestamp;
        }
        return false;
    }

    /**
     * 检查表示今天是可怀孕日
     * @param date
     * @param familyMemberId
     * @return
     */
    public boolean isFertileDay(Date date, int familyMemberId) {
        // Returns false when date falls in no stored period.
        PeriodInfoModel periodInfoModel = getCurrentPeriod(date, familyMemberId);
        if (periodInfoModel != null) {
            // As in isOvulationDay, the date is first reduced to the start of its day. Both ends
            // of the fertile window are inclusive.
            int currentTime = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
            return currentTime >= periodInfoModel.getCalFertileWindowStartTime() && currentTime <= periodInfoModel.getCalFertileWindowEndTime();
        }
        return false;
    }

    /**
     * 获取当前cd天数
     * @param date
     * @param familyMemberId
     * @return
     */
    public int getCdDay(Date date, int familyMemberId) {
        PeriodInfoModel periodInfoModel = getCurrentPeriod(date, familyMemberId);
        // Returns 0 when there is no current period. Otherwise it adds one to daysBetween from the
        // period start to date, so the cycle day counts from one.
        return periodInfoModel == null ? 0 : TimeUtil.daysBetween(TimeUtil.getTimeInMillis(periodInfoModel.getCalMenstruationStartTime()), date.getTime()) + 1;
    }

    /**
     * 获取最后一次经期信息
     * @param familyMemberId
     * @return
     */
    public PeriodInfoModel getTheLast(int familyMemberId) {
        // Keeps the entry with the largest computed menstruation start; on a tie the first entry
        // stays. Returns null for an empty list.
        List<PeriodInfoModel> list = PeriodInfoModelDao.getAllPeriodInfoModel(familyMemberId, false);
        PeriodInfoModel periodInfo = null;
        for (PeriodInfoModel temp : list) {
            if (periodInfo == null) {
                periodInfo = temp;
            } else {
                if (temp.getCalMenstruationStartTime() > periodInfo.getCalMenstruationStartTime())
                    periodInfo = temp;
            }
        }
        return periodInfo;
    }

    /**
     * 距下一个易孕期开始的天数(易孕期开始时间大于或等于date)
     * @param date
     * @param familyMemberId
     * @return
     */
    public int fromNextFertile(Date date, int familyMemberId) {
        // -1 means no window found yet. Only windows starting on or after the start of date's day
        // count, and the earliest of them is chosen. Example: windows starting in 3 and 31 days
        // give 3. With no such window the result is -1.
        long nextFertileStart = -1;
        List<PeriodInfoModel> list = PeriodInfoModelDao.getAllPeriodInfoModel(familyMemberId, false);
        long currentDateBeginTime = TimeUtil.getDateBeginTimeInMillis(date.getTime());
        for (int i = 0; i < list.size(); i++) {
            PeriodInfoModel periodInfoModel = list.get(i);
            Calendar calendar = Calendar.getInstance();
            // The calendar only turns the stored timestamp into milliseconds; no field is changed.
            calendar.setTimeInMillis(TimeUtil.getTimeInMillis(periodInfoModel.getCalFertileWindowStartTime()));
            long fertileStart = calendar.getTimeInMillis();
            if (fertileStart >= currentDateBeginTime) {
                if (nextFertileStart == -1) {
                    nextFertileStart = fertileStart;
                } else {
                    if (fertileStart <= nextFertileStart)
                        nextFertileStart = fertileStart;
                }
            }
        }
        return nextFertileStart > -1 ? TimeUtil.daysBetween(currentDateBeginTime, nextFertileStart) : -1;
    }

    /**
     * 距下次月经天数
     * @param date
     * @param familyMemberId
     * @return
     */
    public int fromNextPeriodDay(Date date, int familyMemberId) {
        // A period that began before date's day does not count, so on a period day this gives the
        // distance to the following period. The result is -1 when none is stored.
        long nextPeriodDay = -1;
        List<PeriodInfoModel> list = PeriodInfoModelDao.getAllPeriodInfoModel(familyMemberId, false);
        long currentDateBeginTime = TimeUtil.getDateBeginTimeInMillis(date.getTime());
        for (int i = 0; i < list.size(); i++) {
            PeriodInfoModel periodInfoModel = list.get(i);
            long periodStart = TimeUtil.getTimeInMillis(periodInfoModel.getCalMenstruationStartTime());
            if (periodStart >= currentDateBeginTime) {
                if (nextPeriodDay == -1) {
                    nextPeriodDay = periodStart;
                } else {
                    if (periodStart <= nextPeriodDay)
                        nextPeriodDay = periodStart;
                }
            }
        }
        return nextPeriodDay > -1 ? TimeUtil.daysBetween(currentDateBeginTime, nextPeriodDay) : -1;
    }

    /**
     * 检查表示今天是经期开始
     * @param date
     * @param familyMemberId
     * @return
     */
    public boolean isPeriodStart(Date date, int familyMemberId) {
        // True when the day before date is not a menstruation day; date itself is not checked.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return !isMenstruationDay(calendar.getTime(), familyMemberId);
    }

    /**
     * 检查表示今天是经期结束
     * @param date
     * @param familyMemberId
     * @return
     */
    public boolean isPeriodEnd(Date date, int familyMemberId) {
        // True when the day after date is not a menstruation day; like isPeriodStart, date itself
        // is not checked.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return !isMenstruationDay(calendar.getTime(), familyMemberId);
    }

    /**
     * 获取所有经期信息 按时间的正序或者倒叙
     * @param familyMemberId  家庭成员
     * @param desc 时间倒叙
     * @return
     */
    public List<PeriodInfoModel> getAllPeriodInfoModel(int familyMemberId, boolean desc) {
        // desc chooses the order the DAO applies; the list is passed back unchanged.
        return PeriodInfoModelDao.getAllPeriodInfoModel(familyMemberId, desc);
    }

    /**
     * 清空原来的数据，用服务器的数据重建新数据
     * @param body
     * @param familyMemberId
     */
    public void rebuildAllPeriodInfoModel(List<PeriodInfo> body, int familyMemberId) {
        // Hands the server period list and member id to the DAO, which builds this member's stored
        // periods from it.
        PeriodInfoModelDao.rebuildAllPeriodInfoModel(body, familyMemberId);
    }

    /**
     * 获取某次经期的metaInfo
     * @param currentPeriod
     * @return
     */
    public PeriodMetaInfo getMetaInfo(PeriodInfoModel currentPeriod) {
        // Looks up the PeriodMetaInfo for the given period through the DAO.
        return PeriodInfoModelDao.getMetaInfo(currentPeriod);
    }

    public void clearPeriodInfoCache() {
        // Passes through to PeriodInfoModelDao.clearCache.
        PeriodInfoModelDao.clearCache();
    }

    /**
     * where and orderBy go to the DAO as raw clause strings, so the caller must build valid
     * clauses.
     */
    public List<BodyStatusModel> getCustomList(String where, String orderBy) {
        return BodyStatusModelDao.getCustomList(where, orderBy);
    }

    public BodyStatusModel getCustom(String where, String orderBy) {
        return BodyStatusModelDao.getCustom(where, orderBy);
    }

    /**
     * Deletes body-status records through the DAO using the caller's raw where clause.
     */
    public void deleteCustom(String where) {
        BodyStatusModelDao.deleteCustom(where);
    }

}
