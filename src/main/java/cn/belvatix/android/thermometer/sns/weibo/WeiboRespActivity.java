/*
 * Activity opened to carry out one Weibo share. onCreate registers it with WeiboManager and sends
 * at once. The reply comes back as a new intent, which WeiboManager hands back to this class's
 * WbShareCallback methods. Each outcome reports to the share callback, shows a toast and finishes,
 * so the activity lives for a single share. Cancel and failure both report false, so callers
 * cannot tell them apart.
 */
package cn.belvatix.android.thermometer.sns.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.belvatix.android.thermometer.sns.R;
import cn.belvatix.android.thermometer.sns.WeiboManager;

import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Sends the share WeiboManager prepared, with the parts its extras name, and reports the result
 * Weibo hands back.
 */
public class WeiboRespActivity extends Activity implements WbShareCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiboManager.getInstance().register(this);
        Intent intent = getIntent();
        // Any missing extra counts as false, so an intent with no extras asks for a share with no
        // parts.
        WeiboManager.getInstance().sendMultiMessage(this,
                intent.getBooleanExtra("hasText", false),
                intent.getBooleanExtra("hasImage", false),
                intent.getBooleanExtra("hasWebpage", false),
                intent.getBooleanExtra("hasMusic", false),
                intent.getBooleanExtra("hasVideo", false),
                intent.getBooleanExtra("hasVoice", false));
    }

    /**
     * Android calls onNewIntent only on an existing instance that is reused; this is the one path
     * that passes Weibo's reply on to the callbacks below.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboManager.getInstance().handleResponse(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        WeiboManager.getInstance().doShareCallback(true);
        Toast.makeText(this, R.string.share_suc, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        WeiboManager.getInstance().doShareCallback(false);
        Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        WeiboManager.getInstance().doShareCallback(false);
        Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
        finish();
    }
}
