/*
 * Eagerly created singleton that requests a web access token. It reads the user id from
 * UserBusinessManager each time it is called and hands the request to a WebAuthRestServerImpl.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.storage.WebAccessToken;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

public class WebAuthManager {

    private static WebAuthManager instance = new WebAuthManager();
    private IWebAuthRestServer webAuthRestServer = new WebAuthRestServerImpl();

    private WebAuthManager() {

    }

    public static WebAuthManager getInstance() {
        return instance;
    }

    public void getWebAccessToken(Context context, ICallback<WebAccessToken> callback) {
        webAuthRestServer.getWebAccessToken(context, UserBusinessManager.getInstance().getUserId(), callback);
    }
}
