/*
 * Picks a picture for cropping. On each resume it shows a gallery-or-camera dialog, and the chosen
 * or captured file path is passed to MCClipPictureActivity. The cropped bytes that come back are
 * returned to the caller as this activity's result, and then the activity finishes.
 * isStartingActivity stops the dialog's dismissal from closing the activity while another screen
 * is being opened. The camera output path is saved in the instance state so it is not lost if the
 * activity is recreated while the camera is open.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertPhoto;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoPicker;

import com.basic.activity.BaseActivity;
import com.basic.controller.PermissionRequestManager;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;

import java.util.ArrayList;

public class ChooseImageActivity extends BaseActivity {

    private AlertPhoto photoView;
    /**
     * Set when the dialog starts a preview and cleared in onActivityResult; the dismiss listener
     * reads it to decide whether to finish.
     */
    private boolean isStartingActivity;
    private BelvatixPhotoPicker.BelvatixPhotoPickerBuilder builder;
    private static final String KEY_CAPTURE_PHOTO_PATH = "capture_photo_path";
    /**
     * Camera output path restored from saved state; it is used when builder is null because the
     * activity was recreated.
     */
    private String capturePhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            capturePhotoPath = savedInstanceState.getString(KEY_CAPTURE_PHOTO_PATH);
        }
        setContentView(R.layout.activity_choose_image_source);
        photoView = new AlertPhoto(this);
        photoView.setPreviewStartCb(new Callback<Boolean>() {
            @Override
            public void doCallback(Boolean src, Object obj) {
                isStartingActivity = true;
            }
        });
        photoView.setCancelable(false);
        // Dismissing the dialog ends the activity with no animation unless another activity is
        // being started.
        photoView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isStartingActivity) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the live builder's path and falls back to the restored one, so the path survives
        // more than one recreation.
        outState.putString(KEY_CAPTURE_PHOTO_PATH, builder != null ? builder.getCurrentPhotoPath() : capturePhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Waits 50 ms on the "BODY_STATUS" worker handler, then shows the dialog on the main
        // looper; this runs on every resume, including the return from the picker or camera.
        LollypopHandler hand = LollypopThreadPool.getInstance().get("BODY_STATUS");
        hand.postDelayed(new Runnable() {
			public void run() {
				Handler mainHandler = new Handler(getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						photoView.show(new BaseAlertCallback() {
							@Override
							public void doCallback(Object obj) {
								// The callback's object is the id of the tapped dialog view; other
								// values are ignored.
								if (obj instanceof Integer) {
									int vid = (Integer) obj;
									if (vid == R.id.photo_gallery) {
										// 选择相册
										showGallery();
									} else if (vid == R.id.photo_take) {
										// 拍照
										showCapture();
									}
								}
							}
						});
					}
				});
			}
		}, 50);


    }

    private void showGallery() {
        // The gallery allows one photo with no camera tile and no preview, so the result list
        // holds a single path.
        BelvatixPhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setPreviewEnabled(false)
                .start(this);
    }

    private void showCapture() {
        // Capture needs both camera and external-storage permission; if they are refused, only a
        // toast is shown.
        PermissionRequestManager.getInstance().checkAndRequestPermissions(this, new Callback<Boolean>() {
            @Override
            public void doCallback(Boolean src, Object obj) {
                if (src) {
                    builder = BelvatixPhotoPicker.builder();
                    builder.startCapture(ChooseImageActivity.this);
                } else {
                    Toast.makeText(ChooseImageActivity.this, getString(R.string.permission_camera_denied),Toast.LENGTH_SHORT).show();
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on any result so that a later dismiss of the dialog closes the activity again.
        isStartingActivity = false;
        switch (requestCode) {
            case BelvatixPhotoPicker.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // For example, if the activity was recreated while the camera was open,
                    // builder is null and capturePhotoPath from onCreate supplies the file.
                    String icon = builder != null ? builder.getCurrentPhotoPath() : capturePhotoPath;
                    if (!TextUtils.isEmpty(icon)) {
                        Intent intentClip = new Intent(this, MCClipPictureActivity.class);
                        intentClip.putExtra(MCClipPictureActivity.PATH, icon);
                        startActivityForResult(intentClip, Constants.CLIP_RESULT);
                    }
                }
                break;
            // The crop result is passed on as RESULT_OK whatever the crop screen's result code
            // was; if data is null, the extra carries a null array.
            case Constants.CLIP_RESULT: {
                byte[] clip = null;
                if (data != null) {
                    clip = data.getByteArrayExtra(MCClipPictureActivity.CLIP_PIC);
                }
                Intent intentClip = new Intent();
                intentClip.putExtra(MCClipPictureActivity.CLIP_PIC, clip);
                setResult(RESULT_OK, intentClip);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case BelvatixPhotoPicker.REQUEST_CODE:
                //从相册带回来
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first entry is used, matching setPhotoCount(1) in showGallery.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String icon = photos.get(0);
                    if (!TextUtils.isEmpty(icon)) {
                        Intent clip = new Intent(this, MCClipPictureActivity.class);
                        clip.putExtra(MCClipPictureActivity.PATH, icon);
                        startActivityForResult(clip, Constants.CLIP_RESULT);
                    }
                }
                break;
            default:
                break;
        }
    }
}
