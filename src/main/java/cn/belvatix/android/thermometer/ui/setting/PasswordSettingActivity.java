/*
 * Shows whether an app password is on and sends a tap on its switch to the screen that either sets
 * the password or turns it off. The state is read again in every onResume, so the switch and
 * isOpenPassword follow whatever the password screens changed.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

public class PasswordSettingActivity extends BaseActivity {

    /**
     * These fields are filled by PasswordSettingActivity_ViewBinding, which also wires
     * switch_password to passwordClick.
     */
    @BindView(R.id.switch_password)
    SwitchItem switchPassword;
    @BindView(R.id.group_fingerprint)
    ViewGroup groupFingerprint;
    @BindView(R.id.switch_fingerprint)
    SwitchItem switchFingerprint;

    /**
     * Read by passwordClick; it holds the value from the last onResume.
     */
    private boolean isOpenPassword;

    @Override
    protected int getPageLayoutID() {
        return R.layout.activity_password_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        addDefaultActionBar();
        setDefaultActionBarTitle(R.string.me_setting_safe_password);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
    }

    @OnClick(R.id.switch_password)
    void passwordClick() {
        // Repeated fast taps are dropped. An open password leads to the close screen; otherwise
        // the set-password screen opens.
        if (!CommonUtil.isFastDoubleClick()) {
            if (isOpenPassword) {
                PasswordManager.getInstance().openClosePasswordActivity(this);
            } else {
                PasswordManager.getInstance().openSetPasswordActivity(this);
            }
        }
    }

    @Override
    protected void process() {
        super.process();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPasswordOpen();
    }

    private void showPasswordOpen() {
        isOpenPassword = PasswordManager.getInstance().isOpenPassword(this);
        switchPassword.setSwitch(isOpenPassword);
    }
}
