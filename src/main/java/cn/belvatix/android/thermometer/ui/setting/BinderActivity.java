/*
 * Shows which third-party accounts (Weixin, Weibo, QQ) are linked to the signed-in user and lets
 * the user link or unlink each one. A bind click starts the platform login through SNS. Its
 * result, from a callback or from onActivityResult for QQ and Weibo, becomes a UserModel holding
 * only that one id, which updateUserInfo sends to UserBusinessManager. An unbind click sends a
 * UserModel with the current id to deleteUserInfo. Each click shows the shared progress dialog,
 * and the result handlers close it with hidePd, either directly or through refreshView, which
 * redraws all three rows from the stored user model.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.qq.QQLoginResult;
import cn.belvatix.android.thermometer.sns.weibo.widget.LoginButton;
import cn.belvatix.android.thermometer.sns.weixin.AccessToken;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.ui.IndexActivity;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 第三方账号绑定主页
 *
 */
public class BinderActivity extends BaseActivity {


    /**
     * Weibo login button. SNS.loginWeibo in initView sets it up to run the Weibo login itself, and
     * it also needs onActivityResult forwarded to it. It is visible only while no Weibo id is
     * bound, and it swaps places with unBindWeibo.
     */
    private LoginButton bindWeiBo;
    /**
     * Single progress dialog that showPd creates on first use and then reuses. hidePd dismisses it
     * only if it is showing, so calling hidePd when nothing is shown does nothing.
     */
    private ProgressDialog pd;

    /**
     * Platform icons whose selected state marks whether the matching id is bound.
     */
    private ImageView imageViewWeixin;
    private ImageView imageViewWeibo;
    private ImageView imageViewQQ;
    /**
     * Weixin and QQ each use one button whose label switches between bind and unbind. Weibo
     * instead uses two buttons, bindWeiBo and unBindWeibo, and only one of them is visible at a
     * time.
     */
    private Button bindWeixin;
    private Button bindQQ;
    private Button unBindWeibo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.bind_user));
        initView();
    }

    /**
     * Redraws the three rows from the current user model, where a non-empty id means bound. It
     * closes the progress dialog first, which is why result callbacks end here instead of calling
     * hidePd. If there is no user model, the dialog still closes but the rows keep their previous
     * state.
     */
    private void refreshView() {
        hidePd();
        if (null == UserBusinessManager.getInstance().getUserModel())
            return;

        if (!TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getWeixinId())) {
            imageViewWeixin.setSelected(true);
            bindWeixin.setText(R.string.unbind);
        } else {
            imageViewWeixin.setSelected(false);
            bindWeixin.setText(R.string.bind);
        }

        if (!TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getWeiboId())) {
            imageViewWeibo.setSelected(true);
            bindWeiBo.setVisibility(View.GONE);
            unBindWeibo.setVisibility(View.VISIBLE);
        } else {
            imageViewWeibo.setSelected(false);
            bindWeiBo.setVisibility(View.VISIBLE);
            unBindWeibo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getQqId())) {
            imageViewQQ.setSelected(true);
            bindQQ.setText(R.string.unbind);
        } else {
            imageViewQQ.setSelected(false);
            bindQQ.setText(R.string.bind);
        }
    }

    /**
     * The Weixin, QQ and Weibo-unbind buttons all go to bind(), which tells them apart by view id.
     * The Weibo login button is wired separately because SNS drives its login flow.
     */
    @Override
    protected void initView() {
        imageViewWeixin = (ImageView) findViewById(R.id.bindWeixinImg);
        imageViewWeibo = (ImageView) findViewById(R.id.bindWeiboImg);
        imageViewQQ = (ImageView) findViewById(R.id.bindQQImg);
        bindWeixin = (Button) findViewById(R.id.btn_bind_weixin);
        bindWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(v);
            }
        });
        bindQQ = (Button) findViewById(R.id.btn_bind_qq);
        bindQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(v);
            }
        });
        unBindWeibo = (Button) findViewById(R.id.btn_bind_weibo_unbind);
        unBindWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(v);
            }
        });

        //微博登录按钮
        bindWeiBo = (LoginButton) findViewById(R.id.btn_bind_weibo);
        // A non-null token means the Weibo login succeeded, and its uid is sent as the new Weibo
        // id. A null token means the login failed or was cancelled, so only the dialog is closed.
        SNS.loginWeibo(this, bindWeiBo, new SNSCallback<Oauth2AccessToken>() {
            @Override
            public void doCallback(Oauth2AccessToken object) {
                if (object != null) {
                    UserModel user = new UserModel();
                    user.setWeiboId(object.getUid());
                    updateUserInfo(user);
                } else {
                    hidePd();
                }
            }
        });
        // Extra listener on the Weibo button that only shows the progress dialog. The
        // fast-double-click check keeps a repeated tap from showing it again.
        bindWeiBo.setExternalOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    showPd();
                }
            }
        });
        // Runs last, after every view field is assigned, because refreshView reads all of them.
        refreshView();
    }

    /**
     * For QQ and Weixin, the stored id decides what the button does: a non-empty id means unbind,
     * otherwise a platform login starts. Taps inside the fast-double-click window are ignored
     * entirely, so no dialog appears for them.
     */
    public void bind(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            showPd();
            switch (v.getId()) {
                // The QQ login result comes back through onActivityResult under request code
                // 11101, where the open id is read and saved.
                case R.id.btn_bind_qq:
                    if (!TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getQqId())) {
                        UserModel user = new UserModel();
                        user.setQqId(UserBusinessManager.getInstance().getUserModel().getQqId());
                        // The delete request carries only the QQ id, copied from the stored user
                        // model.
                        deleteUserInfo(user);
                    } else {
                        //QQ登录
                        SNS.loginQQ(this);
                    }
                    break;
                case R.id.btn_bind_weixin:
                    // When Weixin is not installed the toast is shown and the dialog is closed,
                    // since no later step hides it.
                    if (!SNS.checkWeixinSupport()) {
                        Toast.makeText(this, R.string.not_installed_weixin, Toast.LENGTH_SHORT).show();
                        hidePd();
                    } else {
                        if (!TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getWeixinId())) {
                            UserModel user = new UserModel();
                            user.setWeixinId(UserBusinessManager.getInstance().getUserModel().getWeixinId());
                            deleteUserInfo(user);
                        } else {
                            //微信登录
                            SNS.loginWeixin(new SNSCallback<AccessToken>() {
                                @Override
                                public void doCallback(AccessToken object) {
                                    // The Weixin open id becomes the new Weixin id. A null token
                                    // only closes the dialog and sends no request.
                                    if (object != null) {
                                        UserModel user = new UserModel();
                                        user.setWeixinId(object.getOpenID());
                                        updateUserInfo(user);
                                    } else {
                                        hidePd();
                                    }

                                }
                            });
                        }
                    }
                    break;
                // No id check is needed here, because refreshView makes this button visible only
                // when it finds a non-empty Weibo id.
                case R.id.btn_bind_weibo_unbind:
                    UserModel user = new UserModel();
                    user.setWeiboId(UserBusinessManager.getInstance().getUserModel().getWeiboId());
                    deleteUserInfo(user);
                    break;
            }
        }
    }

    /**
     * Creates the dialog on first use and sets the waiting message again before each show.
     */
    private void showPd() {
        if (pd == null) {
            pd = new BelvatixProgressDialog(this);
        }
        pd.setMessage(getString(R.string.waiting));
        pd.show();
    }

    private void hidePd() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


    /**
     * Results with the QQ request code are handled here. Every other result is passed to the Weibo
     * login button so it can finish its own login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11101: QQ 登录请求码
        if (requestCode == 11101) {

            // Only RESULT_OK reads the QQ login result. A cancelled or failed login just closes
            // the dialog.
            if (resultCode == Activity.RESULT_OK) {
                QQLoginResult loginResult = SNS.getQQLoginResult(data);
                UserModel user = new UserModel();
                user.setQqId(loginResult.getOpenId());
                updateUserInfo(user);
            } else {
                hidePd();
            }
        } else {
            // The null check covers a result that arrives while the Weibo button field is still
            // unassigned.
            if (null != bindWeiBo)
                bindWeiBo.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 跳转登录页面
     */
    private void gotoIndex() {
        // Tells the user to sign in again. Leaving the dialog in any way, by the button or by
        // another dismiss, opens IndexActivity. CLEAR_TASK together with NEW_TASK clears the
        // existing task first, so back navigation cannot return to this screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.re_login_message));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(BinderActivity.this, IndexActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.setPositiveButton(R.string.i_know, null).show();
    }


    /**
     * Success shows the bind-success toast, and failure shows the callback object's text as the
     * message. Both paths end in refreshView, which closes the dialog and redraws from the updated
     * model. The toasts use AppCommand.context rather than the activity.
     */
    private void updateUserInfo(UserModel user) {
        UserBusinessManager.getInstance().updateUserInfo(this, user, new Callback() {
            @Override
            public void doCallback(Boolean state, Object object) {
                if (state) {
                    Toast.makeText(AppCommand.context, getString(R.string.bind_suc), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppCommand.context, object.toString(), Toast.LENGTH_SHORT).show();
                }
                refreshView();
            }
        });
    }

    /**
     * Unbinding is refused while AuthorizationManager holds a non-null service access token: a
     * toast is shown and the dialog is closed without sending any request. Otherwise the delete
     * result goes to deleteUserDone.
     */
    private void deleteUserInfo(UserModel user) {
        if (AuthorizationManager.getInstance(this).getServiceAccessToken() != null) {
            Toast.makeText(BinderActivity.this, getString(R.string.can_not_release), Toast.LENGTH_SHORT).show();
            hidePd();
        } else {
            UserBusinessManager.getInstance().deleteUserInfo(this, user, new Callback() {
                @Override
                public void doCallback(Boolean state, Object object) {
                    deleteUserDone(state);
                }
            });
        }
    }

    /**
     * On success, if the user model now has no Weixin, QQ or Weibo id and a service access token
     * exists, a sign-out event is posted and the re-login dialog is shown, and the method returns
     * without refreshView. Every other outcome redraws the rows through refreshView.
     */
    private void deleteUserDone(boolean b) {
        if (b) {
            Toast.makeText(BinderActivity.this, getString(R.string.unbind_suc), Toast.LENGTH_SHORT).show();
            String wxId = UserBusinessManager.getInstance().getUserModel().getWeixinId();
            String qqId = UserBusinessManager.getInstance().getUserModel().getQqId();
            String weiboId = UserBusinessManager.getInstance().getUserModel().getWeiboId();
            if (TextUtils.isEmpty(wxId) && TextUtils.isEmpty(qqId) && TextUtils.isEmpty(weiboId)) {
                //第三方账号全部解绑后退出帐号
                if (AuthorizationManager.getInstance(this).getServiceAccessToken() != null) {
                    LollypopEventBus.post(new LollypopEvent(UserEvent.SIGN_OUT));
                    gotoIndex();
                    return;
                }
            }
        } else {
            Toast.makeText(BinderActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT).show();
        }
        refreshView();
    }

}
