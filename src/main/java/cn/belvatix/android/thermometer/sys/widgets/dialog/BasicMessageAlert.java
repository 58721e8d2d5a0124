/*
 * Shows content in a platform AlertDialog that back and outside taps cannot cancel, so the confirm
 * button is the only way out. That button sends true to the positive callback if one is set.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.Callback;

/**
 * A message with one confirm button, which runs the positive callback.
 */
public class BasicMessageAlert {

    private final Context context;
    private String content;
    private Callback positiveButtonCallback;

    public BasicMessageAlert(Context context) {
        this.context = context;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public void setPositiveButtonCallback(Callback cb) {
        this.positiveButtonCallback = cb;
    }

    public void show() {
        // content is read when show runs, so setContent must come first.
        new AlertDialog.Builder(context).setMessage(content).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback the button only closes the dialog.
                        if (positiveButtonCallback != null) {
                            positiveButtonCallback.doCallback(true, null);
                        }
                    }
                }).show();
    }
}
