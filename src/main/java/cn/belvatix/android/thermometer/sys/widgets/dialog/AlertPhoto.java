/*
 * Offers a gallery-or-camera choice as a bottom popup; the constructor inflates alert_photo and
 * routes its four views to onClick. A choice first fires previewStartCb with true, then hands the
 * tapped view's id to the popup callback. Every accepted tap closes the popup at once, without an
 * exit animation.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.Callback;

/**
 * 选择头像来源: gallery or camera. The callback hears photo_gallery or photo_take; the preview
 * callback hears first, since either choice opens another screen.
 */
public class AlertPhoto extends BaseAlertViewPopup implements View.OnClickListener {

    private Callback<Boolean> previewStartCb;
    /**
     * While false, taps on the blank area are ignored and the popup window is not focusable.
     */
    private boolean cancelable = true;

    public AlertPhoto(Activity activity) {
        super(activity);
        View.inflate(activity, R.layout.alert_photo, this);
        findViewById(R.id.photo_gallery).setOnClickListener(this);
        findViewById(R.id.photo_take).setOnClickListener(this);
        findViewById(R.id.alert_cancel).setOnClickListener(this);
        findViewById(R.id.blank).setOnClickListener(this);
    }

    public void setPreviewStartCb(Callback<Boolean> cb) {
        this.previewStartCb = cb;
    }

    /**
     * Not cancelable: the back key and a tap beside the sheet leave it open.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setFocusable(cancelable);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel still closes the popup when it is not cancelable; only the blank area is blocked.
        if (id == R.id.blank && !cancelable) {
            return;
        }
        if (id == R.id.photo_gallery || id == R.id.photo_take) {
            if (previewStartCb != null) {
                previewStartCb.doCallback(true, null);
            }
            if (callback != null) {
                // The result is the view id, such as R.id.photo_take, not a position.
                callback.doCallback(id);
            }
        }
        dismiss();
    }
}
