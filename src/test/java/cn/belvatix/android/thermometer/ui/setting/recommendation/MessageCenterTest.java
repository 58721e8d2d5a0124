/*
 * Feeds pushes to PushReceiver as broadcasts that carry a JSON payload under the
 * com.avos.avoscloud.Data extra. It then idles the main looper so the receiver's work completes
 * before anything is checked. The activity push is checked through the message center list and the
 * page its row opens. The rebate push is checked through the screen its notification's content
 * intent launches.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.receiver.PushReceiver;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;

import com.basic.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/** The message center of a signed-in user, before and after an activity is pushed. */
public class MessageCenterTest extends AppTest {

    @Test
    public void aPushedActivityIsListedAndOpensItsPage() throws Exception {
        signIn();
        // This screen is built before any push, so the no-message container shows.
        MessageCenterActivity empty = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.messageCenterNoMessageContainer).getVisibility());

        String page = backend.host() + "/w/knowledge/2/page";
        // The URLs are URL-encoded inside the JSON. The assertion at the end compares the plain
        // page with the extra, so the app decodes contentUrl.
        String push = "{\"type\":\"activity\",\"body\":{\"content\":{\"title\":\"Spring check-up week\",\"summary\":\"Free cycle review\","
                + "\"contentUrl\":\"" + URLEncoder.encode(page, "UTF-8") + "\",\"imageUrl\":\"" + URLEncoder.encode(backend.host() + "/img/f48fb1.png", "UTF-8")
                + "\",\"timestamp\":" + TimeUtil.getTimestamp(System.currentTimeMillis()) + "}}}";
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data", push));
        // Under Robolectric sendBroadcast only queues delivery; idling the main looper runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // A new screen is built because the first one loaded its list during its own setup.
        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.messageContainer);
        // The row and its spacer.
        assertEquals(2, list.getChildCount());
        assertEquals("Spring check-up week", ((TextView) list.getChildAt(0).findViewById(R.id.rewardSuccessTitle)).getText().toString());
        // Tapping the row's container starts FeoWebViewActivity with the pushed page as its URL.
        click(list.getChildAt(0).findViewById(R.id.rewardContainer));
        assertEquals(page, started(screen, FeoWebViewActivity.class).getStringExtra(FeoWebViewActivity.URL));
    }

    @Test
    public void aRebatePushOpensItsTransactions() throws Exception {
        signIn();
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        // The summary here is an array of two transactions, 500 of type 1 and 1000 of type 2, both
        // stamped now.
        String push = "{\"type\":\"rebate\",\"body\":{\"content\":{\"title\":\"Rebate\",\"summary\":[{\"type\":1,\"amount\":500,\"timestamp\":" + now
                + "},{\"type\":2,\"amount\":1000,\"timestamp\":" + now + "}]}}}";
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data", push));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // getSavedIntent takes the Intent out of the PendingIntent, so the detail screen gets
        // exactly what tapping the notification would launch.
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        // The two transactions and their spacers.
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.rewardDetailContainer)).getChildCount());
        // The placeholder stays hidden once there are transactions.
        assertEquals(View.GONE, detail.findViewById(R.id.messageCenterNoMessageContainer).getVisibility());
    }
}
