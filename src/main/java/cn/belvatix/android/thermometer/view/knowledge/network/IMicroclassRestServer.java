/*
 * Contract for fetching one micro class's information for a user, with the result delivered
 * asynchronously to the callback.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.microclass.MicroClassInformation;

public interface IMicroclassRestServer {
    ICall getClassAuthorized(Context context, int mcId,int userId, ICallback<MicroClassInformation> callback);
}
