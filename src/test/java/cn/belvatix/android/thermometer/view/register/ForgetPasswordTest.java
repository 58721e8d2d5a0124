/*
 * Robolectric tests of password recovery started from the forgetPassword link. In the phone flow,
 * LoginActivity leads to RegisterActivity, then RegisterNextActivity with the code the backend
 * issued and the new password twice, then ForgetPasswordResetSucActivity and MainActivity. In the
 * email flow, LoginEnActivity leads to RegisterEnActivity with an address and then straight to
 * ForgetPasswordRestSucEnActivity. The same register screens serve sign-up, so entering them from
 * forgetPassword is what makes them reset instead of register.
 */
package cn.belvatix.android.thermometer.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.activity.ForgetPasswordResetSucActivity;
import cn.belvatix.android.thermometer.view.register.activity.ForgetPasswordRestSucEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.LoginActivity;
import cn.belvatix.android.thermometer.view.register.activity.LoginEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterNextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The forgotten-password flows, entered from the sign-in screens. */
public class ForgetPasswordTest extends AppTest {

    @Test
    public void phoneResetSetsTheNewPasswordAndSignsIn() throws Exception {
        // The account has to exist with an old password before recovery can find the phone number.
        account(13800138000L, "Old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forgetPassword));
        RegisterActivity phone = next(login, RegisterActivity.class);
        field(phone, R.id.registerPhoneNo, "13800138000");
        click(phone.findViewById(R.id.nextStepButton));

        RegisterNextActivity reset = next(phone, RegisterNextActivity.class);
        // The code is read from the test backend for that number, the same value the user would
        // receive.
        field(reset, R.id.verifyCodeField, backend.code("13800138000"));
        field(reset, R.id.passwordField1, "New12345");
        field(reset, R.id.passwordField2, "New12345");
        click(reset.findViewById(R.id.confirmRegisterButton));
        ForgetPasswordResetSucActivity done = next(reset, ForgetPasswordResetSucActivity.class);
        assertEquals(13800138000L, UserBusinessManager.getInstance().getUserModel().getPhoneNo());
        // After a successful reset the user is signed in under the same number, and both earlier
        // screens are finishing, so back does not return to them.
        assertTrue(login.isFinishing() && phone.isFinishing());

        click(done.findViewById(R.id.resetSucButton));
        // The success screen's button is what leads on to the main screen.
        started(done, MainActivity.class);
    }

    @Test
    public void emailResetMailsTheAddress() throws Exception {
        // Registers by email and then logs out, so the address exists but nobody is signed in when
        // recovery starts.
        call(cb -> UserBusinessManager.getInstance().register(app, "old@example.com", "Old12345", cb));
        UserBusinessManager.getInstance().logout(app);
        LoginEnActivity login = Robolectric.buildActivity(LoginEnActivity.class).setup().get();
        click(login.findViewById(R.id.forgetPassword));
        RegisterEnActivity email = next(login, RegisterEnActivity.class);
        field(email, R.id.registerPhoneNo, "old@example.com");
        click(email.findViewById(R.id.nextStepButton));

        ForgetPasswordRestSucEnActivity done = next(email, ForgetPasswordRestSucEnActivity.class);
        // The success text is the reset_password_email_sent format filled in with the address that
        // was entered.
        assertEquals(done.getString(R.string.reset_password_email_sent, "old@example.com"),
                ((TextView) done.findViewById(R.id.resetSucText)).getText().toString());
    }
}
