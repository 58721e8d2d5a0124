/*
 * A ProgressDialog whose dismissDelay defers the dismiss by DISMISS_DELAY_MILLIS on the main
 * thread.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载框; dismissDelay closes it half a second later, so a quick save still shows it.
 */
public class BelvatixProgressDialog extends ProgressDialog {

    private static final long DISMISS_DELAY_MILLIS = 500;

    public BelvatixProgressDialog(Context context) {
        super(context);
    }

    public void dismissDelay() {
        // The main looper runs the dismiss on the UI thread, whichever thread calls this; the
        // dismiss still runs if the dialog was shown again meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISMISS_DELAY_MILLIS);
    }
}
