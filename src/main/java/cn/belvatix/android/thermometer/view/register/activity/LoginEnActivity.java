/*
 * Adapts LoginActivity to email accounts: the input is checked as an email address, and the
 * sign-in goes through the shared LoginManager instance.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import cn.belvatix.android.thermometer.view.register.LoginManager;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

/**
 * Email variant of the sign-in: the account field holds an email address.
 */
public class LoginEnActivity extends LoginActivity {

    @Override
    protected boolean isAccount(String account) {
        // Any input that CommonUtil.isEmail rejects is not taken as an account here.
        return CommonUtil.isEmail(account);
    }

    @Override
    protected void login(String account, String password, Callback cb) {
        LoginManager.getInstance().login(this, account, password, cb);
    }

    @Override
    protected Class getForgetClass() {
        return RegisterEnActivity.class;
    }
}
