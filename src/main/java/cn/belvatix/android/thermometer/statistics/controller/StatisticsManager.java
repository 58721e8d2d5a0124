/*
 * Counts server-communication failures per statistics type in one shared in-memory list and
 * uploads them for a family member. Failed responses seen by the network interceptor feed
 * addStatisticsType. uploadStatisticsInfoReport stamps the current entries, appends any list
 * stored after an earlier failed upload, and sends everything in one request. On success the
 * stored copy is blanked and the list cleared. On failure the whole list is saved as JSON in a
 * per-family-member preferences file and then cleared, so the next upload retries it. It also
 * stores a failure-hint time and fetches a log-upload token.
 */
package cn.belvatix.android.thermometer.statistics.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.statistics.network.IStatisticsRestServer;
import cn.belvatix.android.thermometer.statistics.network.StatisticsRestServerImpl;
import cn.belvatix.be.model.LogType;
import cn.belvatix.be.model.StatisticsInfo;
import cn.belvatix.be.model.UserLogUploadInfo;

import com.basic.thread.LollypopHandler;
import com.basic.util.Callback;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class StatisticsManager {

    /**
     * The instance is created eagerly, so every caller, including the interceptor, adds counts to
     * this one list.
     */
    private static StatisticsManager ourInstance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return ourInstance;
    }

    private StatisticsManager() {
    }

    /**
     * Holds at most one entry per type value. Counts build up until an upload outcome, or
     * initList, clears the list.
     */
    private final List<StatisticsInfo> statisticsInfoList = new ArrayList<>();

    private final IStatisticsRestServer restServer = new StatisticsRestServerImpl();

    /**
     * Used both as the prefix of the preferences file name and as the key inside that file. For
     * family member 7, the file is "STATISTICS_INFO_FAILURE_REPORT7".
     */
    private static final String STATISTICS_INFO_FAILURE_REPORT= "STATISTICS_INFO_FAILURE_REPORT";

    /**
     * One file and one key shared by all family members, unlike the failure report.
     */
    private static final String STATISTICS_INFO_HINT_TIME= "STATISTICS_INFO_HINT_TIME";

    /**
     * Drops counted failures without uploading or saving them.
     */
    public void initList() {
        statisticsInfoList.clear();
    }

    /**
     * Does a linear search on the type value and bumps the first match. Two
     * UPLOAD_TEMPERATURE_FAILURE calls leave a single entry with count 2.
     */
    public void addStatisticsType(StatisticsInfo.StatisticsType statisticsType) {
        for (StatisticsInfo statisticsInfo : statisticsInfoList) {
            if (statisticsInfo.getType() == statisticsType.getValue()) {
                statisticsInfo.setCount(statisticsInfo.getCount() + 1);
                return;
            }
        }
        // A type not yet in the list starts at count 1.
        StatisticsInfo statisticsInfo = new StatisticsInfo();
        statisticsInfo.setType(statisticsType.getValue());
        statisticsInfo.setCount(1);
        statisticsInfoList.add(statisticsInfo);
    }

    public void uploadStatisticsInfoReport(final Context context, final int familyMemberId) {
        for (StatisticsInfo statisticsInfo : statisticsInfoList) {
            // All current entries get one timestamp, taken at upload time rather than when each
            // failure happened. Stored entries are appended after this loop, so they keep their
            // saved timestamps.
            statisticsInfo.setTimestamp(TimeUtil.getTimestamp(System.currentTimeMillis()));
        }

        // merge failures saved locally by an earlier unsuccessful upload
        String oldListGson = getStatisticsInfo(context, familyMemberId);
        if (!TextUtils.isEmpty(oldListGson)) {
            // Stored entries are appended as separate items and are not merged by type, so the
            // same type can appear twice with different timestamps.
            List<StatisticsInfo> oldList = GsonUtil.getGson().fromJson(oldListGson, new TypeToken<List<StatisticsInfo>>() {
            }.getType());
            statisticsInfoList.addAll(oldList);
        }

        if (statisticsInfoList.size() > 0) {
            Logger.d(statisticsInfoList.size() + " server communication failures waiting for uploading");
            // Sends the shared list itself, not a copy, and the callback later clears that same
            // list.
            uploadStatisticsInfoReport(context, familyMemberId, statisticsInfoList, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        Logger.d("upload failure list successfully with " + statisticsInfoList.size() + " elements");
                        // Overwrites the stored list so the next upload has nothing old to merge.
                        saveStatisticsInfo(context, "", familyMemberId);
                        statisticsInfoList.clear();
                    } else {
                        // Saving, clearing and logging run in a Runnable posted to a
                        // LollypopHandler instead of inline.
                        LollypopHandler belvatixHandler = new LollypopHandler();
                        belvatixHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list already contains the merged older entries, so this JSON
                                // replaces the stored copy without duplicating it. The next call
                                // then retries all of them.
                                String gson = GsonUtil.getGson().toJson(statisticsInfoList);
                                saveStatisticsInfo(context, gson, familyMemberId);
                                statisticsInfoList.clear();
                                Logger.d("upload failure report failed, save to local");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * An error response is reported through the callback; a transport failure is reported as a
     * failure too.
     */
    private void uploadStatisticsInfoReport(Context context, int familyMenberId, List<StatisticsInfo> statisticsInfoList, final Callback cb) {
        // The response message is passed as the callback object, but the public upload method
        // above reads only the boolean.
        restServer.uploadStatistics(context, familyMenberId, statisticsInfoList, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, null);
            }
        });
    }

    private void saveStatisticsInfo(Context context, String content, int familyMemberId) {
        // The file name includes familyMemberId, so each member's pending failures are kept apart.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(STATISTICS_INFO_FAILURE_REPORT + familyMemberId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(STATISTICS_INFO_FAILURE_REPORT, content);
        editor.apply();
    }

    private String getStatisticsInfo(Context context, int familyMemberId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(STATISTICS_INFO_FAILURE_REPORT + familyMemberId, Context.MODE_PRIVATE);
        return mySharedPreferences.getString(STATISTICS_INFO_FAILURE_REPORT, "");
    }

    public void setFailureHintTime(Context context, int timestamp) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(STATISTICS_INFO_HINT_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(STATISTICS_INFO_HINT_TIME, timestamp);
        editor.apply();
    }

    public int getFailureHintTime(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(STATISTICS_INFO_HINT_TIME, Context.MODE_PRIVATE);
        // Returns 0 if no hint time has been set.
        return mySharedPreferences.getInt(STATISTICS_INFO_HINT_TIME, 0);
    }

    /**
     * On success the callback object is the UserLogUploadInfo body. On an error response or a
     * transport failure it gets false and null.
     */
    public void getUploadLogToken(Context context, int userId, LogType logType, final Callback cb) {
        restServer.getUploadLogToken(context, userId, logType, new ICallback<UserLogUploadInfo>() {
            @Override
            public void onResponse(UserLogUploadInfo body, Response response) {
                if (response.isSuccessful()) {
                    cb.doCallback(true, body);
                } else {
                    cb.doCallback(false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, null);
            }
        });
    }
}
