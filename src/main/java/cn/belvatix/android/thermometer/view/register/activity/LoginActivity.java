/*
 * The sign-in screen. Phone sign-in goes through the overridable hooks isAccount, login and
 * getForgetClass to LoginManager. WeChat, QQ and Weibo all end in loginThirdParty, reached from
 * the WeChat callback, the Weibo button's callback, or onActivityResult for QQ. The shared
 * progress dialog pd is shown when an attempt starts and dismissed in that attempt's final
 * callback.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.qq.QQLoginResult;
import cn.belvatix.android.thermometer.sns.weibo.widget.LoginButton;
import cn.belvatix.android.thermometer.sns.weixin.AccessToken;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.storage.TempUser;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.android.thermometer.view.register.EventConstants;
import cn.belvatix.android.thermometer.view.register.LoginManager;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Sign-in with phone number and password or with a WeChat, QQ or Weibo account, and the way into
 * the forgotten-password flow.
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * Protected, together with the hook methods, so subclasses can reuse the fields and change the
     * account type.
     */
    protected OuterEditTextLayout accountLayout;
    protected OuterEditTextLayout passwordLayout;
    protected Button loginButton;
    protected BelvatixProgressDialog pd;
    /**
     * Kept as a field because onActivityResult must forward Weibo's results to it.
     */
    private LoginButton loginWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.login));
        // Created before initView because every sign-in click handler shows it.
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
                // Checks the trimmed text and shows or hides the phone-number error tip.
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
                // isFastDoubleClick drops a tap that comes right after another, so one press
                // cannot start two sign-ins.
                if (!CommonUtil.isFastDoubleClick()) {
                    onLoginClicked();
                }
            }
        });
        findViewById(R.id.forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getForgetClass lets a subclass choose the target screen; the "forget" extra goes
                // with it unchanged.
                Intent intent = new Intent(LoginActivity.this, getForgetClass());
                intent.putExtra("forget", 1);
                startActivity(intent);
            }
        });
        initThirdParty();
    }

    /**
     * As on the settings screen, the social accounts are offered only in Chinese.
     */
    private void initThirdParty() {
        // Only the container is hidden, so the listeners below are installed in every language.
        findViewById(R.id.loginThirdParty).setVisibility(CommonUtil.isChinese(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.loginWeixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    AnalyticsModule.onEvent(LoginActivity.this, new AnalyticsEvent(EventConstants.NAME_Login, EventConstants.TAG_WeixinLogin));
                    // Without WeChat support only a toast is shown, and the dialog never appears.
                    if (!SNS.checkWeixinSupport()) {
                        Toast.makeText(LoginActivity.this, R.string.not_installed_weixin, Toast.LENGTH_SHORT).show();
                    } else {
                        pd.show();
                        SNS.loginWeixin(new SNSCallback<AccessToken>() {
                            @Override
                            public void doCallback(AccessToken token) {
                                // A null token becomes a null user, which loginThirdParty reports
                                // as a failed sign-in.
                                loginThirdParty(LoginManager.LoginType.Weixin, token == null ? null
                                        : new TempUser(TempUser.TempUserType.Weixin, token.getAccessToken(), token.getOpenID()));
                            }
                        });
                    }
                }
            }
        });
        findViewById(R.id.loginQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    AnalyticsModule.onEvent(LoginActivity.this, new AnalyticsEvent(EventConstants.NAME_Login, EventConstants.TAG_QQLogin));
                    pd.show();
                    // The QQ result arrives in onActivityResult under request code 11101, not in a
                    // callback.
                    SNS.loginQQ(LoginActivity.this);
                }
            }
        });
        // The Weibo button starts the sign-in itself; its click only logs and shows the dialog.
        loginWeibo = (LoginButton) findViewById(R.id.loginWeibo);
        // Registered once at setup; the Weibo button then runs the sign-in itself and answers
        // here.
        SNS.loginWeibo(this, loginWeibo, new SNSCallback<Oauth2AccessToken>() {
            @Override
            public void doCallback(Oauth2AccessToken token) {
                loginThirdParty(LoginManager.LoginType.Weibo, token == null ? null
                        : new TempUser(TempUser.TempUserType.Weibo, token.getToken(), token.getUid()));
            }
        });
        loginWeibo.setExternalOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsModule.onEvent(LoginActivity.this, new AnalyticsEvent(EventConstants.NAME_Login, EventConstants.TAG_WeiboLogin));
                pd.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101: the QQ sign-in's request code
        if (requestCode == 11101) {
            // A cancelled request or a result that yields no QQLoginResult gives a null user,
            // which dismisses the dialog with the failure toast.
            QQLoginResult result = resultCode == Activity.RESULT_OK ? SNS.getQQLoginResult(data) : null;
            loginThirdParty(LoginManager.LoginType.QQ, result == null ? null
                    : new TempUser(TempUser.TempUserType.QQ, result.getToken(), result.getOpenId()));
        } else {
            // Every other request code is handed to the Weibo button; it is never null here
            // because initView runs in onCreate.
            loginWeibo.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The account's token is exchanged for the app's service token, which then signs in; a null
     * user is a cancelled or failed sign-in in the SDK.
     */
    private void loginThirdParty(final LoginManager.LoginType type, final TempUser user) {
        // Both the null-user path and the failure of either server step end here, so the dialog is
        // always dismissed.
        final Callback done = new Callback() {
            @Override
            public void doCallback(Boolean flag, Object obj) {
                pd.dismiss();
                if (flag) {
                    // The login type is saved only after a successful sign-in.
                    LoginManager.getInstance().saveLoginType(LoginActivity.this, type.name());
                    startActivity(new Intent(LoginActivity.this, BelvatixSignUp.getMainActivity()));
                } else {
                    // obj is shown with toString(), so each failure path must pass a non-null
                    // message.
                    Toast.makeText(LoginActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (user == null) {
            done.doCallback(false, getString(R.string.login_third_party_failed));
            return;
        }
        // Two server steps run in order: the token exchange, then the sign-in. A failure in the
        // first skips the second and passes its message on.
        LoginManager.getInstance().getToken(this, user, new Callback() {
            @Override
            public void doCallback(Boolean flag, Object obj) {
                if (flag) {
                    LoginManager.getInstance().loginThirdParty(LoginActivity.this, user, done);
                } else {
                    done.doCallback(false, obj);
                }
            }
        });
    }

    protected boolean isAccount(String account) {
        return CommonUtil.isMobilePhoneNum(account);
    }

    protected void login(String account, String password, Callback cb) {
        // Long.valueOf throws on anything that is not a plain number, so a subclass that accepts
        // other accounts must override this together with isAccount.
        LoginManager.getInstance().login(this, Long.valueOf(account), password, cb);
    }

    protected Class getForgetClass() {
        return RegisterActivity.class;
    }

    private void onLoginClicked() {
        // Stops here when checkError reports a problem in either field, before the keyboard,
        // button or dialog are touched.
        if (OuterEditTextLayout.checkError(this, accountLayout, passwordLayout)) {
            return;
        }
        CommonUtil.hideInputMethod(this);
        // Disabled so no second attempt can start; it is enabled again only on failure, because
        // success leaves the screen.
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
                            // The server's message is shown under the password field.
                            passwordLayout.showErrorTips(obj.toString());
                        }
                    }
                });
    }
}
