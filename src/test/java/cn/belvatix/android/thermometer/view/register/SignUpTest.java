/*
 * Drives the register screens end to end against the backend reached through the inherited backend
 * field, with helpers such as field, click, next, await and started coming from AppTest. The phone
 * path must first reject a wrong verification code, then accept the issued one and open
 * PurposeActivity with the phone number stored on the user model. The email path passes through a
 * confirm screen and a verify screen that refuses to go on until the mailed link has been
 * requested. The last test opens the terms page in Chinese and drives its script share call.
 */
package cn.belvatix.android.thermometer.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.ui.PurposeActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.activity.ConfirmEmailAddressEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterNextActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterNextEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterVerifyEmailActivity;
import cn.belvatix.android.thermometer.view.register.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** Sign-up by phone and by email through the register screens, as IndexActivity starts them. */
public class SignUpTest extends AppTest {

    @Test
    public void phoneSignUpTakesTheCodeTheBackendIssued() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        field(register, R.id.registerPhoneNo, "13800138000");
        click(register.findViewById(R.id.nextStepButton));
        RegisterNextActivity next = next(register, RegisterNextActivity.class);

        int code = Integer.parseInt(backend.code("13800138000"));
        // The wrong code is the issued one plus one, wrapping 999999 to 100000 so it still has six
        // digits and always differs: 123456 becomes 123457.
        OuterEditTextLayout verify = field(next, R.id.verifyCodeField, String.valueOf(code == 999999 ? 100000 : code + 1));
        field(next, R.id.passwordField1, "Abc12345");
        field(next, R.id.passwordField2, "Abc12345");
        click(next.findViewById(R.id.confirmRegisterButton));
        // The error appears only after the submit has been handled, so the test waits for isError
        // before comparing the message.
        await(verify::isError);
        assertEquals(next.getString(R.string.code_invalid_verify_code), error(verify));

        // Resubmitting with the exact issued code on the same screen is what lets registration go
        // through.
        field(next, R.id.verifyCodeField, String.valueOf(code));
        click(next.findViewById(R.id.confirmRegisterButton));
        started(next, PurposeActivity.class);
        // The phone number comes back from the user model as a long, not as the typed string.
        assertEquals(13800138000L, UserBusinessManager.getInstance().getUserModel().getPhoneNo());
        // Reaching PurposeActivity must also close the first register screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void emailSignUpWaitsForTheVerifiedAddress() throws Exception {
        RegisterEnActivity register = Robolectric.buildActivity(RegisterEnActivity.class).setup().get();
        // The email screen reuses the registerPhoneNo field id for the address.
        field(register, R.id.registerPhoneNo, "new@example.com");
        click(register.findViewById(R.id.nextStepButton));
        ConfirmEmailAddressEnActivity confirm = next(register, ConfirmEmailAddressEnActivity.class);
        assertEquals("new@example.com", ((TextView) confirm.findViewById(R.id.confirmEmail)).getText().toString());
        click(confirm.findViewById(R.id.confirmEmailButton));
        // Robolectric does not deliver results between activities by itself, so the confirm
        // screen's result code and intent are handed back to the register screen by hand, as a
        // reply to the request it started.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        // Only after that result does the register screen start the verify screen.
        RegisterVerifyEmailActivity verify = next(register, RegisterVerifyEmailActivity.class);
        click(verify.findViewById(R.id.confirmVerification));
        // Before the mail link is opened, confirming shows an AlertDialog whose message must be
        // the not-verified string.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(verify.getString(R.string.code_email_address_not_verified),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The link in the mail.
        new URL(backend.host() + "/email?email=new@example.com&code=" + backend.code("new@example.com")).openStream().close();
        // The same button is pressed again once the backend has seen the link, and this time it
        // moves on.
        click(verify.findViewById(R.id.confirmVerification));

        // The password screen is started from the verify screen, not from the first register
        // screen.
        RegisterNextEnActivity password = next(verify, RegisterNextEnActivity.class);
        field(password, R.id.passwordField1, "Abc12345");
        field(password, R.id.passwordField2, "Abc12345");
        click(password.findViewById(R.id.confirmRegisterButton));
        started(password, PurposeActivity.class);
        assertEquals("new@example.com", UserBusinessManager.getInstance().getUserModel().getEmail());
    }

    @Test
    @Config(qualifiers = "zh")
    public void theTermsPageRunsAgainOnReturnAndItsShareCallOffersTheShareChoices() throws Exception {
        RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
        click(next.findViewById(R.id.serviceItemLink));
        // The terms page is built from the exact intent the register screen started, so it gets
        // the same extras.
        ActivityController<WebViewActivity> terms = Robolectric.buildActivity(WebViewActivity.class, started(next, WebViewActivity.class)).setup();
        // The page's script interface is cast to WebViewActivity.JsInteraction to make the share
        // call a page script would make.
        resumesAndSharesFromItsScript(terms, script -> ((WebViewActivity.JsInteraction) script).share("Terms", "Terms", "https://example.com"));
    }
}
