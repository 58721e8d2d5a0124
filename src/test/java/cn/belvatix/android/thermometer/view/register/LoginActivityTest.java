/*
 * Robolectric tests of LoginActivity. A phone sign-in is refused with a wrong password and then,
 * on the same screen, succeeds and opens MainActivity. A QQ sign-in is completed by feeding its
 * answer to onActivityResult. WeChat and Weibo taps that cannot complete leave the screen as it
 * was. The third-party tests run with the zh qualifier, under which those buttons are shown, as
 * the QQ test's first assertion checks.
 */
package cn.belvatix.android.thermometer.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by phone, and on a phone set to Chinese by WeChat, QQ or Weibo, on the sign-in screen. */
public class LoginActivityTest extends AppTest {

    @Test
    public void signInOpensTheMainScreenOnlyWithTheRightPassword() throws Exception {
        account(13800138000L, "Abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.loginAccount, "13800138000");
        OuterEditTextLayout password = field(login, R.id.loginPassword, "Abc99999");
        click(login.findViewById(R.id.loginButton));
        // The refusal comes back asynchronously, so the test waits for the password field to show
        // its error before reading it.
        await(password::isError);
        assertEquals(login.getString(R.string.code_password_error), error(password));

        // The same screen is reused after the failure, so a wrong first try must not stop a later
        // right one.
        field(login, R.id.loginPassword, "Abc12345");
        click(login.findViewById(R.id.loginButton));
        started(login, MainActivity.class);
        assertEquals(13800138000L, UserBusinessManager.getInstance().getUserModel().getPhoneNo());
        // The sign-in screen finishes so that the main screen replaces it.
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aQQAccountSignsInWithTheAppsTokenAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // isShown also requires every parent to be visible, so the button can really be reached
        // under zh.
        assertTrue(login.findViewById(R.id.loginQQ).isShown());
        click(login.findViewById(R.id.loginQQ));
        // QQ's answer, as its sign-in screen returns it: the stand-in has no client to give one.
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"QQOPENID1\",\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\"}"));

        started(login, MainActivity.class);
        assertEquals("QQOPENID1", UserBusinessManager.getInstance().getUserModel().getQqId());
        // The sign-in kind is stored as the name of LoginType.QQ.
        assertEquals(LoginManager.LoginType.QQ.name(), LoginManager.getInstance().getLoginType(app));
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void withoutWeChatOrACompletedWeiboSignInTheScreenSaysSoAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.loginWeixin));
        // The WeChat tap ends in the not-installed toast and nothing more.
        assertEquals(login.getString(R.string.not_installed_weixin), ShadowToast.getTextOfLatestToast());
        // The Weibo stand-in, with no client, answers the tap with a cancel.
        click(login.findViewById(R.id.loginWeibo));
        assertEquals(login.getString(R.string.login_third_party_failed), ShadowToast.getTextOfLatestToast());

        // Neither failure starts a screen, signs anyone in or closes the sign-in screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserBusinessManager.getInstance().getUserModel());
        assertFalse(login.isFinishing());
    }
}
