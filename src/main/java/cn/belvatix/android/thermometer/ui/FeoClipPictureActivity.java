/*
 * Lets the user crop a picture whose file path comes in the launching intent, saves the crop as a
 * JPEG named after the user id, uploads it as an avatar, then writes the returned address into the
 * user profile. A tap on the action bar's right button, wired to this activity's onClick through
 * showDefaultActionBarRight, starts the flow by showing a progress dialog and, after a 500 ms
 * delay, running delayShow. Upload progress arrives on belvatixHandler and rewrites the dialog
 * text as a percentage. The result arrives on cb, which updates the profile and closes the screen.
 * The dialog field pd is shared by all of these and by onBackPressed.
 */
package cn.belvatix.android.thermometer.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.business.RemoteFileStorageManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.imageview.ClipPicture;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.UploadInfo;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.BitmapUtil;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.Constants;

public class FeoClipPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the file path of the picture to crop; onCreate reads it and passes it
     * to clipPicture.init.
     */
    public static String PATH = "clip_img_path";
    /**
     * Intent extra key read by initAnalyticEvent; the name it carries is sent to
     * BelvatixStatistics only after the profile update also succeeds.
     */
    public static String FINISH_EVENT_NAME = "FINISH_EVENT_NAME";//裁剪图片后，上传图片成功
    private String finishEventName;

    /**
     * Created on the first click and reused after that, so it is null until then; cb and
     * onBackPressed check for null for this reason.
     */
    private ProgressDialog pd;

    /**
     * Holds the cropping state; init in onCreate must run before getBitmap is called in delayShow.
     */
    private final ClipPicture clipPicture = new ClipPicture();

    /**
     * Upload callback. On success obj is the uploaded file address. On failure the progress dialog
     * is dismissed and the screen stays open.
     */
    private final Callback cb = new Callback() {
        @Override
        public void doCallback(Boolean result, Object obj) {
            if (result) {
                UserModel user = new UserModel();
                user.setAvatarAddress(obj.toString());
                UserBusinessManager.getInstance().updateUserInfo(FeoClipPictureActivity.this, user, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        if (result) {
                            BelvatixStatistics.onEvent(finishEventName);
                        } else {
                            // A failed profile update goes back through this callback with false,
                            // which dismisses the dialog. The screen is then closed below.
                            cb.doCallback(false, null);
                        }
                        pd.dismiss();
                        finish();
                    }
                });
            } else if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    };

    private final LollypopHandler belvatixHandler = new LollypopHandler(new LollypopHandlerInterface() {
        @Override
        public void handleMessage(Message msg) {
            // Progress messages can still arrive while the activity is closing, so they are
            // dropped rather than touching its dialog.
            if (isFinishing() || isDestroyed())
                return;
            // msg.obj is read as a fraction of the upload. For example, 0.456 * 100 = 45.6, and
            // intValue truncates that to 45, giving "45%  " followed by the uploading text.
            Double percent = (Double) msg.obj;
            int p = Double.valueOf(percent * 100).intValue();
            FeoClipPictureActivity.this.pd.setMessage(p + "%  " + FeoClipPictureActivity.this.getString(R.string.avatar_uploading));
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        String picPath = getIntent().getStringExtra(PATH);
        ImageView srcPic = (ImageView) findViewById(R.id.clip_img);
        clipPicture.init(this, srcPic, picPath);

        //actionbar
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.clip_head_icon));

        showDefaultActionBarRight(this);

        initAnalyticEvent(getIntent());
    }

    private void initAnalyticEvent(Intent intent) {
        if (intent != null) {
            finishEventName = intent.getStringExtra(FINISH_EVENT_NAME);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are filtered out here, so a double tap does not queue a second save
        // and upload.
        if (!CommonUtil.isFastDoubleClick()) {
            if (pd == null) {
                pd = new BelvatixProgressDialog(FeoClipPictureActivity.this);
                // The user cannot cancel the dialog, so it stays up until cb dismisses it.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            }
            pd.setMessage(getString(R.string.avatar_uploading));
            pd.show();
            // The handler is created on the main thread, so delayShow also runs there; the delay
            // lets the dialog draw before the bitmap is saved.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    delayShow();
                }
            }, 500);
        }

    }

    private void delayShow() {
        Bitmap clipBitmap = clipPicture.getBitmap();
        if (clipBitmap != null) {
            // The path is the image directory plus the user id plus ".jpg". For a user id of 42,
            // the file is named 42.jpg inside that directory.
            String headIconPath = Constants.getImagePath(FeoClipPictureActivity.this) + UserBusinessManager.getInstance().getUserId() + ".jpg";
            BitmapUtil.savePic(clipBitmap, headIconPath);
            RemoteFileStorageManager.getInstance().uploadFiles(FeoClipPictureActivity.this, headIconPath, UserBusinessManager.getInstance().getUserId(), UploadInfo.Type.AVATAR.getValue(), belvatixHandler, cb);
        } else {
            // With no cropped bitmap there is nothing to upload, so the screen simply closes.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the dialog is showing, so the user cannot leave during an upload
        // or profile update.
        if (pd == null || !pd.isShowing()) {
            super.onBackPressed();
        }
    }

}
