/*
 * Uploads a file, given as bytes or as a path, to Qiniu cloud storage. Each upload takes two
 * steps: the business server is asked for upload info holding the target file name and an upload
 * token, then a Qiniu UploadManager sends the data under that name from the pool thread named
 * QINIU. Progress goes to the caller's Handler as messages carrying the percentage, and the result
 * goes to the caller's Callback as true with the stored key or false with null. The two
 * uploadFiles overloads, like the two startUpload overloads, differ only in the data source.
 */
package cn.belvatix.android.thermometer.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.belvatix.android.thermometer.business.network.BusinessServerImpl;
import cn.belvatix.android.thermometer.business.network.IBusinessRestServer;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.UploadInfo;

import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class RemoteFileStorageManager {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to obtain it.
     */
    private static RemoteFileStorageManager ourInstance = new RemoteFileStorageManager();
    private final IBusinessRestServer remoteFileStorageRestServer;

    public static RemoteFileStorageManager getInstance() {
        return ourInstance;
    }

    private RemoteFileStorageManager() {
        remoteFileStorageRestServer = new BusinessServerImpl();
    }

    /**
     * A failure to get upload info, whether an error status or a network failure, reports false
     * with null and nothing is uploaded.
     */
    public void uploadFiles(Context context, final byte[] data, final int userId, final int fileType, final Handler handler, final Callback cb) {
        // to get upload info
        getUploadInfo(context, userId, fileType, new ICallback<UploadInfo>() {
            @Override
            public void onResponse(final UploadInfo body, Response response) {
                if (!response.isSuccessful()) {
                    cb.doCallback(false, null);
                } else {
                    // start upload file
                    LollypopThreadPool.getInstance().get("QINIU").post(new Runnable() {
                        @Override
                        public void run() {
                            startUpload(data, body, fileType, handler, cb);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, null);
            }
        });
    }

    public void uploadFiles(Context context, final String path, final int userId, final int fileType, final Handler handler, final Callback cb) {
        //to get upload info
        getUploadInfo(context, userId, fileType, new ICallback<UploadInfo>() {
            @Override
            public void onResponse(final UploadInfo body, Response response) {
                if (!response.isSuccessful()) {
                    cb.doCallback(false, null);
                } else {
                    // start upload file
                    LollypopThreadPool.getInstance().get("QINIU").post(new Runnable() {
                        @Override
                        public void run() {
                            startUpload(path, body, fileType, handler, cb);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, null);
            }
        });
    }

    private void startUpload(final String path, final UploadInfo uploadInfo, int fileType, final Handler handler, final Callback cb) {
        String key = uploadInfo.getFileName();
        String token = uploadInfo.getUploadToken();

        // A new UploadManager is built for each upload, using the configuration from
        // RestServerAPI.
        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        uploadManager.put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success the callback receives the key Qiniu reports for the finished upload;
                // any other outcome reports false with null.
                if (info.isOK()) {
                    cb.doCallback(true, key);
                } else {
                    cb.doCallback(false, null);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Each progress update sends a message whose what field is 0 and whose obj holds
                // the percentage as a Double, so the Handler passed in must not be null.
                Message msg = Message.obtain();
                msg.obj = percent;
                handler.sendMessage(msg);
            }
        }, null));
    }

    private void startUpload(final byte[] data, final UploadInfo uploadInfo, final int fileType, final Handler handler, final Callback cb) {
        String key = uploadInfo.getFileName();
        String token = uploadInfo.getUploadToken();

        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    cb.doCallback(true, key);
                } else {
                    cb.doCallback(false, null);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Message msg = Message.obtain();
                msg.obj = percent;
                handler.sendMessage(msg);
            }
        }, null));
    }

    /**
     * Public so callers can fetch upload info without uploading; it only forwards to the business
     * server.
     */
    public void getUploadInfo(Context context, int userId, int type, ICallback<UploadInfo> callback) {
        remoteFileStorageRestServer.getUploadInfo(context, userId, type, callback);
    }
}
