/*
 * Launch screen that decides where the user goes once app storage is ready. onCreate selects the
 * server host, then either routes at once or waits for the storage init event. firstIn first tries
 * a sign-in from phone and encrypted password extras; otherwise it shows the guide on first launch
 * or attempts auto-login. After auto-login, the server's user details decide between a forced
 * logout and the main screen, and a version-change journal is recorded on the way. Every route
 * ends in start, which opens the next screen after a short delay and finishes this one.
 */
package cn.belvatix.android.thermometer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.android.thermometer.ui.guide.GuideActivity;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.controller.LanguageManager;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.ACache;
import com.basic.util.Callback;
import com.basic.util.SecretUtil;
import com.google.android.gms.iid.InstanceID;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Locale;

/**
 * Welcome Activity;
 * Decides which screen to open next.
 */
public class WelcomeActivity extends Activity {

    /**
     * Registered only when storage was not ready in onCreate; the init-finished event then runs
     * the same routing that onCreate would have run directly.
     */
    private final OnEvent onStorageEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == "INIT_FINISH") {
                firstIn();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity is built on the context returned by LanguageManager.onAttach, so every
        // resource lookup in this screen goes through that context.
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Set copy right text
        TextView copyRight = (TextView) findViewById(R.id.copyright);
        Calendar cal = Calendar.getInstance();
        copyRight.setText(String.format(getString(R.string.copyright), cal.get(Calendar.YEAR)));
        // Runs before firstIn, so every request that routing triggers already uses the selected
        // host.
        setHost();

        // Routing needs initialized storage; until then firstIn is deferred to onStorageEvent.
        if (BelvatixStorage.isInitFinished()) {
            firstIn();
        } else {
            LollypopEventBus.register(onStorageEvent);
        }
    }

    private void firstIn() {
        final String phoneNoStr = getIntent().getStringExtra("phoneNo");
        byte[] passwordByte = getIntent().getByteArrayExtra("password");
        // A sign-in from the extras runs only when both the phone number and the encrypted
        // password are present; otherwise the first-launch or auto-login path below runs.
        if (!TextUtils.isEmpty(phoneNoStr) && passwordByte != null) {
            try {
                String passwordAES = SecretUtil.decrypt("YOUR_AES_KEY", passwordByte);
                long phoneNo = Long.valueOf(phoneNoStr);
                // With no local user, the supplied account is signed in. With a different local
                // phone number, the current user is signed out first. With the same number,
                // execution falls through to the usual path.
                if (UserBusinessManager.getInstance().getUserModel() == null) {
                    openByThirdPart(phoneNoStr, passwordAES);
                    return;
                } else {
                    UserModel userModel = UserBusinessManager.getInstance().getUserModel();
                    if (userModel.getPhoneNo() != phoneNo) {
                        LollypopEventBus.post(new LollypopEvent<>(UserEvent.SIGN_OUT));
                        openByThirdPart(phoneNoStr, passwordAES);
                        return;
                    }
                }
            } catch (Exception e) {
                // A failed decryption, or a phone string that is not a number, is only shown as a
                // toast, and execution continues to the usual path below.
                e.printStackTrace();
                Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        // The FIRST cache entry records that a launch has already happened; it is written before
        // the guide opens, so the guide appears only once.
        String IS_FIRST = ACache.get(this).getAsString("FIRST");
        if (TextUtils.isEmpty(IS_FIRST)) {
            ACache.get(this).put("FIRST", "FIRST");
            start(GuideActivity.class);
        } else {
            Log.d("welcome", Locale.getDefault().toString());
            // When auto-login succeeds, the server details are fetched before any screen is
            // chosen; when it fails, the index screen opens.
            BelvatixSignUp.autoLogin(WelcomeActivity.this, new Callback() {
                @Override
                public void doCallback(Boolean result, Object parameter) {
                    if (result) {
                        autoLoginSuc();
                    } else {
                        start(IndexActivity.class);
                    }
                }
            });
        }
    }

    private void openByThirdPart(String phoneNoStr, String passwordAES) {
        BelvatixSignUp.login(WelcomeActivity.this, Long.valueOf(phoneNoStr), passwordAES, new Callback() {
            @Override
            public void doCallback(Boolean result, Object parameter) {
                // The FIRST flag is written whatever the result, so the guide is skipped on later
                // launches. Success opens the main screen; failure shows the callback parameter as
                // a message and opens the index screen.
                ACache.get(WelcomeActivity.this).put("FIRST", "FIRST");

                if (result) {
                    start(MainActivity.class);
                } else {
                    Toast.makeText(WelcomeActivity.this, parameter.toString(), Toast.LENGTH_SHORT).show();
                    start(IndexActivity.class);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("session start welcome activity!");
        // Runs on every resume, not only after creation, so returning to this screen initializes
        // the statistics list again.
        StatisticsManager.getInstance().initList();
    }

    private void autoLoginSuc() {
        UserBusinessManager.getInstance().getUserDetailInfoFromService(this, new ICallback<UserDetailInfo>() {
            @Override
            public void onResponse(UserDetailInfo body, Response response) {

                if (response.isSuccessful()) {
                    String deviceId = InstanceID.getInstance(WelcomeActivity.this).getId();
                    String leancloudId = BelvatixPush.getInstallationId(WelcomeActivity.this);
                    UserAppInfo appInfo = body.getUserAppInfo();

                    String serverDeviceId = appInfo.getPhoneId();
                    // Logout is forced only when all of these hold: the server phone id is
                    // non-blank, the local instance id is non-empty and differs from the trimmed
                    // server id, and the local push installation id is non-empty and differs from
                    // the server lcId. For example, a different instance id with a matching
                    // installation id keeps the session.
                    if (serverDeviceId != null && !TextUtils.isEmpty(serverDeviceId.trim())
                            && !TextUtils.isEmpty(deviceId) && !deviceId.equals(serverDeviceId.trim())
                            && !TextUtils.isEmpty(leancloudId) && !leancloudId.equals(appInfo.getLcId())) {
                        Logger.i("local lcId = " + leancloudId + ", deviceId = " + deviceId + ". server lcId = " + appInfo.getLcId() + ", deviceId = " + appInfo.getPhoneId());

                        Toast.makeText(WelcomeActivity.this, getString(R.string.force_logout_message), Toast.LENGTH_SHORT).show();

                        logout();
                    } else {
                        // The version check and its journal are issued before the main screen
                        // opens.
                        checkAppVersion(appInfo);

                        start(MainActivity.class);
                    }
                } else {
                    // A failed response logs out only when a local user model exists; when none
                    // exists, this branch starts no next screen.
                    if (UserBusinessManager.getInstance().getUserModel() != null) {
                        Toast.makeText(WelcomeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();

                        logout();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(WelcomeActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                // A transport failure still opens the main screen after the error is shown.
                start(MainActivity.class);
            }
        });
    }

    private void logout() {
        // Posts the same sign-out event as Utils.forceLogout, but opens the index screen through
        // the delayed start, which also finishes this activity.
        LollypopEventBus.post(new LollypopEvent(UserEvent.SIGN_OUT));
        start(IndexActivity.class);
    }

    /**
     * Set host according to version type.
     */
    private void setHost() {
        // The debug check picks between the debug and normal server endpoints in RestServerAPI.
        boolean isDebugType = BelvatixNetwork.getInstance().isDebugType(this);
        if (!isDebugType) {
            RestServerAPI.enterNormal();
        } else {
            RestServerAPI.enterDebug();
        }
    }

    // Jump page.
    private void start(final Class activityClass) {
        // The Handler binds to the calling thread's Looper, so start must be called on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, activityClass);
                startActivity(intent);
                // finish removes the welcome screen so that pressing back from the next screen
                // does not return here; the 500 ms delay keeps the welcome layout visible briefly.
                finish();
            }
        }, 500);
    }

    private void checkAppVersion(UserAppInfo appInfo) {
        String versionName = getVersionName();
        // Any mismatch with the version the server recorded, in either direction, is logged as
        // APP_UPGRADE with notes in server-to-local order; for example, server A and local B give
        // "{A} -> {B}".
        if (!versionName.equals(appInfo.getAppVersion())) {
            Journal journal = new Journal();
            journal.setAction(Journal.Action.APP_UPGRADE);
            journal.setNotes("{" + appInfo.getAppVersion() + "} -> {" + versionName + "}");

            BodyStatusManager.getInstance().putJournal(this, UserBusinessManager.getInstance().getUserId(), UserBusinessManager.getInstance().getFamilyMemberId(), journal);
        }
    }

    /**
     * Get app version.
     */
    protected String getVersionName() {
        // Stays empty if the package lookup fails, so checkAppVersion then treats any non-empty
        // server version as changed.
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
