package cn.belvatix.android.thermometer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.auth.PasswordUtils;

import org.junit.Test;

import java.util.TimeZone;

/** Phone login through UserBusinessManager against the backend, which knows one account. */
public class UserBusinessManagerTest extends AppTest {

    private Object[] login(final String password) throws Exception {
        return call(cb -> UserBusinessManager.getInstance().login(app, PHONE, "", password, cb));
    }

    @Test
    public void loginSignsInOnlyWithTheRightPassword() throws Exception {
        account(PHONE, PASSWORD);
        Object[] answer = login("wrong-pass1");
        assertFalse((Boolean) answer[0]);
        assertEquals(app.getString(R.string.code_password_error), answer[1]);
        assertNull(UserBusinessManager.getInstance().getUserModel());

        assertTrue((Boolean) login(PASSWORD)[0]);
        assertTrue(UserBusinessManager.getInstance().getUserId() > 0);
        assertTrue(UserBusinessManager.getInstance().getFamilyMemberId() > 0);
        assertEquals(TimeZone.getDefault().getID(), UserBusinessManager.getInstance().getUserModel().getRegisterTimezone());
        assertEquals(PasswordUtils.encryptPassword(PASSWORD), AuthorizationManager.getInstance(app).getEncrypt());
    }
}
