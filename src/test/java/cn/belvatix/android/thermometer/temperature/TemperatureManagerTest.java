/*
 * Feeds thermometer readings into TemperatureManager.analyzeTemperatureFromDevice, as user,
 * member, app flag and a Temperature of value, timestamp and unit flag. It then checks what
 * storage keeps, how the value is shown and how pending readings reach the backend. Values are
 * hundredths of a degree Celsius, so 3652 is 36.52. The base class supplies app, signIn, call and
 * await. Uploads finish on their own time, so uploadUntilDone retries until the manager posts its
 * success event.
 */
package cn.belvatix.android.thermometer.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.ReplyServer;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.AppFlag;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.TimeUtil;

import org.junit.Test;

/** A device reading through TemperatureManager into storage, and the upload to the backend. */
public class TemperatureManagerTest extends AppTest {

    private final TemperatureManager manager = TemperatureManager.getInstance();
    /**
     * The timestamp is in seconds, so the 86400 subtracted below is one day.
     */
    private final int now = TimeUtil.getTimestamp(System.currentTimeMillis());

    @Test
    public void deviceReadingIsStoredAndShownInTheUsersUnit() {
        Utils.saveTemperatureUnit(app, UnitType.FAHRENHEIT);
        // User 5, member 9; the later reads use the member id.
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));

        TemperatureModel stored = manager.getTodayLastTemperatureModel(9);
        assertEquals(3652, stored.getRealResult());
        assertEquals(now, stored.getCalTimeStamp());
        // 36.52 °C × 9/5 + 32 = 97.736, shown with 2 decimals as 97.74.
        assertEquals(97.74f, Utils.showTemperatureByUnit(app, stored.getTemperature(), 2), 0.0001f);
    }

    @Test
    public void sameReadingIsStoredOncePerMember() {
        manager.analyzeTemperatureFromDevice(5, 8, AppFlag.FEMOMETER, new Temperature(3640, now, false));
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));
        // The repeat for member 9 is dropped. Member 8's reading at the same moment is kept
        // separately, giving one row each.
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));

        // getCustomList takes a SQL-style where clause on the stored models.
        assertEquals(1, manager.getCustomList("familyMemberId = 8", null).size());
        assertEquals(1, manager.getCustomList("familyMemberId = 9", null).size());
    }

    @Test
    public void pendingReadingsAreUploadedAndMarked() throws Exception {
        signIn();
        int user = UserBusinessManager.getInstance().getUserId();
        int member = UserBusinessManager.getInstance().getFamilyMemberId();
        // One reading yesterday and one today, so two separate days are pending.
        manager.analyzeTemperatureFromDevice(user, member, AppFlag.FEMOMETER, new Temperature(3652, now - 86400, false));
        manager.analyzeTemperatureFromDevice(user, member, AppFlag.FEMOMETER, new Temperature(3661, now, false));
        uploadUntilDone();
        assertTrue(manager.getNeedUploadData().isEmpty());
        // With both uploaded, no day is left pending for the member.
        assertEquals(0, manager.getUnUploadedDays(member));

        // The backend kept both: they come back in place of the local ones.
        assertTrue((Boolean) call(cb -> manager.syncDataWithServer(app, cb))[0]);
        assertEquals(3661, manager.getTodayLastTemperatureModel(member).getRealResult());
        // Still two rows, not four: the server's copies replace the local ones instead of adding
        // to them.
        assertEquals(2, manager.getCustomList("familyMemberId = " + member, null).size());
    }

    @Test
    public void refusedUploadKeepsTheReadingForTheNextTry() throws Exception {
        ReplyServer server = new ReplyServer();
        server.reply(500, "{}");
        // A user id is set directly in place of signing in, so the upload has an account to send
        // for.
        AuthorizationManager.getInstance(app).setUserId(app, 5);
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));
        manager.uploadTemperature(app);
        // Blocks until the refused request has reached the server before the pending count is
        // checked.
        server.take();
        // The refused reading's day stays pending.
        assertEquals(1, manager.getUnUploadedDays(9));

        server.reply(200, "{}");
        uploadUntilDone();
        server.stop();
        assertTrue(manager.getNeedUploadData().isEmpty());
    }

    /** Calls uploadTemperature, again after each refusal, until UPLOAD_TEMPERATURE_SUC is posted. */
    private void uploadUntilDone() throws Exception {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final boolean[] done = new boolean[1];
        OnEventPosting listener = new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                // OR-assignment keeps the flag set once the success event has been seen, whatever
                // arrives after it.
                done[0] |= event.getEvent() == RefreshCode.UPLOAD_TEMPERATURE_SUC;
            }
        };
        LollypopEventBus.register(listener);
        try {
            // Each poll that still finds done false starts another upload, so a refused attempt is
            // simply tried again.
            await(() -> {
                manager.uploadTemperature(app);
                return done[0];
            });
        } finally {
            // Unregistered in finally, so the listener never outlives this call into later tests.
            LollypopEventBus.unregister(listener);
        }
    }
}
