/*
 * Acts as a go-between that shows no content of its own. On first creation it launches the system
 * picker, adding a camera intent to the chooser when asked. When that returns, it turns the result
 * into a list of local file paths and finishes. The only state kept across recreation is the
 * capture file path, saved and restored so that a camera photo can still be found after the
 * activity is rebuilt.
 */
package cn.belvatix.android.thermometer.sys.widgets.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen behind BelvatixPhotoPicker.start(): opens the system picker (with the camera offered
 * when asked), copies the chosen pictures to local files and returns their paths.
 */
public class BelvatixPhotoPickerActivity extends Activity {

    static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    private static final String STATE_CAPTURE_PATH = "CAPTURE_PATH";

    private String capturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
            // On recreation the picker is already open, so launching it again would stack a second
            // one; only the path is restored.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple choice is requested only when more than one photo is wanted; the count itself
        // is enforced when the result comes back.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            File file = BelvatixPhotoPicker.newCaptureFile(this);
            capturePath = file.getAbsolutePath();
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{BelvatixPhotoPicker.newCaptureIntent(this, file)});
        }
        startActivityForResult(chooser, BelvatixPhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, capturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int count = getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 1);
            ClipData clipData = data == null ? null : data.getClipData();
            if (clipData != null) {
                // Stops once count paths are collected, e.g. count 3 and five picked items keeps
                // the first three that copy. A failed copy adds no path, so a later item can take
                // its place.
                for (int i = 0; i < clipData.getItemCount() && paths.size() < count; i++) {
                    addCopy(clipData.getItemAt(i).getUri(), paths);
                }
            } else if (data != null && data.getData() != null) {
                addCopy(data.getData(), paths);
            } else if (capturePath != null && new File(capturePath).length() > 0) {
                // The camera was chosen; it has written the photo to the capture file.
                paths.add(capturePath);
            }
        }
        // An empty list, from a cancel or from failed copies, is reported as RESULT_CANCELED, but
        // the extra is attached either way.
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(BelvatixPhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }

    private void addCopy(Uri uri, ArrayList<String> paths) {
        File file = BelvatixPhotoPicker.newCaptureFile(this);
        // Prefixing the current list size keeps names apart when several copies are made within
        // one millisecond, e.g. 0_IMG_123456.jpg and 1_IMG_123456.jpg.
        file = new File(file.getParent(), paths.size() + "_" + file.getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
