/*
 * Sets up the app process and routes app-wide events. onCreate does light setup on the main
 * process, then builds storage on a worker thread. The INIT_STORAGE event that follows leads to
 * followStorageSteps, which starts networking, push, Bluetooth, points, sign-in and reminder
 * modules and then posts INIT_FINISH. Event handlers turn Bluetooth readings into stored, uploaded
 * temperatures and a notification, and react to sign-in, sign-out, upload results and server error
 * codes. The foreground and background hooks start and end analytics sessions, flush data, upload
 * the session log file, and disconnect the thermometer two seconds after the app leaves the
 * foreground unless it comes back first.
 */
package cn.belvatix.android.thermometer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.passwordlock.DeblockType;
import cn.belvatix.android.passwordlock.OnDeblockListener;
import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.business.BelvatixFeedback;
import cn.belvatix.android.thermometer.business.BelvatixLog;
import cn.belvatix.android.thermometer.business.BelvatixUpgrade;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.microclass.BelvatixMicroClass;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.NetworkEvent;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.statistics.AnalyticsListener;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.statistics.controller.SessionManager;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.android.thermometer.statistics.network.Interceptor;
import cn.belvatix.android.thermometer.sys.widgets.ToastUtil;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.ui.PurposeActivity;
import cn.belvatix.android.thermometer.ui.Utils;
import cn.belvatix.android.thermometer.ui.WelcomeActivity;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.myreminder.BelvatixMyReminder;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.android.thermometer.view.settings.activity.FeedbackActivity;
import cn.belvatix.android.thermometer.wallet.points.control.PointEarnManager;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.UserLogUploadInfo;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.basic.activity.BelvatixBar;
import com.basic.application.BaseApplication;
import com.basic.controller.LanguageManager;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.thread.LollypopThreadPool;
import com.basic.thread.LollypopUIThread;
import com.basic.util.CommonUtil;
import com.basic.util.NotifyUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * isLogin and appShowFlag live on this single Application instance; the hooks and event handlers
 * below write them and read them back.
 */
public class FemometerApplication extends BaseApplication {

    /**
     * Event payload posted after followStorageSteps has returned, so listeners can wait for the
     * modules it starts; it is a plain string, so listeners match on this constant.
     */
    public static final String INIT_FINISH = "INIT_FINISH";

    /**
     * 是否登录
     */
    private boolean isLogin;

    /**
     * True between showApplication and gotoBackground; the upload-success handlers check it so
     * period info is only fetched again while the app is in the foreground.
     */
    private boolean appShowFlag;

    /**
     * Created when the application object is constructed, so it posts to that thread's looper; it
     * only carries disconnectRunnable, which gotoBackground schedules and showApplication cancels.
     */
    private final Handler handler = new Handler();

    /**
     * Links the two init phases: the storage worker posts INIT_STORAGE once BelvatixStorage is
     * ready, and only then are the modules set up that come after it. INIT_FINISH is posted after
     * followStorageSteps returns, never before.
     */
    private final OnEvent onFollowStorageEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == BelvatixStorage.StorageEvent.INIT_STORAGE) {
                followStorageSteps();
                LollypopEventBus.post(new LollypopEvent<String>(INIT_FINISH));
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced with the one LanguageManager returns, and that wrapped
        // context is what the rest of the app reaches through AppCommand.context. When the
        // receiver fires and a family member is selected (id not 0), the post-sign-in steps run
        // again; with id 0 nothing happens.
        Context context = LanguageManager.getInstance().initAttach(base, new LanguageManager.LanguageChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UserBusinessManager.getInstance().getFamilyMemberId() != 0) {
                    AppCommand.afterSignIn(context);
                }
            }
        });
        // Set before super.attachBaseContext so AppCommand.context is ready before onCreate and
        // every later callback that reads it.
        AppCommand.context = context;
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates the Application in every process of the app; other processes stop here,
        // so storage, Bluetooth, push and analytics are set up only in the main process.
        if (!isMainProcess()) {
            return;
        }
        LollypopUIThread.init();
        ToastUtil.init(this);
        initPasswordLock();
        BelvatixLog.initialize(this, "Femometer", false);
        // Registered before the worker task is posted, so the INIT_STORAGE event cannot go out
        // before anyone listens for it.
        LollypopEventBus.register(onFollowStorageEvent);
        // Storage setup runs off the main thread on a pool named INIT_STORAGE; the event is posted
        // only after initialize returns, so its handler can rely on storage being ready.
        LollypopThreadPool.getInstance().get("INIT_STORAGE").post(new Runnable() {
            @Override
            public void run() {
                BelvatixStorage.initialize(AppCommand.context);
                LollypopEventBus.post(new LollypopEvent<BelvatixStorage.StorageEvent>(BelvatixStorage.StorageEvent.INIT_STORAGE));
            }
        });

        // When online configuration data arrives, upgradeStep reads the upgrade strategy from it;
        // the analytics listener hands each reported event name to the points module.
        BelvatixStatistics.init(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY", new AVOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject data) {
                upgradeStep();
            }
        }, new AnalyticsListener() {
            @Override
            public void onEvent(String event, int value) {
                // A mapped event earns points; value is the resource it was about, such as an
                // article.
                PointEarnManager.getInstance().checkPoints(FemometerApplication.this,
                        UserBusinessManager.getInstance().getUserId(), value, event);
            }
        }, "Session");

    }

    /**
     * Registers the app ids for the three social login and share services; called from
     * followStorageSteps, after storage is ready.
     */
    private void initSNS() {
        SNS.initWeixin(this, "YOUR_WEIXIN_APP_ID");
        SNS.initQQ(this, "YOUR_QQ_APP_ID");
        SNS.initWeibo(this, "YOUR_WEIBO_APP_KEY");
    }

    /**
     * BaseApplication hook for the app coming to the foreground. It opens an analytics session for
     * the current user and marks log and session state as visible. It also cancels a Bluetooth
     * disconnect still pending from gotoBackground, so coming back within two seconds keeps the
     * thermometer connected.
     */
    @Override
    protected void showApplication() {
        AnalyticsModule.onEvent(this, new AnalyticsEvent("-----enter_app-----", AnalyticsEvent.Type.ENTER_APP));
        Logger.d("session start show application!");
        BelvatixStatistics.sessionStart(UserBusinessManager.getInstance().getUserId());
        BelvatixLog.changeAppState(true);
        SessionManager.getInstance().changeAppState(true);
        appShowFlag = true;
        StatisticsManager.getInstance().initList();
        handler.removeCallbacks(disconnectRunnable);
    }

    /**
     * Hook for the app leaving the foreground. Session end and state flags are always updated. The
     * data flush, session log upload and delayed disconnect happen only when a user model is
     * loaded; with no user, the device stays connected.
     */
    @Override
    protected void gotoBackground() {
        AnalyticsModule.onEvent(this, new AnalyticsEvent("-----leave_app-----", AnalyticsEvent.Type.LEAVE_APP));
        BelvatixLog.changeAppState(false);
        appShowFlag = false;
        SessionManager.getInstance().changeAppState(false);
        BelvatixStatistics.sessionEnd();
        if (UserBusinessManager.getInstance().getUserModel() != null) {
            uploadData();
            Logger.i("session end, upload statistics report");
            // The server reply carries the file name and upload token. Only a successful reply
            // leads to upload; on failure nothing happens and session.txt is left on disk.
            SessionManager.getInstance().upload(this, UserBusinessManager.getInstance().getUserId(), new ICallback<UserLogUploadInfo>() {
                @Override
                public void onResponse(UserLogUploadInfo body, Response response) {
                    if (response.isSuccessful()) {
                        upload(body);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
            StatisticsManager.getInstance().uploadStatisticsInfoReport(this, UserBusinessManager.getInstance().getFamilyMemberId());
            // Delayed by 2000 ms so a brief trip to the background does not drop the Bluetooth
            // link; showApplication removes this callback if the app returns first.
            handler.postDelayed(disconnectRunnable, 2000);
        }
    }

    private void initPasswordLock() {
        // Sets up the lock and asks for the password when MainActivity launches. A failed unlock
        // signs the user out rather than just refusing entry.
        PasswordManager.getInstance().init(this, 0, 4, 5);
        PasswordManager.getInstance().verifyPasswordWhenLaunch(MainActivity.class);
        PasswordManager.getInstance().setOnDeblockListener(new OnDeblockListener() {
            @Override
            public void onDeblock(DeblockType type, boolean success) {
                if (!success) {
                    AppCommand.logout(AppCommand.context);
                }
            }
        });
    }

    private void followStorageSteps() {
        // Network, push, feedback and Bluetooth are started before the event handlers that call
        // into them are registered below.
        BelvatixNetwork.getInstance().initialize(AppCommand.context, new Interceptor(), AppFlag.FEMOMETER);
        BelvatixNetwork.getInstance().setShowLogs(true);
        BelvatixPush.init(this, FeedbackActivity.class);
        BelvatixFeedback.init(this);
        BelvatixBLE.getInstance().init(this, BleAutoConnectService.class, "BONGMI", "3.1.4");
        // Handles the thermometer's measurement events; statuses other than the three below are
        // ignored.
        LollypopEventBus.register(new OnEvent() {
            @Override
            public void onReceived(LollypopEvent event) {
                if (event.getEvent() instanceof BelvatixBLEEvent) {
                    BelvatixBLEEvent belvatixBLEEvent = (BelvatixBLEEvent) event.getEvent();
                    switch (belvatixBLEEvent.getBleStatus()) {
                        case MEASURE_START:
                            // At measurement start, the device details are sent to the server for
                            // the current user.
                            DeviceManager.getInstance().uploadDeviceInfo(AppCommand.context, UserBusinessManager.getInstance().getUserId());
                            break;
                        case MEASURE_GET:
                            // For a finished reading the payload is a Temperature. It is analysed
                            // into a record for the current user and family member, uploaded,
                            // shown as a notification and counted as RecordedBBT, which is also a
                            // key in the points map.
                            Temperature temperature = (Temperature) belvatixBLEEvent.getObject();
                            TemperatureModel bbt = TemperatureManager.getInstance().analyzeTemperatureFromDevice(UserBusinessManager.getInstance().getUserId(),
                                    UserBusinessManager.getInstance().getFamilyMemberId(),
                                    AppFlag.FEMOMETER,
                                    temperature);
                            TemperatureManager.getInstance().uploadTemperature(AppCommand.context);
                            LollypopEventBus.post(new LollypopEvent<cn.belvatix.android.thermometer.temperature.RefreshCode>(cn.belvatix.android.thermometer.temperature.RefreshCode.TEM_METER));//测量数据完整业务流程走完后的通知
                            showNewTemperatureNotification(AppCommand.context, bbt);
                            BelvatixStatistics.onEvent("RecordedBBT");
                            break;
                        case MEASURE_SAMPLE_GET:
                            // Raw samples arrive as byte chunks, and each is added to the family
                            // member's data. Only when the manager reports all chunks received are
                            // the complete event posted and the upload started; until then nothing
                            // is sent.
                            TemperatureManager.getInstance().analyzeOriginalData(UserBusinessManager.getInstance().getFamilyMemberId(), (byte[]) belvatixBLEEvent.getObject());
                            if (TemperatureManager.getInstance().isReceiveSampleFinish()) {
                                LollypopEventBus.post(new LollypopEvent<BelvatixBLEEvent>(new BelvatixBLEEvent(BleCallback.BleStatus.MEASURE_SAMPLE_GET_COMPLETE, null)));
                                Logger.d("测量数据接收完毕，开始上传测量数据");
                                TemperatureManager.getInstance().uploadTemperature(AppCommand.context);
                            }
                            break;
                    }
                }
            }
        });

        // From here on, every activity resume and pause is forwarded to analytics.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        initPoints();
        initSNS();
        BelvatixMicroClass.init(this);
        BelvatixSignUp.initialize(PurposeActivity.class, MainActivity.class, "YOUR_WEIBO_APP_KEY", "YOUR_WEIXIN_APP_ID", "YOUR_QQ_APP_ID");
        BelvatixSignUp.setSyncData(new FemometerSyncData());
        BelvatixMyReminder.initialize(this, WelcomeActivity.class, R.drawable.push, R.drawable.ic_launcher);
        // Gives every BelvatixBar the default layout, the title, back and right icon views, and
        // the main color.
        BelvatixBar.initialize(R.layout.bar_default, R.id.barDefaultTitle, R.id.barDefaultBack, R.id.barDefaultRightIcon, R.color.main_color);
        AnalyticsModule.onEvent(this, new AnalyticsEvent("+++++open app+++++", AnalyticsEvent.Type.ENTER_APP));
        UserGuideManager.getInstance().initialize(this);

        // Registered last, after the modules it calls into are set up, so sign-in, sign-out,
        // upload and network events are only handled once this setup is done.
        LollypopEventBus.register(onEvent);

        BelvatixStatistics.onEvent("App");
    }

    /**
     * Central handler for app-wide events from several modules; each event is compared against
     * known codes, and at most one branch runs.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // New period info triggers a chart export refresh and a reset of the special-day
            // reminder alarms.
            if (event.getEvent() == RefreshCode.PERIOD_INFO) {
                LollypopEventBus.post(new LollypopEvent<cn.belvatix.android.thermometer.temperature.RefreshCode>(cn.belvatix.android.thermometer.temperature.RefreshCode.EXPORT_CHART));
                LollypopEventBus.post(new LollypopEvent<UserEvent>(UserEvent.MyReminder_ResetSpecialDayAlarm));
            } else if (event.getEvent() == cn.belvatix.android.thermometer.temperature.RefreshCode.UPLOAD_TEMPERATURE_SUC) {
                // After a temperature upload succeeds, all period info is fetched again for the
                // current member and user type. This only happens while the app is in the
                // foreground and a user is loaded; otherwise the refresh is skipped.
                if (appShowFlag && UserBusinessManager.getInstance().getUserModel() != null) {
                    BodyStatusManager.getInstance().getAllPeriodInfo(AppCommand.context, UserBusinessManager.getInstance().getFamilyMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), true, null);
                }
            } else if (event.getEvent() == RefreshCode.UPLOAD_BODY_STATUS_SUC) {
                if (appShowFlag && UserBusinessManager.getInstance().getUserModel() != null) {
                    BodyStatusManager.getInstance().getAllPeriodInfo(AppCommand.context, UserBusinessManager.getInstance().getFamilyMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), true, null);
                }
            } else if (event.getEvent() == UserEvent.SIGN_IN) {
                // isLogin gates the password and clock error handling below, so those errors are
                // only acted on after a SIGN_IN event in this process.
                isLogin = true;
                //在登录成功的时候将用户信息与统计绑定
                BelvatixStatistics.setUserId(UserBusinessManager.getInstance().getUserId());
                AppCommand.afterSignIn(AppCommand.context);
                uploadData();
            } else if (event.getEvent() == UserEvent.SIGN_OUT) {
                // The lock password is cleared and pending temperatures and body status are queued
                // for upload before the user manager logs out. Cached period info is then dropped
                // and the thermometer disconnected.
                PasswordManager.getInstance().clearPassword(AppCommand.context);
                isLogin = false;
                uploadData();
                UserBusinessManager.getInstance().logout(AppCommand.context);
                BodyStatusManager.getInstance().clearPeriodInfoCache();
                BelvatixBLE.getInstance().disconnect();
            } else if (event.getEvent() instanceof NetworkEvent) {
                NetworkEvent networkEvent = (NetworkEvent) event.getEvent();
                // isLogin is reset before the forced logout, so a burst of requests failing with
                // this code shows one toast and logs out once, not once per request.
                if (networkEvent.getCode() == ErrorCode.PASSWORD_ERROR) {//密码错误
                    if (isLogin) {
                        isLogin = false;
                        Toast.makeText(AppCommand.context, R.string.code_password_error, Toast.LENGTH_SHORT).show();
                        Utils.forceLogout(AppCommand.context);
                    }
                } else if (networkEvent.getCode() == ErrorCode.TIME_TOO_SKEWED) {//本地时间设备时间差过大
                    // Clock skew only shows a toast and leaves isLogin as it is, so every such
                    // error while signed in shows the toast again.
                    if (isLogin) {
                        Toast.makeText(AppCommand.context, R.string.code_request_time_too_skewed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * 升级流程
     */
    private void upgradeStep() {
        // Reads the GrayUpgradeStrategy parameter from the online config and lets the upgrade
        // module decide for this user id; it runs each time config data arrives.
        String upgradeConfigJson = AVAnalytics.getConfigParams(AppCommand.context, "GrayUpgradeStrategy");
        BelvatixUpgrade.configGrayStrategy(AppCommand.context, UserBusinessManager.getInstance().getUserId(), upgradeConfigJson);
    }

    /**
     * init points module
     */
    private void initPoints() {
        // key = user operation,   value = point type
        HashMap<String, Integer> actionTypeMap = new HashMap<>();
        // Maps analytics event names to point types. One type can sit under many names, as with
        // the daily note pages below, which all earn RECORD_DAILY_NOTES.
        actionTypeMap.put("PairedSuccessful", PointTransactionInfo.Type.PAIR_FEMOMETER.getValue());
        actionTypeMap.put("RecordedBBT", PointTransactionInfo.Type.RECORD_BBT.getValue());
        actionTypeMap.put("PageArticle", PointTransactionInfo.Type.READ_AN_ARTICLE.getValue());
        actionTypeMap.put("PageArticle_ButtonLike_Click", PointTransactionInfo.Type.LIKE_AN_ARTICLE.getValue());
        actionTypeMap.put("ArticleSharedSuccessful", PointTransactionInfo.Type.SHARE_AN_ARTICLE.getValue());
        actionTypeMap.put("MicroClassSharedSuccessful", PointTransactionInfo.Type.SHARE_MICRO_CLASS.getValue());
        actionTypeMap.put("PagePeriodDays_ButtonConfirm_Click", PointTransactionInfo.Type.ADD_PERIOD_DAYS.getValue());
        actionTypeMap.put("PageCycleLength_ButtonConfirm_Click", PointTransactionInfo.Type.ADD_CYCLE_LENGTH.getValue());
        actionTypeMap.put("PageAddAvatar_ButtonConfirm_Click", PointTransactionInfo.Type.ADD_PROFILE_PICTURE.getValue());
        actionTypeMap.put("PageModifyNickname_ButtonConfirm_Click", PointTransactionInfo.Type.ADD_NICKNAME.getValue());
        actionTypeMap.put("PageAddBirthday_ButtonConfirm_Click", PointTransactionInfo.Type.ADD_BIRTHDAY.getValue());

        actionTypeMap.put("PageDailyNotes_ButtonPeriodStartYes_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageDailyNotes_ButtonPeriodStartNo_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageDailyNotes_ButtonPeriodEndYes_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageDailyNotes_ButtonPeriodEndNo_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageDailyNotes_ButtonDetails_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());

        actionTypeMap.put("PageSpotting_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageCervicalMucus_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageSex_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageOvulationTestEdit_ButtonSave_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageSleep_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());

        actionTypeMap.put("PageEmotion_ButtonEmotions_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageExercise_ButtonExercises_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageWeight_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageSymptoms_ButtonSymptoms_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageMedication_ButtonMedications_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageAlcohol_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageNote_ButtonConfirm_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());
        actionTypeMap.put("PageConfirmOvulation_ButtonConfirmOvulations_Click", PointTransactionInfo.Type.RECORD_DAILY_NOTES.getValue());

        // The map is held by PointEarnManager, which is also the target of the checkPoints calls
        // from the analytics listener set up in onCreate.
        PointEarnManager.getInstance().setActionTypeMap(actionTypeMap);
        PointEarnManager.getInstance().setListener(new PointEarnManager.PointEarnListener() {
            @Override
            public void transactionUploadSuccess(PointEarnInfo earnInfo) {
                // On a successful point transaction, a custom toast is inflated. The format string
                // gets the earn title and the points as text, so 10 points are passed as "10".
                View view = LayoutInflater.from(AppCommand.context).inflate(R.layout.custom_point_toast, null);
                TextView textView = (TextView) view.findViewById(R.id.pointToastText);
                String hintText = String.format(getString(R.string.feo_points_toast_text), earnInfo.getTitle(), "" + earnInfo.getPoints());
                textView.setText(hintText);
                ToastUtil.showCustomToast(view);
                Logger.d("upload point transaction success, show toast");
            }
        });
    }

    //验证邮箱地址
    public void verifyEmail() {
        // Does nothing without a loaded user. Otherwise, if the email is not yet marked as
        // validated, it asks for its current state with a null callback, so no result comes back
        // here.
        if (UserBusinessManager.getInstance().getUserModel() == null) {
            return;
        }
        if (!UserBusinessManager.getInstance().isValidateEmail(this)) {
            String email = UserBusinessManager.getInstance().getUserModel().getEmail();
            UserBusinessManager.getInstance().validateEmailState(this, email, null);
        }
    }

    /**
     * Only resume and pause are used, to tell analytics when each activity becomes visible and
     * hidden; the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            AnalyticsModule.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AnalyticsModule.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Starts uploads of stored temperatures and body status; called on sign-in, on sign-out and
     * when the app goes to the background with a user loaded.
     */
    private void uploadData() {
        Logger.i("begin upload temperatures and body status");
        TemperatureManager.getInstance().uploadTemperature(this);
        BodyStatusManager.getInstance().uploadBodyStatus(this);
    }

    private void showNewTemperatureNotification(final Context context, TemperatureModel bbt) {
        // The stored value is converted to the user's unit before formatting; the unit symbol
        // added next is chosen from the same setting, so number and symbol agree.
        float temp = cn.belvatix.android.thermometer.temperature.Utils.showTemperatureByUnit(context, bbt.getTemperature(), 2);
        String tempStr = CommonUtil.convertTemperature(temp);
        final String content;
        if (cn.belvatix.android.thermometer.temperature.Utils.isUnitCentigrade(context)) {
            // The text is the formatted temperature, its unit symbol, a space and the reading time
            // from bbt's timestamp, with the same layout in both branches.
            content = tempStr + context.getString(R.string.c) + " " + TimeUtil.getTimestampShow(this, TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()), false, true);
        } else {
            content = tempStr + context.getString(R.string.f) + " " + TimeUtil.getTimestampShow(this, TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()), false, true);
        }
        // Tapping the notification opens MainActivity with change_tag set to the measurement tab's
        // id.
        Intent notifyIntent = new Intent(this, MainActivity.class);
        notifyIntent.putExtra("change_tag", R.id.tabMeasurement);
        NotifyUtil.show(context, R.drawable.push, R.drawable.ic_launcher, context.getString(R.string.get_new_temperature), true, true, context.getString(R.string.get_new_temperature), content, notifyIntent);
    }

    /**
     * Scheduled by gotoBackground and removed by showApplication; it runs only if the app stays in
     * the background for the full delay.
     */
    private final Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            BelvatixBLE.getInstance().disconnect();
        }
    };

    /**
     * Sends the local session log to cloud storage under the key and token the server gave. If
     * session.txt does not exist, nothing is uploaded.
     */
    private void upload(UserLogUploadInfo userLogUploadInfo){

        String key = userLogUploadInfo.getFileName();
        String token = userLogUploadInfo.getUploadToken();

        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        File file = new File(com.basic.util.Constants.getSessionPath(this) + "session.txt");
        if (file.exists()) {
            // The file is uploaded by path; the options pass no extra params or MIME type, turn
            // off the CRC check and ignore progress.
            uploadManager.put(file.getAbsolutePath(), key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // The file is deleted only after a successful upload, and the upload
                            // time is saved only if deletion succeeds. The saved value is the
                            // start of today, so an upload at 15:30 stores the timestamp for 00:00
                            // of that day.
                            if (info.isOK()) {
                                if (file.delete()) {
                                    int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
                                    SessionManager.getInstance().setUploadSessionTime(AppCommand.context, timestamp);
                                    Logger.i("上传session成功后删除session成功");
                                }
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                        }
                    }, null));
        }
    }

}
