package cn.belvatix.android.thermometer.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign-in by phone on the sign-in screen. */
public class LoginActivityTest extends AppTest {

    @Test
    public void signInOpensTheMainScreenOnlyWithTheRightPassword() throws Exception {
        account(13800138000L, "Abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.loginAccount, "13800138000");
        OuterEditTextLayout password = field(login, R.id.loginPassword, "Abc99999");
        click(login.findViewById(R.id.loginButton));
        await(password::isError);
        assertEquals(login.getString(R.string.code_password_error), error(password));

        field(login, R.id.loginPassword, "Abc12345");
        click(login.findViewById(R.id.loginButton));
        started(login, MainActivity.class);
        assertEquals(13800138000L, UserBusinessManager.getInstance().getUserModel().getPhoneNo());
        assertTrue(login.isFinishing());
    }
}
