/*
 * Keeps one family member's body-status data in step between a REST server and local storage,
 * through one shared instance. Network results arrive in ICallback methods. Successful ones are
 * written to storage, often on a named thread-pool thread, and then refresh events are posted on
 * LollypopEventBus. A period-info fetch goes on to fetch conception rates, tasks and tips. The
 * upload path sends pending local records one at a time until none are left. Two boolean flags
 * stop a second period-info build or upload chain from starting while one is running. The
 * ovulation-test helpers read and rewrite detail JSON that holds either one result object or a
 * list of them.
 */
package cn.belvatix.android.thermometer.bodystatus.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.network.BodystatusRestServerImpl;
import cn.belvatix.android.thermometer.bodystatus.network.IBodystatusRestServer;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusStorage;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodMetaInfo;
import cn.belvatix.android.thermometer.bodystatus.storage.StatusPeriodType;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;
import cn.belvatix.android.thermometer.bodystatus.storage.TipModel;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Eager singleton: every caller shares the same storage object and the same two in-flight flags.
 */
public class BodyStatusManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static BodyStatusManager ourInstance = new BodyStatusManager();
    private final IBodystatusRestServer bodystatusRestServer = new BodystatusRestServerImpl();
    private final BodyStatusStorage storage = new BodyStatusStorage();
    /**
     * Set when getAllPeriodInfo sends its request. It is cleared on failure, on an unsuccessful
     * response, or after the storage rebuild on the PERIOD_INFO thread. While it is set, further
     * calls return at once and never message their handler.
     */
    private boolean isBuildingPeriodInfo;
    /**
     * Set just before an upload request and cleared at the start of its response or failure
     * handler, so the next step of the chain is not blocked by the guard.
     */
    private boolean isUploadingBodyStatus;

    public static BodyStatusManager getInstance() {
        return ourInstance;
    }

    /**
     * Private so that ourInstance stays the only instance.
     */
    private BodyStatusManager() {
    }

    /**
     * handler gets message 0 when the request fails or the response is unsuccessful, and message 1
     * once storage has been rebuilt. A call made while a build is in flight gets no message at
     * all.
     */
    public void getAllPeriodInfo(final Context context, final int familyMemberId,
                                 final int userType, final boolean rebuild,
                                 final LollypopHandler handler) {
        if (isBuildingPeriodInfo) {
            return;
        }
        isBuildingPeriodInfo = true;
        // The server takes the rebuild choice as an int, 1 for true and 0 for false.
        bodystatusRestServer.getPeriodInfo(context, familyMemberId, rebuild ? 1 : 0,
                new ICallback<List<PeriodInfo>>() {
                    @Override
                    public void onResponse(final List<PeriodInfo> body, Response response) {
                        if (!response.isSuccessful()) {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                            isBuildingPeriodInfo = false;
                            return;
                        }
                        // The rebuild is queued on the PERIOD_INFO pool thread, so this callback
                        // returns before storage changes. getPregnancyRate below therefore starts
                        // at once, alongside the rebuild, not after it.
                        LollypopThreadPool.getInstance().get("PERIOD_INFO").post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        storage.rebuildAllPeriodInfoModel(body, familyMemberId);
                                        if (handler != null) {
                                            handler.sendEmptyMessage(1);
                                        }
                                        // The flag is cleared before the events and the task and
                                        // tip fetches, so a new getAllPeriodInfo can start while
                                        // those are still running.
                                        isBuildingPeriodInfo = false;
                                        LollypopEventBus.post(
                                                new LollypopEvent<>(RefreshCode.PERIOD_INFO));
                                        LollypopEventBus.post(
                                                new LollypopEvent<>(RefreshCode.REPORT_VIEW));
                                        LollypopEventBus.post(
                                                new LollypopEvent<>(RefreshCode.CONCEPTION_RATE));
                                        LollypopEventBus.post(
                                                new LollypopEvent<>(RefreshCode.CD_DAY));
                                        // These run after rebuildAllPeriodInfoModel because the
                                        // SPECIFIC types read the current period's stage type from
                                        // storage. Called earlier, they could see the old periods,
                                        // or find no current period and return without fetching.
                                        getTasks(context, familyMemberId, userType,
                                                Task.TaskType.SPECIFIC_TASK);
                                        getTips(context, familyMemberId, userType,
                                                Tip.TipType.SPECIFIC_TIP);
                                    }
                                });
                        getPregnancyRate(context, familyMemberId);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        isBuildingPeriodInfo = false;
                    }
                });
    }

    /**
     * Requests conception rates as of now. A successful body is stored as JSON under today's date
     * and the logged-in user's id, not familyMemberId. Failures and unsuccessful responses are
     * dropped and no event is posted.
     */
    private void getPregnancyRate(final Context context, int familyMemberId) {
        int timestamp = TimeUtil.getTimestamp(System.currentTimeMillis());
        bodystatusRestServer.getConceptionRate(context, familyMemberId, timestamp,
                new ICallback<List<ConceptionRate>>() {
                    @Override
                    public void onResponse(List<ConceptionRate> body, Response response) {
                        if (response.isSuccessful()) {
                            storage.setConceptionRate(context, new Date(),
                                    AuthorizationManager.getInstance(context).getUserId(),
                                    GsonUtil.getGson().toJson(body));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * For SPECIFIC_TASK the stage type comes from the current period's metadata. If there is no
     * current period or no metadata, no request is made. Every other task type sends stage type 0.
     * taskType must not be null, because equals is called on it.
     */
    public void getTasks(final Context context, final int familyMemberId,
                         final int userType, final Task.TaskType taskType) {
        int stageType = 0;
        if (taskType.equals(Task.TaskType.SPECIFIC_TASK)) {
            PeriodInfoModel currentPeriod = getCurrentPeriod(new Date(), familyMemberId);
            if (currentPeriod == null) {
                return;
            }
            PeriodMetaInfo periodMetaInfo = storage.getMetaInfo(currentPeriod);
            if (periodMetaInfo == null) {
                return;
            }
            stageType = periodMetaInfo.getStageType();
        }
        bodystatusRestServer.getTasks(context, taskType.getValue(), userType, stageType,
                CommonUtil.getLanguage(context), new ICallback<List<Task>>() {
                    @Override
                    public void onResponse(List<Task> body, Response response) {
                        if (response.isSuccessful()) {
                            // Stored tasks for this member and type are updated before TASKS is
                            // posted, so listeners that reload see the new data.
                            storage.updateTasks(body, familyMemberId, taskType);
                            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.TASKS));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * Works like getTasks: the stage type is looked up only for SPECIFIC_TIP, and the method
     * returns early when the current period or its metadata is missing.
     */
    public void getTips(final Context context, final int familyMemberId,
                        final int userType, final Tip.TipType tipType) {
        int stageType = 0;
        if (tipType.equals(Tip.TipType.SPECIFIC_TIP)) {
            PeriodInfoModel currentPeriod = getCurrentPeriod(new Date(), familyMemberId);
            if (currentPeriod == null) {
                return;
            }
            PeriodMetaInfo periodMetaInfo = storage.getMetaInfo(currentPeriod);
            if (periodMetaInfo == null) {
                return;
            }
            stageType = periodMetaInfo.getStageType();
        }
        bodystatusRestServer.getTips(context, tipType.getValue(), userType, stageType,
                CommonUtil.getLanguage(context), new ICallback<List<Tip>>() {
                    @Override
                    public void onResponse(List<Tip> body, Response response) {
                        if (response.isSuccessful()) {
                            // Tips are stored by type alone. familyMemberId only chooses the stage
                            // type above.
                            storage.updateTips(body, tipType);
                            LollypopEventBus.post(
                                    new LollypopEvent<>(RefreshCode.HEALTH_TIPS));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * Changes the caller's journal in place, setting member, user and the current time, before
     * sending it. The server's outcome is ignored, so a failed send leaves no trace here.
     */
    public void putJournal(Context context, int userId, int familyMemberId, Journal journal) {
        journal.setFamilyMemberId(familyMemberId);
        journal.setTimestamp(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
        journal.setUserId(userId);
        bodystatusRestServer.putJournal(context, journal, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Reports a view of one tip by its id. The response and any failure are ignored.
     */
    public void tipView(final Context context, TipModel tipModel) {
        bodystatusRestServer.tipView(context, tipModel.getTipId(), new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Reports a like by tip id, and ignores the outcome the same way tipView does.
     */
    public void tipLike(final Context context, TipModel tipModel) {
        bodystatusRestServer.tipLike(context, tipModel.getTipId(), new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Reads what getPregnancyRate stored, which is keyed by user id, not by family member.
     */
    public int getConceptionRateTimestamp(final Context context, int userId) {
        return storage.getConceptionRateTimestamp(context, userId);
    }

    public List<ConceptionRate> getConceptionRateList(Context context, int userId) {
        return storage.getConceptionRateList(context, userId);
    }

    /**
     * Changes local storage only. Nothing is sent until uploadBodyStatus picks up pending records.
     */
    public void updateBodyStatus(int familyMemberId, Date date, BodyStatus.StatusType type,
                                 String detail, boolean makeZero) {
        storage.updateBodyStatus(familyMemberId, date, type, detail, makeZero);
    }

    public void updateBodyStatusAfterUpload(int familyMemberId,
                                            int timestamp, int createTime, int userId,
                                            BodyStatus.StatusType statusType, String detail,
                                            boolean isUpload) {
        storage.updateBodyStatusAfterUpload(familyMemberId, timestamp, createTime, userId,
                statusType, detail, isUpload);
    }

    public void updateBodyStatus(BodyStatusModel model) {
        storage.updateBodyStatus(model);
    }

    /**
     * The date is first cut back to the start of its day and then turned into a timestamp. Any two
     * times on the same day, such as 08:00 and 14:30, therefore give the same key and the same
     * records.
     */
    public List<BodyStatusModel> getAllBodyStatus(int familyMemberId, Date date) {
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        return storage.getOneDayBodyStatusModel(timestamp, familyMemberId);
    }

    /**
     * Skips the isUploadingBodyStatus guard and never marks local records as uploaded. The
     * caller's callback alone sees the result.
     */
    public void uploadBodyStatusDirect(Context context, int familyMemberId, BodyStatus bodyStatus,
                                       ICallback<Void> callback) {
        bodystatusRestServer.uploadBodyStatus(context, familyMemberId, bodyStatus, callback);
    }

    /**
     * Sends the given list as is. Like uploadBodyStatusDirect, it changes no local upload state.
     */
    public void uploadBodyStatusList(Context context, int familyMemberId, List<BodyStatus>
            bodyStatusList, ICallback<Void> callback) {
        bodystatusRestServer.uploadBodyStatusList(context, familyMemberId, bodyStatusList,
                callback);
    }

    /**
     * Sends one pending record. After a success it marks that record uploaded and calls itself for
     * the next, and it posts UPLOAD_BODY_STATUS_SUC once none are left. If nothing is pending when
     * first called, no request is made and no success event is posted.
     */
    public void uploadBodyStatus(final Context context) {
        if (isUploadingBodyStatus) {
            return;
        }
        // The pending check comes before the flag is set, so an empty queue leaves the flag false.
        final BodyStatusModel bodyStatus = storage.getNeedUpload();
        if (bodyStatus == null) {
            return;
        }
        isUploadingBodyStatus = true;
        bodystatusRestServer.uploadBodyStatus(context, bodyStatus.getFamilyMemberId(),
                storage.createServerBodyStatus(bodyStatus), new ICallback<Void>() {
                    @Override
                    public void onResponse(Void body, Response response) {
                        isUploadingBodyStatus = false;
                        // An unsuccessful response ends this chain; the record stays pending for
                        // the next call.
                        if (response.isSuccessful()) {
                            // The uploaded mark is saved before getNeedUpload is queried again, so
                            // that query sees this record as done.
                            bodyStatus.setIsUpload(true);
                            bodyStatus.save();
                            BodyStatusModel bodyStatusModel =
                                    storage.getNeedUpload();
                            if (bodyStatusModel == null) {
                                LollypopEventBus.post(new LollypopEvent<>
                                        (RefreshCode.UPLOAD_BODY_STATUS_SUC));
                                return;
                            }
                            // Reached while more records wait, which starts the next upload.
                            uploadBodyStatus(context);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failure only clears the flag. There is no retry, and the record stays
                        // pending until the next call.
                        isUploadingBodyStatus = false;
                    }
                });
    }

    /**
     * Converts each local model to its server form, in list order, and sends them with the old
     * family id. An empty list sends an empty list. Local records are not changed here.
     */
    public void changeFamilyId(Context context, final int oldFamilyId,
                               List<BodyStatusModel> bodyStatusModelList, ICallback<Void> callback) {
        List<BodyStatus> bodyStatusList = new ArrayList<BodyStatus>();
        for (BodyStatusModel bodyStatusModel : bodyStatusModelList) {
            BodyStatus bodyStatus = storage.createServerBodyStatus(bodyStatusModel);
            bodyStatusList.add(bodyStatus);
        }
        bodystatusRestServer.changeFamilyId(context, oldFamilyId, bodyStatusList, callback);
    }

    /**
     * Period changes apply to local storage only. No request is made.
     */
    public void changePeriod(int familyMemberId, int length, Date periodFirstday,
                             StatusPeriodType statusPeriodType, boolean flag) {
        storage.changePeriod(familyMemberId, length, periodFirstday, statusPeriodType,
                flag);
    }

    public boolean isPeriodStart(Date date, int familyMemberId) {
        return storage.isPeriodStart(date, familyMemberId);
    }

    public boolean isPeriodEnd(Date date, int familyMemberId) {
        return storage.isPeriodEnd(date, familyMemberId);
    }

    public boolean isMenstruationDay(Date date, final int familyMemberId) {
        return storage.isMenstruationDay(date, familyMemberId);
    }

    public BodyStatusModel getBodyStatus(final int familyMemberId, Date date,
                                         final BodyStatus.StatusType type) {
        return storage.getBodyStatus(familyMemberId, date, type);
    }

    public void syncDataWithServer(Context context, final Callback cb) {
        // end is the current time as an int timestamp. The request takes an end point and a span
        // length, so interval is the distance from the fixed start to end and grows with each
        // call.
        int end = TimeUtil.getTimestamp(System.currentTimeMillis());
        // span back to 1999-01-01 00:00 (UTC+8)
        int interval = end - 915120000;
        bodystatusRestServer.getAllBodyStatusReport(context, end,
                interval, new ICallback<List<BodyStatus>>() {
                    @Override
                    public void onResponse(final List<BodyStatus> body, Response response) {
                        // cb may be null, and then an unsuccessful response reports nothing. When
                        // cb is set it receives false and null.
                        if (!response.isSuccessful()) {
                            if (cb != null) {
                                cb.doCallback(false, null);
                            }
                        } else {
                            // Saving runs on the named pool thread. RECORD and REPORT_VIEW are
                            // posted after saveCoveringOldData returns, whether or not the save
                            // succeeded. A network failure reports false to cb.
                            LollypopThreadPool.getInstance().get("BODY_STATUS").post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // On this path cb is handed to storage, so what cb
                                            // receives after a successful response is up to
                                            // saveCoveringOldData.
                                            storage.saveCoveringOldData(body, cb);
                                            LollypopEventBus.post(
                                                    new LollypopEvent<>(
                                                            RefreshCode.RECORD));
                                            LollypopEventBus.post(
                                                    new LollypopEvent<>(
                                                            RefreshCode.REPORT_VIEW));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (cb != null) {
                            cb.doCallback(false, null);
                        }
                    }
                });
    }

    public int fromNextPeriodDay(Date date, final int familyMemberId) {
        return storage.fromNextPeriodDay(date, familyMemberId);
    }

    public int fromNextFertile(Date date, final int familyMemberId) {
        return storage.fromNextFertile(date, familyMemberId);
    }

    public PeriodInfoModel getTheLast(final int familyMemberId) {
        return storage.getTheLast(familyMemberId);
    }

    public boolean isFertileDay(Date date, final int familyMemberId) {
        return storage.isFertileDay(date, familyMemberId);
    }

    public boolean isOvulationDay(Date date, final int familyMemberId) {
        return storage.isOvulationDay(date, familyMemberId);
    }

    /**
     * getTasks and getTips call this with the current date to find the period whose stage type
     * they send.
     */
    public PeriodInfoModel getCurrentPeriod(Date date, int familyMemberId) {
        return storage.getCurrentPeriod(date, familyMemberId);
    }

    public int getCdDay(Date date, int familyMemberId) {
        return storage.getCdDay(date, familyMemberId);
    }

    /**
     * Passes the checked state to storage.checkTasks for the tasks that match this member, task
     * type and status type.
     */
    public void setChecked(int familyMemberId, Task.TaskType taskType, BodyStatus.StatusType
            statusType, boolean checked) {
        storage.checkTasks(familyMemberId, taskType, statusType, checked);
    }

    /**
     * Returns every record still waiting to upload, the same set uploadBodyStatus works through
     * one at a time.
     */
    public List<BodyStatusModel> getAllNeedUpload() {
        return storage.getAllNeedUpload();
    }

    public List<BodyStatusModel> getAllData(int userId) {
        return storage.getAllData(userId);
    }

    public List<BodyStatusModel> getBodyStatusListByType(int familyMemberId, int type,
                                                         int start, int end) {
        return storage.getBodyStatusListByType(familyMemberId, type, start, end);
    }

    public int getUnUploadedDays(int familyMemberId) {
        return storage.getUnUploadedDays(familyMemberId);
    }

    public List<TaskModel> getTasks(int familyMemberId, Task.TaskType taskType) {
        return storage.getTasks(familyMemberId, taskType);
    }

    public List<TipModel> getTips(Tip.TipType tipType) {
        return storage.getTips(tipType);
    }

    public List<TipModel> getTipListFromDbByTimestamp(final int time) {
        return storage.getTipListFromDbByTimestamp(time);
    }

    /**
     * Takes a detail that is either one result object or a list of them. An object that parses to
     * non-null is returned unchanged. A list that is null or empty gives "". Otherwise the list is
     * reversed, and the first entry whose type is above UNKNOWN is returned as a single-object
     * JSON string.
     */
    public String getActualOvulationTestResult(String detail) {
        try {
            OvulationTestResult ovulationTestResult =
                    GsonUtil.getGson().fromJson(detail, OvulationTestResult.class);
            // A JSON array makes this object parse throw. The exception is caught and printed, and
            // the list parse below is tried next.
            if (ovulationTestResult != null) {
                return detail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<OvulationTestResult> resList = null;
        try {
            resList = GsonUtil.getGson().fromJson(detail,
                    new TypeToken<List<OvulationTestResult>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resList == null || resList.size() == 0) {
            return "";
        }
        // After the reverse, the latest-added entries come first. For stored [A unknown, B set, C
        // unknown] the order is C, B, A and B is chosen. If all three were unknown, C, the last
        // stored, would be chosen instead.
        resList = CommonUtil.reverseList(resList);
        OvulationTestResult remainingItem = null;
        for (OvulationTestResult ovulationTestResult : resList) {
            // Only values strictly above UNKNOWN's count as a real result. UNKNOWN itself marks a
            // removed entry.
            if (ovulationTestResult.getResultType() > OvulationTestResult.ResultType.UNKNOWN
                    .getValue()) {
                remainingItem = ovulationTestResult;
                break;
            }
        }
        if (remainingItem == null) {
            remainingItem = resList.get(0);
        }
        detail = GsonUtil.getGson().toJson(remainingItem);
        return detail;
    }

    /**
     * Returns null unless the record is an OVULATION_TEST. Otherwise it returns a copy whose
     * detail is cut down to one chosen result, or "" if the detail could not be parsed. The
     * original model is neither changed nor saved.
     */
    public BodyStatusModel getActualOvulationTestResult(BodyStatusModel bodyStatus) {
        if (bodyStatus.getType() != BodyStatus.StatusType.OVULATION_TEST.getValue()) {
            return null;
        }
        String newDetail = getActualOvulationTestResult(bodyStatus.getDetail());
        BodyStatusModel geneBodyStatus = bodyStatus.generateModelCopy();
        geneBodyStatus.setDetail(newDetail);
        return geneBodyStatus;
    }

    /**
     * If the detail is a single object, its type is set to UNKNOWN and saved, and the list parse
     * that follows then fails and returns. If the detail is a list, the object parse throws before
     * anything is saved, and the list is handled below.
     */
    public void removeTestResult(BodyStatusModel bodyStatus, OvulationTestResult
            ovulationTestResult) {
        try {
            OvulationTestResult ovulationTestOrg =
                    GsonUtil.getGson().fromJson(bodyStatus.getDetail(),
                            OvulationTestResult.class);
            if (ovulationTestOrg != null) {
                ovulationTestOrg.setResultType(OvulationTestResult.ResultType.UNKNOWN.getValue());
            }
            bodyStatus.setDetail(GsonUtil.getGson().toJson(ovulationTestOrg));
            bodyStatus.setIsUpload(false);
            bodyStatus.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<OvulationTestResult> resList = null;
        try {
            resList = GsonUtil.getGson().fromJson(bodyStatus.getDetail(),
                    new TypeToken<List<OvulationTestResult>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resList == null || resList.size() == 0) {
            return;
        }
        // Only the first entry with a matching timestamp is reset. Entries are marked UNKNOWN
        // rather than removed, and readers here skip or pass over UNKNOWN entries.
        for (OvulationTestResult result : resList) {
            if (result.getTimestamp() == ovulationTestResult.getTimestamp()) {
                result.setResultType(OvulationTestResult.ResultType.UNKNOWN.getValue());
                break;
            }
        }
        // The list is saved and marked pending even when no timestamp matched, so the next upload
        // sends it again.
        bodyStatus.setDetail(GsonUtil.getGson().toJson(resList));
        bodyStatus.setIsUpload(false);
        bodyStatus.save();
    }

    /**
     * After this call the detail is always stored as a list. A single object {A} becomes [A, new],
     * a list [A, B] becomes [A, B, new], and a detail that parses as neither becomes [new]. The
     * record is then marked pending and saved.
     */
    public void addTestResult(BodyStatusModel bodyStatus,
                              OvulationTestResult ovulationTestResult) {
        List<OvulationTestResult> resList = null;
        try {
            OvulationTestResult orgOvulationTestResult =
                    GsonUtil.getGson().fromJson(bodyStatus.getDetail(), OvulationTestResult.class);
            if (orgOvulationTestResult != null) {
                resList = new LinkedList<>();
                resList.add(orgOvulationTestResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resList == null) {
            try {
                resList = GsonUtil.getGson().fromJson(bodyStatus.getDetail(),
                        new TypeToken<List<OvulationTestResult>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resList == null) {
            resList = new LinkedList<>();
        }
        resList.add(ovulationTestResult);
        bodyStatus.setDetail(GsonUtil.getGson().toJson(resList));
        bodyStatus.setIsUpload(false);
        bodyStatus.save();
    }

    /**
     * Returns a one-element list for a single-object detail, or the parsed list otherwise. Returns
     * null when neither form parses. The list is newly parsed, so changing it does not change the
     * model.
     */
    public List<OvulationTestResult> getOvulationResult(BodyStatusModel bodyStatus) {
        List<OvulationTestResult> resList = null;
        try {
            OvulationTestResult ovulationTestResult =
                    GsonUtil.getGson().fromJson(bodyStatus.getDetail(), OvulationTestResult.class);
            if (ovulationTestResult != null) {
                resList = new LinkedList<>();
                resList.add(ovulationTestResult);
                return resList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resList = GsonUtil.getGson().fromJson(bodyStatus.getDetail(),
                    new TypeToken<List<OvulationTestResult>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resList;
    }

    /**
     * Uses only the first OVULATION_TEST record of that day and drops its UNKNOWN entries. Returns
     * null when the day has no records, no ovulation record, or a detail that cannot be parsed.
     * Returns an empty list when every entry is UNKNOWN.
     */
    public List<OvulationTestResult> getOneDayOvulationResult(final int familyMemberId,
                                                              final long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        // timeStamp is in milliseconds here, unlike the int timestamps used elsewhere in this
        // class.
        calendar.setTimeInMillis(timeStamp);
        List<BodyStatusModel> models = getAllBodyStatus(familyMemberId, calendar.getTime());
        if (models == null) {
            return null;
        }
        List<OvulationTestResult> ovulationTestResultList =
                new ArrayList<OvulationTestResult>();
        for (BodyStatusModel model : models) {
            if (model.getType() == BodyStatus.StatusType.OVULATION_TEST.getValue()) {
                List<OvulationTestResult> tempList = getOvulationResult(model);
                if (tempList == null) {
                    return null;
                }
                for (OvulationTestResult result : tempList) {
                    if (result.getResultType() != OvulationTestResult.ResultType.UNKNOWN
                            .getValue()) {
                        ovulationTestResultList.add(result);
                    }
                }
                return ovulationTestResultList;
            }
        }
        return null;
    }

    /**
     * desc is passed to storage unchanged and picks the sort direction of the returned periods.
     */
    public List<PeriodInfoModel> getAllPeriodInfoModel(int familyMemberId, boolean desc) {
        return storage.getAllPeriodInfoModel(familyMemberId, desc);
    }

    /**
     * Clears storage's cached period info, so later period lookups go back to what storage has
     * saved.
     */
    public void clearPeriodInfoCache() {
        storage.clearPeriodInfoCache();
    }

    public PeriodMetaInfo getMetaInfo(PeriodInfoModel currentPeriod) {
        return storage.getMetaInfo(currentPeriod);
    }

    /**
     * where and orderBy are passed to storage unchanged, so callers must write them in the form
     * storage expects.
     */
    public List<BodyStatusModel> getCustomList(String where, String orderBy) {
        return storage.getCustomList(where, orderBy);
    }

    public BodyStatusModel getCustom(String where, String orderBy) {
        return storage.getCustom(where, orderBy);
    }

    /**
     * Deletes whatever records storage matches with this where string. No event is posted and
     * nothing is sent to the server.
     */
    public void deleteCustom(String where) {
        storage.deleteCustom(where);
    }
}
