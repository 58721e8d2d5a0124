// Stand-in for the Weibo SDK's WbShareHandler: with no Weibo client on this device, registering fails and a share never happens.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    /**
     * Sends nothing, unlike the Weibo SDK, which passes the message on to Weibo.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /**
     * No client took the share, so its result is a failure.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        callback.onWbShareFail();
    }
}
