package cn.belvatix.android.thermometer.view.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.android.thermometer.view.register.LoginManager;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

/**
 * Sign-in with phone number and password, and the way into the forgotten-password flow.
 */
public class LoginActivity extends LoginBaseActivity {

    protected OuterEditTextLayout accountLayout;
    protected OuterEditTextLayout passwordLayout;
    protected Button loginButton;
    protected BelvatixProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.login));
        pd = new BelvatixProgressDialog(this);
        pd.setMessage(getString(R.string.logining));
        initView();
    }

    @Override
    protected void initView() {
        accountLayout = (OuterEditTextLayout) findViewById(R.id.loginAccount);
        accountLayout.setOnCallback(new OuterEditTextLayout.Callback() {
            @Override
            public void onCallback() {
                if (isAccount(accountLayout.getTxt().getText().toString().trim())) {
                    accountLayout.hideErrorTips();
                } else {
                    accountLayout.showErrorTips(getString(R.string.login_phone_error));
                }
            }
        });
        passwordLayout = (OuterEditTextLayout) findViewById(R.id.loginPassword);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    onLoginClicked();
                }
            }
        });
        findViewById(R.id.forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, getForgetClass());
                intent.putExtra("forget", 1);
                startActivity(intent);
            }
        });
    }

    protected boolean isAccount(String account) {
        return CommonUtil.isMobilePhoneNum(account);
    }

    protected void login(String account, String password, Callback cb) {
        LoginManager.getInstance().login(this, Long.valueOf(account), password, cb);
    }

    protected Class getForgetClass() {
        return RegisterActivity.class;
    }

    private void onLoginClicked() {
        if (OuterEditTextLayout.checkError(this, accountLayout, passwordLayout)) {
            return;
        }
        CommonUtil.hideInputMethod(this);
        loginButton.setEnabled(false);
        pd.show();
        login(accountLayout.getTxt().getText().toString().trim(), passwordLayout.getTxt().getText().toString(),
                new Callback() {
                    @Override
                    public void doCallback(Boolean flag, Object obj) {
                        pd.dismiss();
                        // A sign-in answers from the sync's worker thread and closes this screen
                        // (LoginBaseActivity): only the dialog and the next screen are touched.
                        if (flag) {
                            startActivity(new Intent(LoginActivity.this, BelvatixSignUp.getMainActivity()));
                        } else {
                            loginButton.setEnabled(true);
                            passwordLayout.showErrorTips(obj.toString());
                        }
                    }
                });
    }
}
