/*
 * Connects the signed-in user to the RongIMClient messaging service. init must run first: it
 * stores the context and a Handler on the main looper, and every later call uses them.
 * connectImServer initialises the client, then takes the stored IM token or fetches one through
 * MicroClassManager, saves a fetched token via UserBusinessManager, and posts connect to the main
 * thread. connect reports through the callback: true after saving the IM user id, and false on an
 * error or on a token still rejected after one refresh.
 */
package cn.belvatix.android.thermometer.microclass;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

public class BelvatixMicroClass {
    private static Context context;
    /**
     * Set once a rejected token has been refreshed during the current connectImServer run, which
     * stops a second refresh.
     */
    private static boolean hasRongConnectAttempt;
    private static Handler mainHandler;

    public static void init(Context ctx) {
        context = ctx;
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * it will get im token then connect im server if token is empty or get user id when connect
     *
     * @param cb result
     */
    public static void connectImServer(final Callback cb) {

        // Cleared on every call so that each connection attempt may refresh the token once.
        hasRongConnectAttempt = false;
        initImServer();

        // TextUtils.isEmpty also treats a null token as missing.
        if (TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getImToken())) {
            // 尝试获取im token
            MicroClassManager.getInstance().getMcToken(context, UserBusinessManager.getInstance().getUserId(), new Callback() {
                @Override
                public void doCallback(Boolean result, final Object obj) {
                    if (result) {
                        // A new UserModel carrying only the token is handed to updateUserInfo,
                        // with no completion callback.
                        UserModel userModel = new UserModel();
                        userModel.setImToken(obj.toString());
                        UserBusinessManager.getInstance().updateUserInfo(context, userModel, null);
                        // Posting runs connect on the main looper, whatever thread delivered this
                        // callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connect(obj.toString(), cb);
                            }
                        });
                    } else {
                        // A failed fetch ends the attempt without connecting.
                        cb.doCallback(false, null);
                    }
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect(UserBusinessManager.getInstance().getUserModel().getImToken(), cb);
                }
            });
        }
    }

    private static void initImServer() {
        // The client is initialised only in the app's main process or in the io.rong.push process.
        // In any other process init is skipped, but the message type and the status listener are
        // still registered.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(context.getApplicationContext()))) {
            String appKey;
            if (BelvatixNetwork.getInstance().isDebugType(context)) {
                appKey = Constants.RONG_YUN_DEBUG_KEY;
                Logger.d("connect debug key");
            } else {
                appKey = Constants.RONG_YUN_RELEASE_KEY;
                Logger.d("connect release key");
            }

            RongIMClient.init(context, appKey);
        }
        try {
            // Registers MicroClassCustomMessage with the client. A missing annotation is only
            // printed.
            RongIMClient.registerMessageType(MicroClassCustomMessage.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
        RongIMClient.setConnectionStatusListener(new MyConnectStatusListener());
    }

    private static void connect(String imToken, final Callback cb) {
        // Outside the main process nothing connects, and cb is never invoked.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext()))) {
            RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A bad token is refreshed once. A second bad token reports false. A failed
                    // refresh reports false.
                    if (hasRongConnectAttempt) {
                        cb.doCallback(false, null);
                    } else {
                        hasRongConnectAttempt = true;
                        Logger.d("token incorrect, refresh token");
                        // The refreshed token is saved and then retried by calling connect
                        // directly, not through mainHandler.
                        MicroClassManager.getInstance().refreshMcToken(context, UserBusinessManager.getInstance().getUserId(), new Callback() {
                            @Override
                            public void doCallback(Boolean innerResult, final Object obj) {
                                if (innerResult) {
                                    Logger.d("refresh token success");
                                    UserModel userModel = new UserModel();
                                    userModel.setImToken(obj.toString());
                                    UserBusinessManager.getInstance().updateUserInfo(context, userModel, null);
                                    connect(obj.toString(), cb);
                                } else {
                                    cb.doCallback(false, null);
                                }
                            }
                        });
                        Logger.d("LoginActivity", "--onTokenIncorrect");
                    }
                }

                @Override
                public void onSuccess(String s) {

                    Logger.d("received userId: " + s);

                    UserModel userModel = new UserModel();
                    userModel.setImUserId(s);
                    // Writes the received id into the user model already held by
                    // UserBusinessManager, before success is reported.
                    UserBusinessManager.getInstance().getUserModel().update(userModel);

                    cb.doCallback(true, null);

                    Logger.d("LoginActivity", "--onSuccess---" + s);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("LoginActivity", "--onError" + errorCode);

                    cb.doCallback(false, null);
                }
            });
        }
    }

    /**
     * Finds the name of the running process whose pid matches this one. It returns null when none
     * matches, which makes both process checks above false.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Only logs connection status changes.
     */
    private static class MyConnectStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            Logger.d("connection status changed to: " + connectionStatus.getMessage());
        }
    }
}
