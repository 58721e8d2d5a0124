/*
 * Presents share targets in a bottom popup; every tap in it, on a target or not, fades the popup
 * out through onClick.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * 分享: a sheet of share targets. The callback hears the id of the tapped target (share_sina,
 * share_weixin or share_friends) and nothing when the sheet is closed without a choice.
 */
public class AlertShare extends BaseAlertViewPopup implements View.OnClickListener {

    public AlertShare(Context context) {
        super(context);
        View.inflate(context, R.layout.alert_share, this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_friends).setOnClickListener(this);
        findViewById(R.id.alert_cancel).setOnClickListener(this);
        findViewById(R.id.blank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than cancel and blank counts as a target, so the callback receives the raw
        // view id.
        if (id != R.id.alert_cancel && id != R.id.blank && callback != null) {
            callback.doCallback(id);
        }
        // The exit animation starts after the callback, so the caller hears the choice before the
        // popup begins to fade.
        dismissByAnimation(android.R.anim.fade_out);
    }
}
