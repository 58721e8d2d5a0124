/*
 * Supplies the shared frame of the bottom popup alerts. A subclass inflates its layout through
 * initTitleView, which wires the cancel, confirm and blank views to onClick. onClick drops rapid
 * repeat taps, then routes each tap to the doConfirm, doCancel or clickBlank hook, whose base
 * versions fade the alert out. Only after the hook does confirmCallback hear the result.
 * Subclasses override the hooks to report their own result through the inherited callback.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

/**
 * Bottom alert: a bar with cancel, title and confirm above its content, and a blank area over
 * the rest of the screen. The base actions only close it; subclasses report their results.
 */
public class AlertBaseView extends BaseAlertViewPopup implements View.OnClickListener {

    protected View titleView;
    private TextView cancelView;
    private Callback confirmCallback;

    public AlertBaseView(Context context) {
        super(context);
    }

    /**
     * Inflates a layout holding the bar (alert_title, alert_cancel, alert_confirm) and the blank
     * area into this alert.
     */
    protected void initTitleView(int layoutRes, String title) {
        // Inflating with this as root attaches the layout directly, so the ids below are found
        // inside this alert. initTitleView must run before setCancelText, which otherwise meets a
        // null cancelView.
        View.inflate(getContext(), layoutRes, this);
        titleView = findViewById(R.id.alert_title);
        ((TextView) titleView).setText(title);
        cancelView = (TextView) findViewById(R.id.alert_cancel);
        cancelView.setOnClickListener(this);
        findViewById(R.id.alert_confirm).setOnClickListener(this);
        findViewById(R.id.blank).setOnClickListener(this);
    }

    protected void setCancelText(String text) {
        cancelView.setText(text);
    }

    /**
     * Hears true after each confirm and false after each cancel.
     */
    public void setConfirmCallback(Callback cb) {
        this.confirmCallback = cb;
    }

    protected void doConfirm() {
        dismissByAnimation();
    }

    protected void doCancel() {
        dismissByAnimation();
    }

    protected void clickBlank() {
        dismissByAnimation();
    }

    protected void dismissByAnimation() {
        dismissByAnimation(android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtil.isFastDoubleClick flags are dropped before any hook or callback
        // runs.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.alert_confirm) {
            // The hook runs first, so a subclass result reaches the popup callback before
            // confirmCallback hears true.
            doConfirm();
            if (confirmCallback != null) {
                confirmCallback.doCallback(true, null);
            }
        } else if (id == R.id.alert_cancel) {
            doCancel();
            if (confirmCallback != null) {
                confirmCallback.doCallback(false, null);
            }
        } else if (id == R.id.blank) {
            // The blank area only runs its hook; confirmCallback hears nothing.
            clickBlank();
        }
    }
}
