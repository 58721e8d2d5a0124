/*
 * Wraps a platform list dialog around the single label from setText; tapping that item sends true
 * to the callback given at construction.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.basic.util.Callback;

/**
 * A one-item menu whose item, labelled by setText, confirms a deletion; the callback then hears
 * true.
 */
public class AlertItemDelete {

    private final Context context;
    private final Callback cb;
    private String text;

    public AlertItemDelete(Context context, Callback cb) {
        this.context = context;
        this.cb = cb;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void show() {
        // The label is read when show builds the dialog, so setText must come first.
        new AlertDialog.Builder(context).setItems(new String[]{text}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The constructor's callback is used without a null check, so it must not be null.
                cb.doCallback(true, null);
            }
        }).show();
    }
}
