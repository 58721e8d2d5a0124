/*
 * Collects a phone number for either sign-up or password recovery. The "forget" extra selects the
 * mode: 0 means sign-up and any other value means recovery. onCreate reads the mode, builds the
 * progress dialog, wires the field and button in initView, and then labels the screen for that
 * mode. A button tap validates the field, parses the number into a long, locks the button behind
 * the dialog, and asks UserBusinessManager to send a verification code. The shared callback
 * unlocks the button and then either opens RegisterNextActivity with the phone and mode, or shows
 * the returned message under the field.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.CommonUtil;

public class RegisterActivity extends LoginBaseActivity {

	/**
	 * 0注册 1忘记密码
	 */
	protected int forget = 0;

	protected ProgressDialog pd;

	protected long phone;

	protected OuterEditTextLayout phoneLayout;

	protected Button nextStepButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// A missing extra falls back to 0, so a plain launch of this screen runs the sign-up path.
		forget = getIntent().getIntExtra("forget", 0);

		addDefaultActionBar();

		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.waiting));

		// This must run before the mode branch and checkCanClick, because both use nextStepButton,
		// which initView looks up.
		initView();

		TextView phoneNoNotification = (TextView) findViewById(R.id.phoneNoNotification);
		// 注册 or 忘记密码
		if (forget == 0) {
			setDefaultActionBarTitle(getResources().getString(R.string.phone_register));
			phoneNoNotification.setText(getString(R.string.phone_no_notification));
			nextStepButton.setText(getString(R.string.next_step));
		} else {
			setDefaultActionBarTitle(getString(R.string.forget_password_title));
			phoneNoNotification.setText(getString(R.string.forget_password_phone_notification));
			nextStepButton.setText(getString(R.string.reset_password));
		}

		// Sets the button state for whatever text the field starts with, before the user has typed
		// anything.
		checkCanClick();
	}

	@Override
	protected void initView() {
		phoneLayout = (OuterEditTextLayout) findViewById(R.id.registerPhoneNo);
		// The first callback checks the text with CommonUtil.isMobilePhoneNum and shows or clears
		// the error tip. The second callback re-evaluates the button whenever the text changes.
		phoneLayout.setOnCallback(new OuterEditTextLayout.Callback() {

			@Override
			public void onCallback() {
				String txt = phoneLayout.getTxt().getText().toString();
				if (!CommonUtil.isMobilePhoneNum(txt)) {
					phoneLayout.showErrorTips(getResources().getString(R.string.login_phone_error));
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

				// Rapid repeat taps are filtered out, so a double tap does not send two code
				// requests.
				if (!com.basic.util.CommonUtil.isFastDoubleClick()) {
					onNextStepClicked();
				}

			}
		});
	}

	/**
	 * Only emptiness decides the button state here; the format of the number is checked by the
	 * field callback and by checkError.
	 */
	protected void checkCanClick() {
		if (!TextUtils.isEmpty(phoneLayout.getTxt().getText().toString())) {
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void onNextStepClicked() {
		if (OuterEditTextLayout.checkError(this, phoneLayout)) {
			return;
		}

		CommonUtil.hideInputMethod(this);

		// Parsing into a long drops any leading zero, so "0123" becomes 123 in what is sent and
		// passed on.
		phone = Long.valueOf(phoneLayout.getTxt().getText().toString());
		// Disables the button and shows the dialog before the request, so a second request cannot
		// start while one is pending.
		clickNext();

		// 注册 or 忘记密码
		if (forget == 0) {
			UserBusinessManager.getInstance().sendVerifyCode(RegisterActivity.this, phone, new com.basic.util.Callback() {
				@Override
				public void doCallback(Boolean flag, Object obj) {
					RegisterActivity.this.callback(flag, obj);
				}
			});
		} else {
			UserBusinessManager.getInstance().sendVerifyCodeForgetPassword(RegisterActivity.this, phone, new com.basic.util.Callback() {
				@Override
				public void doCallback(Boolean flag, Object obj) {
					RegisterActivity.this.callback(flag, obj);
				}
			});
		}
	}

	/**
	 * clickCallback runs first, so the dialog closes and the button comes back on both success and
	 * failure; on failure obj is shown as the error text.
	 */
	private void callback(boolean flag, Object obj) {
		clickCallback();
		if (flag) {
			doNext();
		} else {
			phoneLayout.showErrorTips(obj.toString());
		}
	}

	/**
	 * The next screen receives the phone as a long extra together with the same mode value.
	 */
	protected void doNext() {
		Intent nextStepIntent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
		nextStepIntent.putExtra("phone", phone);
		nextStepIntent.putExtra("forget", forget);
		startActivity(nextStepIntent);
	}

	protected void clickNext() {
		nextStepButton.setEnabled(false);
		pd.show();
	}

	protected void clickCallback() {
		pd.dismiss();
		nextStepButton.setEnabled(true);
	}
}
