/*
 * Email-based variant of the first registration step that reuses the parent's onCreate, labels,
 * dialog and button helpers. The field is validated with CommonUtil.isEmail after trimming, and
 * the button starts a user lookup instead of sending an SMS code. For sign-up, an account that is
 * not found opens ConfirmEmailAddressEnActivity for a result; a RESULT_OK answer then triggers
 * validateEmail and leads to RegisterVerifyEmailActivity. For recovery, an account that is found
 * triggers resetPasswordEn and, on success, a success screen that replaces this one.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.CommonUtil;

public class RegisterEnActivity extends RegisterActivity{
	
	@Override
	protected void initView() {
		phoneLayout = (OuterEditTextLayout) findViewById(R.id.registerPhoneNo);
		phoneLayout.setOnCallback(new OuterEditTextLayout.Callback() {
			
			@Override
			public void onCallback() {
				// Trimming here matches the trim in onNextStepClicked, so the text that is checked
				// is the same text that is sent.
				String txt = phoneLayout.getTxt().getText().toString().trim();
				// The error tip reuses the login_phone_error string resource for a bad email.
				if (!CommonUtil.isEmail(txt)) {
					phoneLayout.showErrorTips(getResources().getString(
							R.string.login_phone_error));
				} else {
					phoneLayout.hideErrorTips();
				}
			}
			
		});
		phoneLayout.setOnTextChanged(new OuterEditTextLayout.Callback() {
			@Override
			public void onCallback() {
				checkCanClick();
			}
		});
		
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!CommonUtil.isFastDoubleClick()) {
					onNextStepClicked();
				}
				
			}
		});
	
	}
	
	@Override
	public void onNextStepClicked() {
		if (OuterEditTextLayout.checkError(this, phoneLayout)) {
			return;
		}
		// In sign-up mode the dialog is closed at the end of the lookup callback. In recovery mode
		// it stays open on success until resetPassword's callback closes it.
		clickNext();
		final String email = phoneLayout.getTxt().getText().toString().trim();
		// 注册
		if (forget == 0) {
			UserBusinessManager.getInstance().doesUserExist(this, email, new com.basic.util.Callback() {
				@Override
				public void doCallback(Boolean flag, Object obj) {
					// A missing account is reported as a failure whose message equals the
					// phone_not_exist resource text. Only that exact failure continues the
					// sign-up; an existing account or any other error shows obj as the tip.
					if (!flag && getString(R.string.phone_not_exist).equals(obj)) {
						gotoConfirmEmailAddress(email);
					} else {
						phoneLayout.showErrorTips(obj.toString());
					}
					clickCallback();
				}
			});
		}
		// 忘记密码
		else {
			UserBusinessManager.getInstance().doesUserExist(this, email, new com.basic.util.Callback() {
				@Override
				public void doCallback(Boolean flag, Object obj) {
					if (flag) {
						resetPassword(email);
					} else {
						clickCallback();
						phoneLayout.showErrorTips(obj.toString());
					}
				}
			});
		}
		
	}
	
	private void gotoConfirmEmailAddress(String email) {
		Intent confirmRegisterIntent = new Intent(this, ConfirmEmailAddressEnActivity.class);
		confirmRegisterIntent.putExtra("email", email);
		// Request code 0 is not checked in onActivityResult, so any RESULT_OK result returned to
		// this activity starts validation.
		startActivityForResult(confirmRegisterIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address was confirmed: send the verification mail.
		if (resultCode == RESULT_OK) {
			// The button is locked and the dialog shown again, because the lookup callback already
			// released them.
			clickNext();
			// The address is taken from the returned data rather than from the field, so the
			// confirm screen decides which email is validated.
			validateEmail(data.getStringExtra("email"));
		}
	}
	
	private void validateEmail(final String email) {
		UserBusinessManager.getInstance().validateEmail(this, email, new com.basic.util.Callback() {
			@Override
			public void doCallback(Boolean flag, Object obj) {
				clickCallback();
				if (flag) {
					Intent nextStepIntent = new Intent(RegisterEnActivity.this, RegisterVerifyEmailActivity.class);
					nextStepIntent.putExtra("email", email);
					// The mode is fixed at 0 because this path is reached only from the sign-up
					// branch.
					nextStepIntent.putExtra("forget", 0);
					startActivity(nextStepIntent);
				} else {
					phoneLayout.showErrorTips(obj.toString());
				}
			}
		});
	}
	
	private void resetPassword(final String email) {
		UserBusinessManager.getInstance().resetPasswordEn(this, email, new com.basic.util.Callback() {
			@Override
			public void doCallback(Boolean flag, Object obj) {
				clickCallback();
				if (flag) {
					Intent intent = new Intent(RegisterEnActivity.this, ForgetPasswordRestSucEnActivity.class);
					intent.putExtra("email", email);
					startActivity(intent);
					// Finishing removes this screen, so going back from the success screen does
					// not return to the email form.
					finish();
				} else {
					phoneLayout.showErrorTips(obj.toString());
				}
			}
		});
	}
}
