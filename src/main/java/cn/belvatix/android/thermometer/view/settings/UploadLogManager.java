/*
 * Singleton that uploads the newest file in the app's log directory with the Qiniu UploadManager
 * and reports to the caller's handler through messages whose what is one of the four codes.
 * uploadLog first writes pending temperature and body-status records into the log through Logger,
 * then checks the directory. After a 3-second delay it asks StatisticsManager for an upload token
 * and file key; with them the most recently modified file is put to storage and deleted on
 * success. The handler lives in a shared field, so only the one from the latest uploadLog call
 * receives messages.
 */
package cn.belvatix.android.thermometer.view.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.LogType;
import cn.belvatix.be.model.UserLogUploadInfo;

import com.basic.thread.LollypopHandler;
import com.basic.util.Callback;
import com.basic.util.Constants;
import com.basic.util.FileUtils;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UploadLogManager {

    private static final UploadLogManager ourInstance = new UploadLogManager();


    /**
     * Message codes: PERCENT carries the progress value in obj, the others send a null obj.
     */
    public static final int FAIL = -1;
    public static final int SUC = 1;
    public static final int PERCENT = 0;
    public static final int NO_LOG = -2;
    private LollypopHandler belvatixHandler;


    public static UploadLogManager getInstance() {
        return ourInstance;
    }

    private UploadLogManager() {
    }

    public void uploadLog(Context context, LollypopHandler handler) {

        // Replaces any earlier handler, so an upload still running from a previous call reports to
        // this one.
        this.belvatixHandler = handler;

        // write pending records to the log
        saveDatabaseToLog();

        File logs = new File(Constants.getLogPath(context));
        // listFiles gives null when the path is not a readable directory; that case and an empty
        // directory both report NO_LOG.
        if (null == logs.listFiles()) {
            sendMsg(NO_LOG, null);
        } else {
            int total = logs.listFiles().length;
            if (total == 0) {
                sendMsg(NO_LOG, null);
            } else {
                doUploadLogs(context);
            }
        }

    }

    private void doUploadLogs(final Context context) {
        // The Handler binds to the calling thread's looper, so uploadLog must be called on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Requests a DEBUG-type token for the current user; a failed request reports FAIL.
                StatisticsManager.getInstance().getUploadLogToken(context, UserBusinessManager.getInstance().getUserId(), LogType.DEBUG, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        if (result) {
                            UserLogUploadInfo userLogUploadInfo = (UserLogUploadInfo) obj;
                            chooseLogToUpload(context, userLogUploadInfo);
                        } else {
                            sendMsg(FAIL, null);
                        }
                    }
                });

            }
        }, 3000);
    }


    /**
     * Writes each pending record's toString on its own line as one info-level log entry; with no
     * pending records an empty string is logged.
     */
    private void saveDatabaseToLog() {

        List<TemperatureModel> bbts = TemperatureManager.getInstance().getNeedUploadData();

        StringBuilder sb = new StringBuilder();
        for (TemperatureModel bbt : bbts) {
            sb.append(bbt.toString()).append("\n");
        }

        List<BodyStatusModel> bodyStatuses = BodyStatusManager.getInstance().getAllNeedUpload();
        for (BodyStatusModel bodyStatus : bodyStatuses) {
            sb.append(bodyStatus.toString()).append("\n");
        }

        Logger.i(sb.toString());
    }


    private void chooseLogToUpload(Context context, UserLogUploadInfo userLogUploadInfo) {
        File logs = new File(Constants.getLogPath(context));

        File chooseFile = null;
        // Lists the directory again after the delay and keeps the file with the greatest
        // lastModified; on a tie the one listed first stays. Example: files modified at 100 and
        // 200 give the one at 200.
        for (File file : logs.listFiles()) {
            if (null == chooseFile) {
                chooseFile = file;
            } else if (file.lastModified() > chooseFile.lastModified()) {
                chooseFile = file;
            }
        }
        assert chooseFile != null;
        upload(userLogUploadInfo, chooseFile);

    }

    private void upload(UserLogUploadInfo userLogUploadInfo, final File chooseFile) {
        // Both the storage key and the token come from the server's reply, not from the local file
        // name.
        String key = userLogUploadInfo.getFileName();
        String token = userLogUploadInfo.getUploadToken();

        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        uploadManager.put(chooseFile.getAbsolutePath(), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // SUC is sent before the delete; only the uploaded file is removed and older logs
                // remain.
                if (info.isOK()) {
                    sendMsg(SUC, null);
                    FileUtils.delete(chooseFile);
                } else {
                    sendMsg(FAIL, null);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                sendMsg(PERCENT, percent);
            }
        }, null));
    }


    private void sendMsg(int what, Object object) {
        // With no handler set, messages are dropped.
        if (null != belvatixHandler) {
            // Message.obtain reuses a pooled message instead of allocating one each time.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = object;
            belvatixHandler.sendMessage(msg);
        }
    }
}
