/*
 * Builds a styled dialog from the v2 layout for an app package. Its close view dismisses it, and
 * its action view dismisses it and then opens the web view screen with the package's download
 * address and change log. The dialog must be shown through the overridden show() so that both
 * handlers can reach it.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.be.model.AppPackageInfo;

public class DialogV2  extends AlertDialog.Builder {

    /**
     * Set only by show(); a dialog made with create() leaves this null, and the handlers then skip
     * dismissing.
     */
    private AlertDialog dialog;

    public DialogV2(@NonNull Context context, final AppPackageInfo appPackageInfo) {
        super(context, R.style.BelvatixDialog);
        LinearLayout listView = new LinearLayout(context);
        View fromView = View.inflate(context, R.layout.v2, listView);
        setView(listView);

        View closeButton = fromView.findViewById(R.id.v2_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        View actionButton = fromView.findViewById(R.id.v2_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(getContext(), FeoWebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", appPackageInfo.getDownloadAddress());
                // The change log is passed as both the title and the summary of the web page.
                intent.putExtra("WEBVIEW_TITLE", appPackageInfo.getChangeLog());
                intent.putExtra("WEBVIEW_SUMMARY", appPackageInfo.getChangeLog());
                intent.putExtra("WEBVIEW_SHARE", true); //显示分享按钮
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public AlertDialog show() {
        // Keeps the shown dialog so the click handlers created in the constructor can dismiss it.
        dialog = super.show();
        return dialog;
    }
}
