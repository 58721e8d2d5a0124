/*
 * Second registration step: the user enters the SMS code, a new password twice and, in sign-up
 * mode only, an invitation code. onCreate reads the mode, init wires the fields (verifyCheck
 * handles the code field, the phone text and the resend countdown), and checkTextChanged sets the
 * confirm button. onConfirmClicked validates locally, encrypts the password, parses the code,
 * shows the dialog, and first has the code checked with checkVerifyCode. In sign-up mode it then
 * calls LoginManager.register and gotoPurpose. In recovery mode it calls updateUserInfo with the
 * encrypted password, then logs in with the plain password and opens
 * ForgetPasswordResetSucActivity. Every path that ends the request chain closes the dialog with
 * hidePd.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.register.LoginManager;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.android.thermometer.view.register.R;
import cn.belvatix.android.thermometer.view.register.widgets.FemometerCountDown;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;

import com.basic.util.CommonUtil;

public class RegisterNextActivity extends LoginBaseActivity {

	/**
	 * 0注册 1忘记密码
	 */
	protected int forget = 1;

    protected FemometerCountDown countDown;

    protected ProgressDialog pd;

    protected long phone;

    protected OuterEditTextLayout verifyLayout;
    protected OuterEditTextLayout passwordLayout1;
    protected OuterEditTextLayout passwordLayout2;
    protected OuterEditTextLayout invitationNumber;

    protected Button confirmRegisterButton;

    /**
     * A single callback instance is shared by both password fields, so editing either one
     * re-evaluates the confirm button.
     */
    protected OuterEditTextLayout.Callback textChangedCallback = new OuterEditTextLayout.Callback() {
        @Override
        public void onCallback() {
            checkTextChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);

        forget = getIntent().getIntExtra("forget", 0);

        addDefaultActionBar();

        // 注册 or 忘记密码
        if (forget == 0) {
            setDefaultActionBarTitle(getString(R.string.set_password));
        } else {
            setDefaultActionBarTitle(getResources().getString(R.string.forget_password_title));
        }

        // init must run before checkTextChanged, because it assigns the password fields and the
        // button that checkTextChanged reads.
        init();

        checkTextChanged();
    }

    private void init() {
        // Runs first so the phone is read and the resend countdown starts. Subclasses may override
        // it and skip both steps.
        verifyCheck();

        invitationNumber = (OuterEditTextLayout) findViewById(R.id.invitationNumber);
        // In recovery mode the invitation field is removed from the layout, but its text is still
        // read in onConfirmClicked.
        if (forget != 0) { //忘记密码不能填邀请码
            invitationNumber.setVisibility(View.GONE);
        }
        {
            // 设置密码
            passwordLayout1 = (OuterEditTextLayout) findViewById(R.id.passwordField1);
            passwordLayout1.setOnCallback(new OuterEditTextLayout.Callback() {
                @Override
                public void onCallback() {
                    String txt = passwordLayout1.getTxt().getText().toString();
                    // Format rules for passwords live in CommonUtil.isPassword; a failing password
                    // shows the login_password_error tip.
                    if (!CommonUtil.isPassword(txt)) {
                            passwordLayout1
                                    .showErrorTips(getResources().getString(R.string.login_password_error));
                    } else {
                        passwordLayout1.hideErrorTips();
                    }
                }
            });
            passwordLayout1.setOnTextChanged(textChangedCallback);

            // 再一次输入密码
            passwordLayout2 = (OuterEditTextLayout) findViewById(R.id.passwordField2);
            passwordLayout2.setOnCallback(new OuterEditTextLayout.Callback() {
                @Override
                public void onCallback() {
                    String txt1 = passwordLayout1.getTxt().getText().toString();
                    String txt2 = passwordLayout2.getTxt().getText().toString();
                    // The comparison is exact, with no trim, so "abc" and "abc " count as a
                    // mismatch.
                    if (!txt1.equals(txt2)) {
                        passwordLayout2.showErrorTips(getResources().getString(
                                R.string.register_password2_error));
                    } else {
                        passwordLayout2.hideErrorTips();
                    }
                }
            });
            passwordLayout2.setOnTextChanged(textChangedCallback);
        }
        confirmRegisterButton = (Button) findViewById(R.id.confirmRegisterButton);
        View legalStatement = findViewById(R.id.legalStatement);
        // 注册 or 忘记密码
        if (forget == 0) {
            confirmRegisterButton.setText(getString(R.string.finish_register));
            legalStatement.setVisibility(View.VISIBLE);
        } else {
            confirmRegisterButton.setText(getString(R.string.reset_password));
            // INVISIBLE hides the statement but keeps its space in the layout, unlike the GONE
            // used for the invitation field.
            legalStatement.setVisibility(View.INVISIBLE);
        }

        TextView serviceItemLink = (TextView) findViewById(R.id.serviceItemLink);
        TextView privacyStrategyLink = (TextView) findViewById(R.id.privacyStrategyLink);
        // Paint.setFlags replaces the whole flag set with the underline flag only, rather than
        // adding it to the existing flags.
        serviceItemLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyStrategyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The button is disabled only when both fields are empty. For example, "a" in the first field
     * and nothing in the second enables it, and checkError then catches the mismatch.
     */
    private void checkTextChanged() {
        if (TextUtils.isEmpty(passwordLayout1.getTxt().getText().toString())
                && TextUtils.isEmpty(passwordLayout2.getTxt().getText().toString())) {
            confirmRegisterButton.setEnabled(false);
        } else {
            confirmRegisterButton.setEnabled(true);
        }
    }

    protected void verifyCheck() {
        TextView verifyNotification = (TextView) findViewById(R.id.verifyNotification);
        String format = getResources().getString(R.string.verification_notification);
        // Falls back to 0 when the previous screen passed no phone.
        phone = getIntent().getLongExtra("phone", 0);

        // Any formatting exception is swallowed, leaving the raw resource template as the
        // notification text.
        try {
            format = String.format(format, phone);
        } catch (Exception e) {

        }

        // The resource text is parsed as HTML, so markup inside it is rendered rather than shown
        // literally.
        verifyNotification.setText(Html.fromHtml(format));

        verifyLayout = (OuterEditTextLayout) findViewById(R.id.verifyCodeField);
        verifyLayout.setOnCallback(new OuterEditTextLayout.Callback() {
            @Override
            public void onCallback() {
                String txt = verifyLayout.getTxt().getText().toString();
                // The code must be numeric and exactly six characters; both failures show the same
                // tip. For example, "12345" passes the number check and fails the length check.
                if (!CommonUtil.isNumber(txt)) {
                    verifyLayout.showErrorTips(getResources().getString(
                            R.string.register_verify_error));
                } else if (txt.length() != 6) {
                    verifyLayout.showErrorTips(getResources().getString(
                            R.string.register_verify_error));
                } else {
                    verifyLayout.hideErrorTips();
                }
            }
        });

        TextView tv = (TextView) findViewById(R.id.resend);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending is allowed only once the countdown reports that it may resend.
                if(countDown.isCanResend()){
                    send();
                }
            }
        });
        countDown = new FemometerCountDown(this, tv, R.color.white,R.color.white_transparent_30);
        // The countdown starts immediately, because in the phone flow the previous screen has just
        // sent a code.
        countDown.doCountDown();
    }

    protected void send() {
        // 注册 or 忘记密码
        if (forget == 0) {
            UserBusinessManager.getInstance().sendVerifyCode(RegisterNextActivity.this, phone,
                    new com.basic.util.Callback() {
                        @Override
                        public void doCallback(Boolean flag, Object obj) {
                            // Only a successful send restarts the countdown; a failed send leaves
                            // the link as it was and shows nothing.
                            if (flag) {
                                countDown.doCountDown();
                            }
                        }
                    });
        } else {
            UserBusinessManager.getInstance().sendVerifyCodeForgetPassword(
                    RegisterNextActivity.this, phone, new com.basic.util.Callback() {
                        @Override
                        public void doCallback(Boolean flag, Object obj) {
                            if (flag) {
                                countDown.doCountDown();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown stays null when an override of verifyCheck never creates it, as
        // RegisterNextEnActivity does.
        if (countDown != null) {
            countDown.pause();
        }
    }

    /**
     * The View parameter fits the click-handler signature and is not used in the method.
     */
    public void onConfirmClicked(View view) {

        if (com.basic.util.CommonUtil.isFastDoubleClick()) {
            return;
        }

        // checkError covers the code and both password fields; any error stops here before the
        // dialog is shown.
        if (OuterEditTextLayout.checkError(this, verifyLayout, passwordLayout1, passwordLayout2)) {
            return;
        }

        CommonUtil.hideInputMethod(this);

        final String password = passwordLayout1.getTxt().getText().toString();
        // In recovery mode this value is read but not used by either request.
        final String receiverCode = invitationNumber.getTxt().getText().toString();

        String encrypt = null;
        try {
            // The encrypted form is used only by the recovery branch. An encryption failure is
            // reported under the code field with the password error text.
            encrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            verifyLayout.showErrorTips(getString(R.string.login_password_error));
            return;
        }

        final String finalEncrypt = encrypt;

        int verifyCode = 0;
        try {
            // A six-digit code fits in an int, but leading zeros are lost, so "012345" is sent as
            // 12345.
            verifyCode = Integer.valueOf(verifyLayout.getTxt().getText().toString());
        } catch (Exception e) {
            verifyLayout.showErrorTips(getString(R.string.verify_code_error));
            e.printStackTrace();
            return;
        }
        final int finalVerifyCode = verifyCode;

        // The dialog appears only after every local check has passed, so none of the early returns
        // can leave it open.
        showPd();

        // 注册 or 忘记密码
        if (forget == 0) {
            UserBusinessManager.getInstance().checkVerifyCode(RegisterNextActivity.this, phone,
                    finalVerifyCode, new com.basic.util.Callback() {
                        @Override
                        public void doCallback(Boolean flag, Object obj) {
                            if (flag) {
                                // register receives the plain text from the second password field,
                                // which checkError has already required to equal the first, and
                                // not the encrypted value.
                                LoginManager.getInstance().register(RegisterNextActivity.this,
                                        RegisterNextActivity.this.phone,
                                        RegisterNextActivity.this.passwordLayout2.getTxt().getText().toString(),
                                        finalVerifyCode, receiverCode,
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
                            } else {
                                hidePd();
                                verifyLayout.showErrorTips(obj.toString());
                            }
                        }
                    });
        } else {
            UserBusinessManager.getInstance().checkVerifyCode(RegisterNextActivity.this, phone,
                    finalVerifyCode, new com.basic.util.Callback() {
                        @Override
                        public void doCallback(Boolean flag, Object obj) {
                            if (flag) {
                                // The update carries the encrypted password together with the
                                // phone and the code that was just verified.
                                UserModel user = new UserModel();
                                user.setPassword(finalEncrypt);
                                user.setPhoneNo(phone);
                                user.setVerifyCode(finalVerifyCode);
                                UserBusinessManager.getInstance().updateUserInfo(
                                        RegisterNextActivity.this, user, new com.basic.util.Callback() {
                                            @Override
                                            public void doCallback(Boolean flag, Object obj) {
                                                if (flag) {
                                                    // The login after the update uses the plain
                                                    // password, not finalEncrypt.
                                                    LoginManager.getInstance().login(
                                                            RegisterNextActivity.this, phone,
                                                            password, new com.basic.util.Callback() {
                                                                @Override
                                                                public void doCallback(
                                                                        Boolean flag, Object obj) {
                                                                    hidePd();
                                                                    if (flag) {
                                                                        Intent intent = new Intent(
                                                                                RegisterNextActivity.this,
                                                                                ForgetPasswordResetSucActivity.class);
                                                                        startActivity(intent);
                                                                    } else {
                                                                        passwordLayout2
                                                                                .showErrorTips(obj
                                                                                        .toString());
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    hidePd();
                                                    passwordLayout2
                                                            .showErrorTips(obj.toString());
                                                }

                                            }
                                        });
                            } else {
                                hidePd();
                                verifyLayout.showErrorTips(obj.toString());
                            }
                        }
                    });
        }
    }

    /**
     * pd starts out null in this class, so it is created on first use as a BelvatixProgressDialog
     * and reused afterwards.
     */
    void showPd() {
        if (pd == null) {
            pd = new BelvatixProgressDialog(this);
        }
        // The message is set again on every show, replacing any earlier text.
        pd.setMessage(getString(R.string.logining));
        pd.show();
    }

    void hidePd() {
        // Calling this when no dialog exists or none is showing does nothing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    protected void gotoPurpose() {
        // The target screen is whatever class BelvatixSignUp.getJumpClass returns.
        Intent intent = new Intent(this,BelvatixSignUp.getJumpClass());
        // This screen is not finished, so it stays on the back stack under the target screen.
        startActivity(intent);
    }
}
