/*
 * Starts photo picking for an activity. A builder collects the count and the camera switch, and
 * then either launches BelvatixPhotoPickerActivity, whose result arrives under REQUEST_CODE, or
 * picks a target file and launches the camera directly under REQUEST_TAKE_PHOTO. The activity also
 * uses the static helpers that make the capture file and intent, so both paths write camera photos
 * the same way.
 */
package cn.belvatix.android.thermometer.sys.widgets.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.basic.util.Constants;
import com.basic.util.UriUtil;

import java.io.File;

/**
 * Picks photos. start() returns up to photoCount local paths to onActivityResult under request
 * code 233, as the string list extra SELECTED_PHOTOS; startCapture() takes one camera photo under
 * request code 1, whose path getCurrentPhotoPath() then gives.
 */
public class BelvatixPhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static BelvatixPhotoPickerBuilder builder() {
        return new BelvatixPhotoPickerBuilder();
    }

    /**
     * A camera intent that writes its photo to a new file under the app's image folder.
     */
    static Intent newCaptureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUri(context, file));
        // Lets the camera app write through the URI passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    static File newCaptureFile(Context context) {
        // Names the file by the current time in milliseconds, e.g. IMG_123456.jpg, so two calls in
        // the same millisecond give the same name. The folder path is joined without a separator,
        // so it must already end with one.
        return new File(Constants.getImagePath(context) + "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static class BelvatixPhotoPickerBuilder {

        /**
         * Defaults to one photo, which also keeps the system picker in single-choice mode.
         */
        private int photoCount = 1;
        private boolean showCamera;
        private String currentPhotoPath;

        public BelvatixPhotoPickerBuilder setPhotoCount(int count) {
            this.photoCount = count;
            return this;
        }

        public BelvatixPhotoPickerBuilder setShowCamera(boolean show) {
            this.showCamera = show;
            return this;
        }

        /**
         * The system picker that start() opens previews by itself, so there is nothing to switch.
         */
        public BelvatixPhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, BelvatixPhotoPickerActivity.class);
            intent.putExtra(BelvatixPhotoPickerActivity.EXTRA_PHOTO_COUNT, photoCount);
            intent.putExtra(BelvatixPhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

        public void startCapture(Activity activity) {
            File file = newCaptureFile(activity);
            // The path lives in this builder, so getCurrentPhotoPath must be called on the same
            // instance after the camera returns. It is null before startCapture.
            currentPhotoPath = file.getAbsolutePath();
            activity.startActivityForResult(newCaptureIntent(activity, file), REQUEST_TAKE_PHOTO);
        }

        public String getCurrentPhotoPath() {
            return currentPhotoPath;
        }
    }
}
