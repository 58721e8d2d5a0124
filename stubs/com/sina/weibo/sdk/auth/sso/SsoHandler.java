// Stand-in for the Weibo SDK's SsoHandler: with no Weibo client on this device, a sign-in is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        // Reports a cancel at once, unlike the Weibo SDK, which opens the Weibo client or a web
        // page to sign in.
        listener.cancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
