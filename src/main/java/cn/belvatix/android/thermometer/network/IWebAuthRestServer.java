/*
 * Contract for requesting a web access token for a user id. The token arrives through the
 * callback, and the method returns the call handle.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.storage.WebAccessToken;

public interface IWebAuthRestServer {
	ICall getWebAccessToken(Context context, int userId, ICallback<WebAccessToken> callback);
}
