/*
 * Lets the user edit their nickname and either save it straight to the user account or hand it
 * back to the calling screen. The SAVE_DIRECTLY intent extra picks the mode at creation. onResume
 * loads the current nickname from UserBusinessManager into the field, the TextWatcher enables the
 * action-bar Save icon only for a non-empty, changed name, and a tap on that icon runs doClick.
 * Names that CommonUtil.isDefaultName accepts are shown as an empty field and refused on save.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;

public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Intent extra key read as a boolean in onCreate; when it is absent the value is false, which
     * selects the return-to-caller mode.
     */
    public static final String SAVE_DIRECTLY = "SAVE_DIRECTLY";
    /**
     * Result extra key under which the typed nickname is returned with RESULT_OK when not saving
     * directly.
     */
    public static final String NICK_NAME = "NICK_NAME";
    private EditText modifyEditText;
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
        saveBtn = findViewById(R.id.barDefaultRightIcon);
        // Save starts disabled, and only onTextChanged enables it.
        saveBtn.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a loaded user model the field keeps its text and the soft-input mode is not set.
        if (UserBusinessManager.getInstance().getUserModel() == null) {
            return;
        }
        String nickName = UserBusinessManager.getInstance().getUserModel().getNickname();
        if(CommonUtil.isDefaultName(nickName)){
            // Clearing the field fires onTextChanged, which disables Save because the text is
            // empty.
            modifyEditText.setText("");
        }else {
            // Each resume reloads the stored name and replaces any typed text. setText fires
            // onTextChanged, and because the name is unchanged Save stays disabled.
            modifyEditText.setText(nickName);
            try{
                // Puts the cursor after the last character so that typing appends to the name.
                modifyEditText.setSelection(modifyEditText.getText().length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtil.isFastDoubleClick flags are dropped before any save is attempted.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.barDefaultRightIcon:
                doClick();
                break;
        }

    }

    private void doClick() {
        String newNickName = modifyEditText.getText().toString();
        // Empty text skips all saving, but the statistics event at the end is still recorded.
        if(!TextUtils.isEmpty(newNickName)){
            if (UserBusinessManager.getInstance().getUserModel() == null) {
                return;
            }
            if(CommonUtil.isDefaultName(newNickName)){
                Toast.makeText(this,getString(R.string.feo_small_talk_name_violation),Toast.LENGTH_SHORT).show();
                return;
            }
            if(saveDirectly){
                // Trimmed input that equals the stored name finishes with result code 1 and sends
                // no update.
                if(newNickName.trim().equals(UserBusinessManager.getInstance().getUserModel().getNickname())){
                    setResult(1);
                    finish();
                    return;
                }
                // The new UserModel carries only the trimmed nickname.
                UserModel user = new UserModel();
                user.setNickname(newNickName.trim());
                UserBusinessManager.getInstance().updateUserInfo(this, user, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        setResult(1);
                        finish();
                    }
                });
            }else {
                Intent intent = new Intent();
                // This mode returns the text untrimmed, unlike the direct-save branch.
                intent.putExtra(NICK_NAME, newNickName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        BelvatixStatistics.onEvent("PageModifyNickname_ButtonConfirm_Click");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the field itself rather than the CharSequence passed in by the watcher.
        String nicknameStr = modifyEditText.getText().toString();
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        // With no user model Save stays disabled. The comparison is on trimmed text, so adding
        // only spaces to the current name leaves Save disabled.
        if(userModel != null && !TextUtils.isEmpty(nicknameStr) && !nicknameStr.trim().equals(userModel.getNickname())){
            saveBtn.setEnabled(true);
        }else {
            saveBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
