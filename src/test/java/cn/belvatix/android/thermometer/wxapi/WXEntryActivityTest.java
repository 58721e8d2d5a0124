/*
 * Robolectric test of WXEntryActivity, the screen that receives WeChat's sign-in answer. The
 * answer helper builds a SendAuth response the way the WeChat SDK sends one, lets MMessageActV2
 * start the app, and builds the started screen. After SNS.loginWeixin has registered a listener, a
 * success must be exchanged for a token, and a cancel must give null. Either way the screen
 * closes.
 */
package cn.belvatix.android.thermometer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.weixin.AccessToken;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to a sign-in, coming back to the app's callback screen. */
public class WXEntryActivityTest extends AppTest {

    /** Sends the answer to the app as WeChat sends it, and opens the screen it starts. */
    private WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is written into the bundle with the SDK's own serialisation, so the
        // receiving screen parses it as a real answer.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // send must succeed in starting the app; the intent it started is then built into a
        // WXEntryActivity and taken through setup, which handles the answer.
        assertTrue(MMessageActV2.send(app, args));
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSignInCodeIsExchangedForTheOpenIdAndACancelGivesNothing() throws Exception {
        final List<AccessToken> tokens = new ArrayList<>();
        // Every answer reaches the listener, a token on success and null on cancel, so the list
        // counts answers.
        SNS.loginWeixin(tokens::add);
        WXEntryActivity screen = answer(BaseResp.ErrCode.ERR_OK, "CODE1");
        assertTrue(screen.isFinishing());
        await(() -> tokens.size() == 1);
        // The token's open id, as the backend returns it for the exchanged code, starts with wx.
        assertTrue(tokens.get(0).getOpenID().startsWith("wx"));

        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        // The cancel adds a second entry, and that entry is null.
        assertEquals(2, tokens.size());
        assertNull(tokens.get(1));
    }
}
