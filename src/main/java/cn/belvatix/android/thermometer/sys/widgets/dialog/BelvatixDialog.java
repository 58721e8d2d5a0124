/*
 * Inflates belvatix_dialog once in the constructor, wires its confirm and cancel views to onClick
 * and wraps the whole view in an AlertDialog styled BelvatixDialog. The setters change that
 * inflated view in place, so they work before or after showing, and they store the listeners that
 * onClick calls. The listeners receive the AlertDialog and the button's view id in place of a
 * DialogInterface button constant.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * Dialog with its own title, content and buttons (dialogConfirm, dialogCancel). Confirm closes
 * it and calls confirmListen; cancel closes it unless disableDismissOnCancel is set and calls
 * cancelListen.
 */
public class BelvatixDialog implements View.OnClickListener {

    private final Context context;
    private final View root;
    protected AlertDialog dialog;
    protected DialogInterface.OnClickListener confirmListen, cancelListen;
    /**
     * Left false by this class; while true, cancel runs cancelListen but leaves the dialog
     * showing.
     */
    protected boolean disableDismissOnCancel;

    public BelvatixDialog(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so its root layout params are dropped before
        // the builder's setView places it in the dialog.
        root = View.inflate(context, R.layout.belvatix_dialog, null);
        root.findViewById(R.id.dialogConfirm).setOnClickListener(this);
        root.findViewById(R.id.dialogCancel).setOnClickListener(this);
        dialog = new AlertDialog.Builder(context, R.style.BelvatixDialog).setView(root).create();
    }

    public Context getContext() {
        return context;
    }

    public void setTitle(String title) {
        ((TextView) root.findViewById(R.id.dialogTitle)).setText(title);
    }

    public void setView(View view) {
        ViewGroup content = (ViewGroup) root.findViewById(R.id.dialogContent);
        // Only one content view is kept; a second call replaces the first.
        content.removeAllViews();
        content.addView(view);
    }

    /**
     * Hides the line between the title and the content.
     */
    public void hideDivider() {
        root.findViewById(R.id.dialogDivider).setVisibility(View.GONE);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        ((TextView) root.findViewById(R.id.dialogConfirm)).setText(textRes);
        confirmListen = listener;
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        ((TextView) root.findViewById(R.id.dialogCancel)).setText(textRes);
        cancelListen = listener;
    }

    /**
     * Shows the dialog with the soft keyboard up for its input field.
     */
    public void showWithEdit() {
        dialog.show();
        // Clearing these flags after show lets the window take focus and the input method, which
        // the soft input mode below needs.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogConfirm) {
            // Confirm always dismisses first, then calls the listener with R.id.dialogConfirm as
            // which.
            dialog.dismiss();
            if (confirmListen != null) {
                confirmListen.onClick(dialog, R.id.dialogConfirm);
            }
        } else if (v.getId() == R.id.dialogCancel) {
            if (!disableDismissOnCancel) {
                dialog.dismiss();
            }
            if (cancelListen != null) {
                cancelListen.onClick(dialog, R.id.dialogCancel);
            }
        }
    }
}
