/*
 * Builds the dialog shown when a chart export finishes; the constructor sets no message or
 * buttons, so setAlertType must be called before show.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.belvatix.android.thermometer.R;

import com.basic.util.Callback;

/**
 * Tells how the chart export ended; after a failure its button exports again through the
 * callback.
 */
public class AlertFinishExportChart extends AlertDialog.Builder {

    private final Callback cb;

    public AlertFinishExportChart(Context context, Callback cb) {
        super(context);
        this.cb = cb;
    }

    public void setAlertType(boolean success) {
        if (success) {
            setMessage(R.string.export_chart_success);
            // A null listener makes confirm just close the dialog.
            setPositiveButton(R.string.confirm, null);
        } else {
            setMessage(R.string.export_chart_fail);
            setNegativeButton(R.string.cancel, null);
            setPositiveButton(R.string.export_chart_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry reports true with no data; the cycle to export again is left to
                    // whoever receives the callback.
                    cb.doCallback(true, null);
                }
            });
        }
    }
}
