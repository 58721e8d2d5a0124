/*
 * Unlock screen that checks each full entry against the stored password. It reports the outcome
 * through PasswordManager.deblock and closes on success or when the allowed errors are used up.
 */
package cn.belvatix.android.passwordlock;

import android.os.Bundle;

import cn.belvatix.android.thermometer.R;

/**
 * 验证密码：输对回调DEBLOCK；输错次数用完后关闭页面并回调CLOSE_LOCK
 */
public class VerifyPasswordActivity extends PasswordActivity {

    /**
     * Counts wrong entries for this screen instance only; a newly opened screen starts again from
     * zero.
     */
    private int errorCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.lock_title_verify);
    }

    @Override
    public void onFinish(String password) {
        if (isRightPassword(password)) {
            PasswordManager.getInstance().deblock(DeblockType.DEBLOCK, true);
            finish();
        } else if (++errorCount >= PasswordManager.getInstance().getMaxErrorCount()) {
            PasswordManager.getInstance().deblock(DeblockType.CLOSE_LOCK, false);
            finish();
        } else {
            hintView.setText(getString(R.string.lock_password_error_left,
                    PasswordManager.getInstance().getMaxErrorCount() - errorCount));
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键不能绕过密码锁
        moveTaskToBack(true);
    }
}
