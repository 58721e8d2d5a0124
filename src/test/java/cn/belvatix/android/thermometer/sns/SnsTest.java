/*
 * Checks that the SNS helpers pass SDK results back to the app. A Weibo URL share starts
 * WeiboRespActivity, whose new-intent response must reach the SNSCallback once with false and then
 * finish the screen. A QQ login response parsed from the key_response extra must give the openid
 * and access token.
 */
package cn.belvatix.android.thermometer.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.belvatix.android.thermometer.sns.qq.QQLoginResult;
import cn.belvatix.android.thermometer.sns.weibo.WeiboRespActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Sharing and sign-in results handed back by the SDKs reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnsTest {

    @Test
    public void aWeiboShareResultReachesTheSharerAndClosesTheScreen() {
        // Weibo must be initialised with an app key before sharing.
        SNS.initWeibo(RuntimeEnvironment.getApplication(), "weibo-key");
        // A plain activity serves as the page that shares, and the share screen is started from
        // it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        // An 8×8 ARGB bitmap serves as the thumbnail.
        SNS.shareWeiboUrl(page, "Title", "Summary", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "http://share.example/a", new SNSCallback<Boolean>() {
                    @Override
                    public void doCallback(Boolean ok) {
                        results.add(ok);
                    }
                });
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(WeiboRespActivity.class.getName(), share.getComponent().getClassName());
        // hasWebpage marks the request as a URL share.
        assertTrue(share.getBooleanExtra("hasWebpage", false));

        ActivityController<WeiboRespActivity> screen = Robolectric.buildActivity(WeiboRespActivity.class, share).setup();
        // The response arrives through onNewIntent, which is where the callback must fire.
        screen.newIntent(new Intent());

        // The Weibo stand-in has no client, so the share comes back failed.
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
        // After reporting, the screen must be finishing.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theQQSignInResultGivesTheOpenId() {
        // QQ needs its app id set before a response can be parsed.
        SNS.initQQ(RuntimeEnvironment.getApplication(), "qq-app");
        // key_response holds the JSON the QQ SDK returns, where ret 0 marks success.
        Intent data = new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"OPEN42\",\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\"}");

        QQLoginResult result = SNS.getQQLoginResult(data);

        // openid and access_token come back through getOpenId and getToken.
        assertEquals("OPEN42", result.getOpenId());
        assertEquals("TOKEN", result.getToken());
    }
}
