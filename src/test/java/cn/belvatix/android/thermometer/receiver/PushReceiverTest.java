/*
 * Sends LeanCloud-style broadcasts to PushReceiver, with the JSON under com.avos.avoscloud.Data,
 * while signed in. An activity push must be stored for the push center and shown as a
 * notification. Tapping it must open the decoded content URL in FeoWebViewActivity. A control push
 * with action logout must show a toast, start IndexActivity and in time clear the user model.
 */
package cn.belvatix.android.thermometer.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.push.controller.PushManager;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.IndexActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Pushes that LeanCloud hands to PushReceiver while signed in. */
public class PushReceiverTest extends AppTest {

    private void receive(String data) {
        // An explicit intent to the receiver class, followed by idling the main looper so the
        // receiver's work has run.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anActivityPushIsListedAndNotifiedAndALogoutPushSignsOut() throws Exception {
        signIn();
        receive("{\"type\":\"activity\",\"body\":{\"content\":{\"title\":\"Spring sale\",\"summary\":\"Strips at half price\","
                + "\"contentUrl\":\"https%3A%2F%2Fshop.example%2Fsale\"}}}");
        assertEquals(1, PushManager.getInstance().getPushCenterList(10, 1).size());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Spring sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(FeoWebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://shop.example/sale", tap.getStringExtra("WEBVIEW_URL"));

        receive("{\"type\":\"control\",\"body\":{\"content\":{\"action\":\"logout\"}}}");
        assertEquals(app.getString(R.string.force_logout_message), ShadowToast.getTextOfLatestToast());
        // The index screen is started from the application, so it is read from the app's shadow.
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        // Sign-out completes after the toast, so the user model is polled until it is null.
        await(() -> UserBusinessManager.getInstance().getUserModel() == null);
    }
}
