/*
 * Password screen that deletes the stored password once the current one is entered correctly; a
 * wrong entry only shows an error, and the base class has already emptied the digits for a new
 * try.
 */
package cn.belvatix.android.passwordlock;

import android.os.Bundle;

import cn.belvatix.android.thermometer.R;

/**
 * 关闭密码：输入当前密码后清除
 */
public class ClosePasswordActivity extends PasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.lock_title_close);
    }

    @Override
    public void onFinish(String password) {
        if (isRightPassword(password)) {
            PasswordManager.getInstance().clearPassword(this);
            finish();
        } else {
            hintView.setText(R.string.lock_password_error);
        }
    }
}
