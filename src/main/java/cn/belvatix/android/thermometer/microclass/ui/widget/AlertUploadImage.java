package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageViewCoverManual;

import com.basic.util.CommonUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * A non-cancelable dialog tracks the upload of a list of photo paths through
 * MicroClassManager.uploadImages. A Handler receives the index of each photo as it finishes, and
 * updates the "done/total" text and the circular progress from it. Each returned path is gathered
 * into returnPaths, which goes to the ImageUploadListen on success and to the success-button
 * callback. On failure the dialog switches to FAIL, becomes cancelable, and shows a retry button.
 * Retry resumes after the last finished index, so photos already uploaded are not sent again.
 * Within this class only UPLOADING and FAIL are set, so SUCCESS has to come from outside through
 * setStatus.
 */
public class AlertUploadImage extends AlertDialog.Builder {
    private AlertDialog dialog;
    /**
     * This is the index of the last photo confirmed uploaded, and -1 means none. Each upload
     * starts at uploadingIndex + 1, so the first run starts at 0.
     */
    private int uploadingIndex = -1;
    private TextView uploadingText, successButton, retryButton;
    private List<String> photos;
    /**
     * Uploaded paths build up here across retries and are not cleared, so one list covers every
     * attempt.
     */
    private List<String> returnPaths = new LinkedList<>();
    private ImageView processImage;
    private TextView processText;
    private int userId;
    private int mcId;
    private LoadingImageViewCoverManual loadingImageViewCoverManual;
    private int curAngle;

    private ImageUploadListen uploadListen;

    public AlertUploadImage(Context context, List<String> photos, int userId, int mcId) {
        super(context);

        this.photos = photos;
        this.userId = userId;
        this.mcId = mcId;

        RelativeLayout contentView = new RelativeLayout(context);
        View.inflate(context, R.layout.alert_upload_image, contentView);
        setView(contentView);

        init(contentView);
    }

    @Override
    public AlertDialog show() {
        // The upload starts before the dialog exists, and it starts again on every show() call
        // from the next index not yet uploaded.
        startUpload();
        if (dialog == null) {
            dialog = super.show();
        } else {
            dialog.show();
        }

        return dialog;
    }

    private void startUpload() {
        // With a null photo list nothing is uploaded, and the dialog opens in the layout's initial
        // state.
        if (photos != null) {
            loadingImageViewCoverManual.start(0, 10, 1.5f);
            setStatus(Status.UPLOADING);
            uploadImages();
        }
    }

    private void uploadImages() {
        String processString = (uploadingIndex + 1) + "/" + photos.size();
        processText.setText(processString);
        MicroClassManager.getInstance().uploadImages(getContext(), photos, returnPaths, uploadingIndex + 1, userId, mcId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message object is unboxed to an int, so the sender must post an Integer
                // index. For example, with 3 photos and obj 1, the text becomes "2/3" and the
                // percent is (2*100.0)/3 = 66.67, truncated to 66.
                uploadingIndex = (int)msg.obj;
                String processString = (uploadingIndex + 1) + "/" + photos.size();
                processText.setText(processString);
                int percent = (int)(((uploadingIndex + 1) * 100.0) / (double)photos.size());
                curAngle = (percent * 360) / 100;
                loadingImageViewCoverManual.setPercent(percent);
            }
        }, new com.basic.util.Callback() {
            @Override
            public void doCallback(Boolean isSuccess, Object obj) {
                if (isSuccess) {
                    // Success only notifies the listener. The caller is expected to switch the
                    // view with setStatus(SUCCESS).
                    if (uploadListen != null) uploadListen.imageUploaded(returnPaths);
                } else {
                    // upload image failed
                    setStatus(Status.FAIL);
                }
            }
        });
    }

    private void init(View view) {
        loadingImageViewCoverManual = (LoadingImageViewCoverManual)view.findViewById(R.id.progressCircle);
        processText = (TextView)view.findViewById(R.id.processText);
        processImage = (ImageView)view.findViewById(R.id.processIcon);
        uploadingText = (TextView)view.findViewById(R.id.uploadingText);
        successButton = (TextView)view.findViewById(R.id.uploadedButton);
        retryButton = (TextView)view.findViewById(R.id.retryButton);

        // This is set on the builder, so the dialog created by the first show() cannot be
        // dismissed with back or an outside tap while uploading.
        setCancelable(false);
    }

    public void setStatus(Status status) {
        switch (status) {
            case SUCCESS:
                uploadingText.setText(R.string.feo_mc_image_uploaded);
                uploadingText.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                successButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                processImage.setImageResource(R.drawable.icon_mc_upload_success);
                processImage.setVisibility(View.VISIBLE);
                processText.setVisibility(View.GONE);
                break;
            case FAIL:
                uploadingText.setText(R.string.feo_mc_image_upload_failed);
                uploadingText.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                successButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                processImage.setImageResource(R.drawable.icon_mc_upload_failed);
                processImage.setVisibility(View.VISIBLE);
                processText.setVisibility(View.GONE);
                // Both the builder and the dialog are made cancelable. If a failure arrives before
                // show() has built the dialog, the builder flag carries over to it.
                setCancelable(true);
                if (dialog != null) dialog.setCancelable(true);
                break;
            case UPLOADING:
                uploadingText.setText(R.string.feo_mc_image_uploading);
                uploadingText.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
                successButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                processImage.setVisibility(View.GONE);
                processText.setVisibility(View.VISIBLE);
                // Only the existing dialog is locked again. The builder keeps whatever cancelable
                // flag it last had.
                if (dialog != null) dialog.setCancelable(false);
                break;
        }
    }

    public void setPhotos(List<String> photos) {
        // Swapping the list does not reset uploadingIndex or returnPaths, so the next upload
        // resumes at the old index within the new list.
        this.photos = photos;
    }

    public void setSuccessButton(final com.basic.util.Callback cb) {
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The dialog is dismissed first, then the gathered paths are handed to the
                // callback.
                dialog.dismiss();
                cb.doCallback(true, returnPaths);
            }
        });
    }

    public void setRetryButton(final com.basic.util.Callback cb) {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The retry goes back to the uploading view and resumes from uploadingIndex + 1.
                // The optional callback runs after the new upload has been requested.
                setStatus(Status.UPLOADING);
                uploadImages();
                if (cb != null) {
                    cb.doCallback(true, null);
                }
            }
        });
    }

    public void setUploadListen(ImageUploadListen listen) {
        this.uploadListen = listen;
    }

    public enum Status {
        SUCCESS,
        FAIL,
        UPLOADING
    }

    public interface ImageUploadListen {
        void imageUploaded(List<String> addresses);
    }
}
