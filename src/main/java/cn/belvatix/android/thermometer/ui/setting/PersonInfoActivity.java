/*
 * Shows and edits the profile held by UserBusinessManager: avatar, nickname, birthday, email or
 * phone, and password, plus sign-out. Each row reads from the shared user model, and onResume
 * re-reads the avatar, nickname and email row so that changes made on other screens appear when
 * the user returns. An avatar change goes through a chooser dialog to either the gallery picker or
 * the camera, and either result is passed to the clip screen. The capture file path is kept in
 * builder or capturePhotoPath and saved across recreation. The email listener is added in onCreate
 * and removed in onDestroy.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.belvatix.android.thermometer.FemometerApplication;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertPhoto;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoPicker;
import cn.belvatix.android.thermometer.ui.FeoClipPictureActivity;
import cn.belvatix.android.thermometer.ui.Utils;
import cn.belvatix.android.thermometer.ui.widget.AlertBirthday;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.activity.BaseActivity;
import com.basic.controller.PermissionRequestManager;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonInfoActivity extends BaseActivity implements
        View.OnClickListener,UserBusinessManager.OnEmailVerifiedListener {

    /**
     * These rows are bound in init only when a user model exists; onResume and the click handlers
     * use them afterwards.
     */
    private InnerListLayoutRight avatar;
    private InnerListLayoutRight nickName;
    private InnerListLayoutRight birthday;
    /**
     * Shows either the email address with its verification state or the phone number;
     * updatePhoneInfo fills it.
     */
    private PhoneItem phone;

    /**
     * Both dialogs are created once in onCreate and reused for every click.
     */
    private AlertBirthday dateView;
    private AlertPhoto photoView;

    /**
     * Set only in showCapture after the permissions are granted, so it is null after the activity
     * is recreated; capturePhotoPath covers that case.
     */
    private BelvatixPhotoPicker.BelvatixPhotoPickerBuilder builder;
    private static final String KEY_CAPTURE_PHOTO_PATH = "capture_photo_path";
    /**
     * Capture path restored from the saved state and used when builder is null. It is written back
     * on each onSaveInstanceState, so it survives repeated recreation.
     */
    private String capturePhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, which leaves capturePhotoPath null.
        if (savedInstanceState != null) {
            capturePhotoPath = savedInstanceState.getString(KEY_CAPTURE_PHOTO_PATH);
        }

        setContentView(R.layout.activity_personal_info);

        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.personal_information));
        // init must run after setContentView because it looks up rows in that layout.
        init();

        // Lets the manager call onEmailVerified, which redraws the email row.
        UserBusinessManager.getInstance().addOnEmailVerifiedListener(this);

        dateView = new AlertBirthday(this);
        photoView = new AlertPhoto(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BelvatixStatistics.onPage("PagePersonalInfo", TimeUtil.getTimestamp(System.currentTimeMillis()));

        // Reloaded on every resume so that an avatar set in the clip screen shows when the user
        // comes back, since that screen is started without a result.
        BelvatixImageUtils.loadAsRoundImage(PersonInfoActivity.this,
                UserBusinessManager.getInstance().getUserModel().getFullAvatarAddress(),
                avatar.getIconImageView(), R.drawable.avatar_default_small);

        nickName.setContent(UserBusinessManager.getInstance().getUserModel().getNickname());

        // Starts from the verification flag known locally; a later onEmailVerified call can
        // replace it.
        updatePhoneInfo(UserBusinessManager.getInstance().isValidateEmail(this));

        // The cast holds only while the application class is FemometerApplication.
        FemometerApplication application = (FemometerApplication)getApplication();
        application.verifyEmail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        UserBusinessManager.getInstance().removeOnEmailVerifiedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the path from the live builder. After a recreation builder is null, so the
        // restored path is saved again, which keeps it through repeated rotations.
        outState.putString(KEY_CAPTURE_PHOTO_PATH, builder != null ? builder.getCurrentPhotoPath() : capturePhotoPath);
    }

    /**
     * A non-empty email takes precedence and is shown with the given flag. Otherwise the phone
     * number is shown with verified forced to true, so PhoneItem hides its subtitle and the
     * verification prompt. For example, an empty email and phone 123 shows "123" under the phone
     * title.
     */
    private void updatePhoneInfo(boolean verified) {
        String email = UserBusinessManager.getInstance().getUserModel().getEmail();
        if(!TextUtils.isEmpty(email)) {
            phone.setTitle(R.string.email_address);
            phone.setPhone(email, verified);
        } else {
            phone.setTitle(R.string.real_phone_no);
            phone.setPhone(String.valueOf(UserBusinessManager.getInstance().getUserModel().getPhoneNo()), true);
        }
    }

    private void init() {
        // With no user model nothing is bound, and the row fields stay null.
        if(UserBusinessManager.getInstance().getUserModel() != null){
            avatar = (InnerListLayoutRight) findViewById(R.id.headerIcon);
            avatar.setOnClickListener(this);
            nickName = (InnerListLayoutRight) findViewById(R.id.nickname);
            nickName.setContent(UserBusinessManager.getInstance().getUserModel().getNickname());
            nickName.setOnClickListener(this);
            birthday = (InnerListLayoutRight) findViewById(R.id.birthday);

            Calendar c = Calendar.getInstance();
            // A birthday of 0 means none is set, so the row is left blank instead of formatting
            // time 0.
            if(UserBusinessManager.getInstance().getUserModel().getBirthday() == 0){
                birthday.setContent("");
            }else {
                // The stored birthday is an int timestamp, which TimeUtil converts back to
                // milliseconds before formatting.
                c.setTimeInMillis(TimeUtil.getTimeInMillis(UserBusinessManager.getInstance()
                        .getUserModel().getBirthday()));
                birthday.setContent(Utils.formatDate(PersonInfoActivity.this,c));
            }
            birthday.setOnClickListener(this);

            // No click listener is set on this row here; PhoneItem handles its own verification
            // taps.
            phone = (PhoneItem) findViewById(R.id.phone);

            InnerListLayoutRight passwordField = (InnerListLayoutRight) findViewById(R.id.passwordField);
            passwordField.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // A tap that CommonUtil reports as a fast double click is ignored.
        if(!CommonUtil.isFastDoubleClick()){
            switch (v.getId()){
                case R.id.headerIcon:
                    photoView.show(new BaseAlertCallback() {
                        @Override
                        public void doCallback(Object obj) {
                            // The chooser reports the clicked view id as an Integer. Any other
                            // value, or any other id, does nothing.
                            if(obj instanceof Integer) {
                                int vid = (int) obj;
                                switch (vid) {
                                    case R.id.photo_gallery:
                                        showGallery();
                                        break;
                                    case R.id.photo_take:
                                        showCapture();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("button_me_personInfo_modify", "button_me_personInfo_modify_avatar"));
                    break;
                case R.id.nickname:
                    // Request code 100 is matched in onActivityResult, which refreshes the
                    // nickname when the result code is 1.
                    Intent intent = new Intent(PersonInfoActivity.this, ModifyInfoActivity.class);
                    intent.putExtra("SAVE_DIRECTLY", true);
                    startActivityForResult(intent,100);
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("button_me_personInfo_modify", "button_me_personInfo_modify_nickname"));
                    break;
                case R.id.birthday:
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("button_me_personInfo_modify","button_me_personInfo_modify_birthday"));
                    dateView.show(new BaseAlertCallback() {
                        @Override
                        public void doCallback(Object obj) {
                            // Only a Calendar result updates the birthday; other callback values
                            // are ignored.
                            if(obj instanceof Calendar) {
                                Calendar c = (Calendar)obj;
                                // The row shows the picked date at once, before the server update
                                // returns.
                                birthday.setContent(Utils.formatDate(PersonInfoActivity.this,c));
                                // The date is reduced to the start of the picked day and then
                                // converted into the int form the user model stores. Two picks on
                                // the same day therefore compare equal.
                                int birthday = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));
                                // An unchanged date skips the update call and only reports
                                // success.
                                if(birthday == UserBusinessManager.getInstance().getUserModel().getBirthday()){
                                    Toast.makeText(AppCommand.context,getString(R.string.modify_suc),Toast.LENGTH_SHORT).show();
                                }else {
                                    // A fresh model carrying only the birthday is sent, so
                                    // updateUserInfo is given just that field.
                                    UserModel user = new UserModel();
                                    user.setBirthday(birthday);
                                    UserBusinessManager.getInstance().updateUserInfo(PersonInfoActivity.this, user, new Callback() {
                                        @Override
                                        public void doCallback(Boolean result, Object obj) {
                                            // Only failure is reported; a successful update shows
                                            // nothing here.
                                            if(!result){
                                                Toast.makeText(PersonInfoActivity.this,getString(R.string.set_fail),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    BelvatixStatistics.onEvent("PageAddBirthday_ButtonConfirm_Click");
                                }
                            }
                        }
                    });
                    break;
                case R.id.passwordField:
                    Intent passwordIntent = new Intent(this,ModifyPasswordActivity.class);
                    startActivity(passwordIntent);
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("button_me_personInfo_modify","button_me_personInfo_modify_password"));
                    break;
                default:
                    break;
            }
        }

    }

    private void showGallery() {
        // Picks one photo, with no camera tile and no preview. The result is handled in
        // onActivityResult under REQUEST_CODE.
        BelvatixPhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setPreviewEnabled(false)
                .start(this);
    }

    private void showCapture() {
        // Camera and external-storage write permissions are both requested. The builder is created
        // only when they are granted, and its path is the one that onActivityResult and
        // onSaveInstanceState read.
        PermissionRequestManager.getInstance().checkAndRequestPermissions(this, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    builder = BelvatixPhotoPicker.builder();
                    builder.startCapture(PersonInfoActivity.this);
                } else {
                    Toast.makeText(PersonInfoActivity.this, getString(R.string.permission_camera_denied), Toast.LENGTH_SHORT).show();
                }
            }
        },
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public void logout(View view) {
        // Skips fast double clicks, records two analytics events, then hands sign-out to
        // AppCommand.
        if(!CommonUtil.isFastDoubleClick()){
            BelvatixStatistics.onEvent("PagePersonalInfo_ButtonSignOut_Click");
            AnalyticsModule.onEvent(this, new AnalyticsEvent("button_me_logout"));
            AppCommand.logout(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BelvatixPhotoPicker.REQUEST_CODE:
                // 选择照片回调
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only the first entry is used, which matches the count of one set in
                    // showGallery.
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String icon = selectedPhotos.get(0);
                    if(!TextUtils.isEmpty(icon)) {
                        // Both picker paths pass the file path to the clip screen with the same
                        // finish event name. That screen is started without a result, and the
                        // avatar refreshes in onResume.
                        Intent intent = new Intent(this, FeoClipPictureActivity.class);
                        intent.putExtra(FeoClipPictureActivity.PATH, icon);
                        intent.putExtra(FeoClipPictureActivity.FINISH_EVENT_NAME, "PageAddAvatar_ButtonConfirm_Click");
                        startActivity(intent);
                    }
                }
                break;
            // Request code 1 is the camera capture. It reads the path from builder, which
            // showCapture sets before the capture starts, or from the saved path after recreation.
            case BelvatixPhotoPicker.REQUEST_TAKE_PHOTO:
                // 拍摄照片后回调
                if(resultCode == Activity.RESULT_OK) {
                    String icon = builder != null ? builder.getCurrentPhotoPath() : capturePhotoPath;
                    // An empty path, for example when no capture path was ever saved, opens
                    // nothing.
                    if(!TextUtils.isEmpty(icon)) {
                        Intent intent = new Intent(this, FeoClipPictureActivity.class);
                        intent.putExtra(FeoClipPictureActivity.PATH, icon);
                        intent.putExtra(FeoClipPictureActivity.FINISH_EVENT_NAME, "PageAddAvatar_ButtonConfirm_Click");
                        startActivity(intent);
                    }
                }
                break;
            // Result code 1 from ModifyInfoActivity marks a changed nickname. The new value is
            // read from the shared user model, not from data.
            case 100:
                if(resultCode == 1){
                    String nickname = UserBusinessManager.getInstance().getUserModel().getNickname();
                    nickName.setContent(nickname);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmailVerified(boolean verified) {
        updatePhoneInfo(verified);
    }
}
