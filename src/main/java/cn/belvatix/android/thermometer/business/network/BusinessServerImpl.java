/*
 * Sends the two business requests asynchronously: each method asks the inherited generator for a
 * call built from BusinessR2API, the host, a method name string and the arguments, then enqueues
 * the given callback.
 */
package cn.belvatix.android.thermometer.business.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.UploadInfo;

import com.orhanobut.logger.Logger;

public class BusinessServerImpl extends BaseRestServer implements IBusinessRestServer {
    @Override
    public ICall getUploadInfo(Context context, int id, int type, ICallback<UploadInfo> iCallback) {
        ICall<UploadInfo> iCall = null;
        // If building or enqueuing throws, the error is only logged; when building fails the
        // result is null and the callback is never enqueued, so callers must handle a null return.
        try {
            iCall = generator.generateCall(
                    context, BusinessR2API.class, RestServerAPI.HOST, "getUploadInfo", id, type);
            iCall.enqueue(iCallback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getUploadInfo error");
        }
        return iCall;
    }

    public ICall getAppPackageInfo(Context context, int type, int packageType, int language, int deviceType, ICallback<AppPackageInfo> iCallback) {
        ICall<AppPackageInfo> iCall = null;
        try {
            // Arguments are passed in the same order as the getAppPackageInfo parameters in
            // BusinessR2API.
            iCall = generator.generateCall(context, BusinessR2API.class, RestServerAPI.HOST, "getAppPackageInfo", type, packageType, language, deviceType);
            iCall.enqueue(iCallback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getAppPackageInfo error");
        }
        return iCall;
    }
}
