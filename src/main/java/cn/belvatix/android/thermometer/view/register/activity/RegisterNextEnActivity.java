/*
 * Email variant of the password step. Its verifyCheck only stores the "email" extra, so there is
 * no code field setup and no countdown, and onConfirmClicked checks only the two password fields.
 * When forget is 0, the dialog is shown and LoginManager.register is called with the email and the
 * plain password. Success leads to gotoPurpose; failure shows the message under the second field.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.view.register.LoginManager;
import cn.belvatix.android.thermometer.view.register.R;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;

import com.basic.util.CommonUtil;

public class RegisterNextEnActivity extends RegisterNextActivity{
	
	String email;
	
	@Override
	protected void verifyCheck() {
		email = getIntent().getStringExtra("email");
	}
	
	@Override
	public void onConfirmClicked(View view) {
		
		if (com.basic.util.CommonUtil.isFastDoubleClick()) {
			return;
		}
		
		if (OuterEditTextLayout.checkError(this, passwordLayout1, passwordLayout2)) {
			return;
		}
		
		final String password = passwordLayout1.getTxt().getText().toString();
		
		try {
			// The encrypted result is discarded; the call serves only to reject passwords that
			// make encryptPassword throw.
			PasswordUtils.encryptPassword(password);
		} catch (BelvatixException e) {
			passwordLayout2.showErrorTips(getString(R.string.login_password_error));
			return;
		}

		CommonUtil.hideInputMethod(this);

		showPd();

		// 注册
		if (forget == 0) {
			LoginManager.getInstance().register(this, email,
					passwordLayout2.getTxt().getText().toString(),
					new com.basic.util.Callback() {
						@Override
						public void doCallback(Boolean flag, Object obj1) {
							hidePd();
							if (flag) {
								gotoPurpose();
							} else {
								passwordLayout2.showErrorTips(obj1.toString());
							}
						}
					});
		}
		
	}
	
	
}
