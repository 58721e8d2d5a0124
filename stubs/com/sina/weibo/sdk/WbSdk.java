// Stand-in for the Weibo SDK's WbSdk: there is no Weibo client on this device, so there is nothing to install into.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private WbSdk() {
    }

    /**
     * Ignores both arguments, unlike the Weibo SDK, which sets itself up with the app's AuthInfo.
     */
    public static void install(Context context, AuthInfo info) {
    }
}
