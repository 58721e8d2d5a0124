/*
 * Changes the account password using three fields: old, new and confirmation. One TextWatcher
 * serves all three fields, so any edit re-checks that each one is non-empty before the action-bar
 * Save icon is enabled. Tapping Save validates the new password and checks that it matches the
 * confirmation. It then encrypts both the old and new passwords with PasswordUtils and sends them
 * through UserBusinessManager.changePassword while a progress dialog blocks the screen. Success
 * closes the activity, and failure shows the callback's message.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText newPassword;
    private EditText confirmPassword;
    private EditText oldPassword;
    /**
     * Created lazily by showPd and reused for every later request.
     */
    private ProgressDialog pd;
    private View saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.modify_password));
        showDefaultActionBarRight(this);
        newPassword = (EditText) findViewById(R.id.modify_info1);
        confirmPassword = (EditText) findViewById(R.id.modify_info2);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword.addTextChangedListener(this);
        confirmPassword.addTextChangedListener(this);
        oldPassword.addTextChangedListener(this);
        saveBtn = findViewById(R.id.barDefaultRightIcon);
        // Stays disabled until onTextChanged finds all three fields non-empty.
        saveBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.barDefaultRightIcon:
                doClick();
                break;
        }
    }

    private void doClick() {
        // Runs before validation, so the keyboard closes even when a check below fails.
        CommonUtil.hideInputMethod(ModifyPasswordActivity.this);
        // Only the new password goes through CommonUtil.isPassword. The old one just has to be
        // non-empty, which the Save button state already requires.
        if (!CommonUtil.isPassword(newPassword.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.login_password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // This is an exact string comparison, so a trailing space in only one of the two fields
        // fails the match.
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            Toast.makeText(this,getString(R.string.register_password2_error),Toast.LENGTH_SHORT).show();
            return;
        }
        String encrypt;
        String oldEncrypt;
        // Both values are encrypted before any network call. If either throws, nothing is sent and
        // the progress dialog is never shown.
        try {
            encrypt = PasswordUtils.encryptPassword(newPassword.getText().toString());
            oldEncrypt = PasswordUtils.encryptPassword(oldPassword.getText().toString());
        } catch (BelvatixException e) {
           Toast.makeText(this, getString(R.string.login_password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before the request and hidden at the start of the callback for both
        // outcomes.
        showPd();
        UserBusinessManager.getInstance().changePassword(this, oldEncrypt,encrypt, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                hidePd();
                if (result) {
                    finish();
                } else {
                    // The failure text is whatever obj.toString() gives for the object the
                    // callback passes.
                    Toast.makeText(ModifyPasswordActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPd() {
        if (pd == null) {
            pd = new BelvatixProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
        }
        // The message is set on every show, including when the dialog is reused.
        pd.setMessage(getString(R.string.waiting));
        pd.show();
    }

    private void hidePd() {
        // Does nothing when the dialog was never created or is already hidden.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Fields are checked in the order old, new, confirm, and the first empty one disables
        // Save.
        if(TextUtils.isEmpty(oldPassword.getText().toString())){
            saveBtn.setEnabled(false);
        }else if(TextUtils.isEmpty(newPassword.getText().toString())){
            saveBtn.setEnabled(false);
        }else if(TextUtils.isEmpty(confirmPassword.getText().toString())){
            saveBtn.setEnabled(false);
        }else {
            saveBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
