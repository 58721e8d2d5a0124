/*
 * Lets the user edit their nickname and either saves it through UserBusinessManager or hands it
 * back to the caller. onResume fills the field from the stored UserModel. The TextWatcher callback
 * keeps the save button disabled while the text is empty or, once trimmed, matches the stored
 * name. When SAVE_DIRECTLY is true, doClick sends the new name through updateUserInfo and finishes
 * with result code 1. Otherwise it returns the name in the NICK_NAME extra with RESULT_OK and
 * leaves saving to the caller.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;

/**
 * description：用于修改个人信息
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener, android.text.TextWatcher {


    private EditText modifyEditText;
    /**
     * Result extra key that carries the entered name back when this screen does not save it
     * itself.
     */
    public static final String NICK_NAME = "NICK_NAME";
    /**
     * Intent extra key; it reads as false when absent, which means the name is returned to the
     * caller instead of saved here.
     */
    public static final String SAVE_DIRECTLY = "SAVE_DIRECTLY";
    private boolean saveDirectly;

    private View saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.modify_nickname));
        showDefaultActionBarRight(this);
        modifyEditText = (EditText) findViewById(R.id.modify_info);
        modifyEditText.addTextChangedListener(this);
        saveDirectly = getIntent().getBooleanExtra(SAVE_DIRECTLY, false);
        // The right action bar icon serves as the save button; it starts disabled and only
        // onTextChanged enables it.
        saveBtn = findViewById(R.id.barDefaultRightIcon);
        saveBtn.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the field is reset to the stored nickname whenever the screen
        // comes back; with no user model nothing is filled and the keyboard is not forced open.
        if (UserBusinessManager.getInstance().getUserModel() != null) {
            String nickName = UserBusinessManager.getInstance().getUserModel().getNickname();
            // 如果是替换为系统默认的昵称就将编辑框的昵称设置为空
            if (CommonUtil.isDefaultName(nickName)) {
                modifyEditText.setText("");
            } else {
                // setText fires onTextChanged, and because the text now equals the stored name,
                // the save button stays disabled.
                modifyEditText.setText(nickName);
                try {
                    modifyEditText.setSelection(modifyEditText.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 显示键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.barDefaultRightIcon) {
            doClick();
        }
    }

    private void doClick() {
        String newNickName = modifyEditText.getText().toString();
        // Empty input, or no user model to compare against, ends the click without any message.
        if (TextUtils.isEmpty(newNickName) || UserBusinessManager.getInstance().getUserModel() == null) {
            return;
        }
        // A name that CommonUtil.isDefaultName accepts is refused with a toast; onResume likewise
        // keeps such names out of the field.
        if (CommonUtil.isDefaultName(newNickName)) {
            Toast.makeText(this, getString(R.string.feo_small_talk_name_violation), Toast.LENGTH_SHORT).show();
            return;
        }

        if (saveDirectly) {
            // A name that is unchanged after trimming finishes with result 1 and makes no update
            // call.
            if (newNickName.trim().equals(UserBusinessManager.getInstance().getUserModel().getNickname())) {
                setResult(1);
                finish();
            } else {
                // A new UserModel carrying only the trimmed nickname is sent; the callback sets
                // result 1, finishes and logs the confirm event whatever its success flag is.
                UserModel userModel = new UserModel();
                userModel.setNickname(newNickName.trim());
                UserBusinessManager.getInstance().updateUserInfo(this, userModel, new Callback() {
                    @Override
                    public void doCallback(Boolean success, Object response) {
                        setResult(1);
                        finish();
                        BelvatixStatistics.onEvent("PageModifyNickname_ButtonConfirm_Click");
                    }
                });
            }
        } else {
            Intent result = new Intent();
            // The name goes back as typed, without trimming, unlike the direct-save path.
            result.putExtra(NICK_NAME, newNickName);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the s argument, and only the typed text is trimmed, so
        // "abc " against a stored "abc" keeps the button disabled.
        String nicknameStr = modifyEditText.getText().toString();
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        // 昵称为空，或者未修改,不能点击保存
        if (userModel == null || TextUtils.isEmpty(nicknameStr) || nicknameStr.trim().equals(userModel.getNickname())) {
            saveBtn.setEnabled(false);
        } else {
            saveBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
