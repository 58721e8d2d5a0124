/*
 * Checks app-wide work that happens outside any one screen, each test starting from AppTest's
 * freshly started app and local backend. After sign-in, the push installation id and the phone's
 * instance id must reach the server, and a repeated sign-in must reload the periods. Two answer
 * codes are compared: a skewed clock only warns, while a bad signature signs the user out. Other
 * tests check how the online gray strategy picks RestServerAPI.HOST, and what happens once the
 * last screen stops: page paths and the session log are uploaded and removed, and the thermometer
 * is let go. They also check that failure counts are kept in shared preferences when the server
 * cannot be reached.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.statistics.controller.SessionManager;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.android.thermometer.statistics.storage.PingbackInfoModelDao;
import cn.belvatix.android.thermometer.statistics.storage.PingbackPathInfoModelDao;
import cn.belvatix.android.thermometer.ui.IndexActivity;
import cn.belvatix.android.thermometer.ui.PurposeActivity;
import cn.belvatix.android.thermometer.ui.setting.NotificationSettingActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.be.model.StatisticsInfo;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.avos.avoscloud.AVAnalytics;
import com.basic.util.Constants;
import com.basic.util.TimeUtil;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What FemometerApplication does for the whole app: push identity, events, gray release, sessions. */
public class AppJobsTest extends AppTest {

    @Test
    public void signingInTellsTheServerThisDevicesPushInstallation() throws Exception {
        signIn();
        final String installation = BelvatixPush.getInstallationId(app);
        // Waits until the locally stored app info carries this installation id before asking the
        // server. This way the query below does not run ahead of the sign-in's own handling.
        await(() -> installation.equals(UserAppInfoStorage.getUserAppInfo(app).getLcId()));
        // A one-slot array lets the anonymous callback, which runs on the main looper that await()
        // drives, hand the body back to the test. A failure leaves the slot null, and the await
        // then fails after its 500 rounds of 20 ms, about 10 s.
        final UserDetailInfo[] detail = new UserDetailInfo[1];
        UserBusinessManager.getInstance().getUserDetailInfoFromService(app, new ICallback<UserDetailInfo>() {
            @Override
            public void onResponse(UserDetailInfo body, Response response) {
                detail[0] = body;
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        await(() -> detail[0] != null);
        UserAppInfo onServer = detail[0].getUserAppInfo();
        assertEquals(installation, onServer.getLcId());
        // The phone id stored on the server must be the instance id of this app, which is a
        // different value from the push installation id checked above.
        assertEquals(InstanceID.getInstance(app).getId(), onServer.getPhoneId());
    }

    @Test
    public void theSignInEventLoadsThePeriodsOfTheCycleOnRecord() throws Exception {
        // Reads the private flag BodyStatusManager keeps while it rebuilds periods. The callable
        // is true once no build is running, and it is reused after each step that may start one.
        final Callable<Boolean> periodsBuilt = () -> !ReflectionHelpers.<Boolean>getField(BodyStatusManager.getInstance(), "isBuildingPeriodInfo");
        signIn();
        // The first sign-in's own load of the periods, queued on the main thread, ends before the cycle is set.
        shadowOf(Looper.getMainLooper()).idle();
        await(periodsBuilt);
        // The last period began ten days ago: the current Unix second minus 10 × 24 × 3600 =
        // 864000 seconds.
        cycle(TimeUtil.getTimestamp(System.currentTimeMillis()) - 10 * 24 * 3600);
        final int member = UserBusinessManager.getInstance().getFamilyMemberId();
        await(periodsBuilt);
        // Saving the cycle alone leaves getTheLast empty for this member, so the non-null value
        // awaited below can only come from the sign-in that follows.
        assertNull(BodyStatusManager.getInstance().getTheLast(member));

        // Signing out and in again is what fires the sign-in event under test. call() returns
        // {success, data}, and the success slot must be true.
        UserBusinessManager.getInstance().logout(app);
        assertTrue((Boolean) call(cb -> BelvatixSignUp.login(app, PHONE, PASSWORD, cb))[0]);
        await(() -> BodyStatusManager.getInstance().getTheLast(member) != null);
    }

    @Test
    public void aSkewedClockOnlyWarnsButABadSignatureSignsOut() throws Exception {
        signIn();
        final UserModel nothing = new UserModel();
        // The backend's clock is put 3600 s ahead, so the signed request arrives with a time too
        // far off.
        backend.setClockOffset(3600);
        // An empty UserModel is enough to send a signed request. The success slot of the answer
        // must be the Boolean false.
        assertEquals(false, call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, nothing, cb))[0]);
        await(() -> app.getString(R.string.code_request_time_too_skewed).equals(ShadowToast.getTextOfLatestToast()));
        // The skew only shows a toast: the user model is still there, so the user stays signed in.
        assertNotNull(UserBusinessManager.getInstance().getUserModel());

        // The clock is set back first, so the next failure can only come from the signature.
        backend.setClockOffset(0);
        // The key this phone signs with is no longer the account's, as after a password change on another phone.
        AuthorizationManager.getInstance(app).setEncrypt(app, "0123456789abcdef0123456789abcdef");
        assertEquals(false, call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, nothing, cb))[0]);
        await(() -> app.getString(R.string.code_password_error).equals(ShadowToast.getTextOfLatestToast()));
        // A bad signature starts IndexActivity and, once the looper has run, clears the user
        // model.
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        await(() -> UserBusinessManager.getInstance().getUserModel() == null);
    }

    /** The online configuration LeanCloud hands the app, with this gray strategy. */
    private void online(String strategy) {
        // Puts the strategy into AVAnalytics' config parameters and then calls the online config
        // update. The asserts below rely on this pair to make the app read the strategy again.
        AVAnalytics.putConfigParam("GrayUpgradeStrategy", strategy);
        AVAnalytics.updateOnlineConfig(app);
    }

    @Test
    public void aServerGrayStrategySendsTheApiToTheGrayHost() {
        // The hosts the code names, not this machine's backend: no request is made meanwhile.
        System.clearProperty("thermometer.api.host");
        try {
            online("[{\"type\":\"server\",\"policy\":\"all\"}]");
            // A server strategy with policy all moves the API to the gray host.
            assertEquals("https://api2.thermo-service.example/v1", RestServerAPI.HOST);
            // A value that is not JSON leaves the host chosen before unchanged.
            online("not json");
            assertEquals("https://api2.thermo-service.example/v1", RestServerAPI.HOST);
            // With a blacklist of [0], the same strategy sends the API back to the normal host.
            online("[{\"type\":\"server\",\"policy\":\"all\",\"blacklist\":[0]}]");
            assertEquals("https://api.thermo-service.example/v1", RestServerAPI.HOST);
        } finally {
            // The finally block clears the strategy and puts the local backend's host back,
            // calling enterNormal as start() does. This keeps later tests in the same sandbox on
            // this machine's backend even when an assert above fails.
            online("null");
            System.setProperty("thermometer.api.host", backend.host());
            RestServerAPI.enterNormal();
        }
    }

    @Test
    public void leavingTheAppUploadsThePagesVisited() throws Exception {
        signIn();
        final int user = UserBusinessManager.getInstance().getUserId();
        // Setting up two screens records their visits, so the path table has rows for this user
        // before the app goes to the background.
        ActivityController<NotificationSettingActivity> first = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        ActivityController<PurposeActivity> second = Robolectric.buildActivity(PurposeActivity.class,
                new Intent(app, PurposeActivity.class).putExtra(PurposeActivity.TYPE, PurposeActivity.IntentType.MODIFY.toString())).setup();
        assertFalse(PingbackPathInfoModelDao.getAllModels(user).isEmpty());

        // Pausing and stopping both screens sends the app to the background. The await then needs
        // both the pingback table and the path table for this user to be empty.
        first.pause().stop();
        second.pause().stop();
        await(() -> PingbackInfoModelDao.getAllModels(user).isEmpty() && PingbackPathInfoModelDao.getAllModels(user).isEmpty());
    }

    @Test
    public void inTheBackgroundTheSessionLogIsUploadedAndTheThermometerLetGo() throws Exception {
        signIn();
        connectThermometer();
        ActivityController<NotificationSettingActivity> screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        // The session log lives under the app's session path; the await shows that the screen's
        // start creates it.
        final File session = new File(Constants.getSessionPath(app) + SessionManager.LOG_NAME);
        await(session::exists);

        // Right after the app goes to the background the thermometer is still connected. It is let
        // go only after the main looper's clock moves on 2 s.
        screen.pause().stop();
        assertTrue(BelvatixBLE.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(BelvatixBLE.getInstance().isConnected());
        // The session log file is removed once it is handled in the background.
        await(() -> !session.exists());
    }

    @Test
    public void failuresCountedWhileTheServerCannotBeReachedAreKeptForTheNextUpload() throws Exception {
        signIn();
        ActivityController<NotificationSettingActivity> screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        // One upload-temperature failure is counted, and the backend is then stopped so the
        // background upload cannot reach it.
        StatisticsManager.getInstance().addStatisticsType(StatisticsInfo.StatisticsType.UPLOAD_TEMPERATURE_FAILURE);
        backend.stop();

        screen.pause().stop();
        // The report is kept in a preferences file whose name is the key plus the family member
        // id; for example, member 7 gives STATISTICS_INFO_FAILURE_REPORT7. Its JSON string must
        // still hold a count of 1.
        final String member = "STATISTICS_INFO_FAILURE_REPORT" + UserBusinessManager.getInstance().getFamilyMemberId();
        await(() -> app.getSharedPreferences(member, 0).getString("STATISTICS_INFO_FAILURE_REPORT", "").contains("\"count\":1"));
    }
}
