/*
 * Asks for the new password twice: the first full entry is held, the second is compared with it,
 * and only a match saves the password and closes the screen.
 */
package cn.belvatix.android.passwordlock;

import android.os.Bundle;

import cn.belvatix.android.thermometer.R;

/**
 * 设置密码：输入两次，一致才保存
 */
public class SetPasswordActivity extends PasswordActivity {

    /**
     * Null while waiting for the first entry; holds that entry while waiting for the repeat.
     */
    private String firstPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.lock_title_set);
    }

    @Override
    public void onFinish(String password) {
        if (firstPassword == null) {
            firstPassword = password;
            titleView.setText(R.string.lock_title_set_again);
            hintView.setText(null);
        } else if (firstPassword.equals(password)) {
            PasswordStorage.save(this, password);
            finish();
        } else {
            // On a mismatch both entries are dropped, so the user starts again from the first
            // entry.
            firstPassword = null;
            titleView.setText(R.string.lock_title_set);
            hintView.setText(R.string.lock_password_mismatch);
        }
    }
}
