/*
 * Contract for the asynchronous business requests: each method takes a Context and an ICallback
 * for its model type and returns an ICall handle for the request.
 */
package cn.belvatix.android.thermometer.business.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.UploadInfo;

public interface  IBusinessRestServer {

    ICall getUploadInfo(Context context, int id, int type, ICallback<UploadInfo> iCallback);

    ICall getAppPackageInfo(Context context, int type, int packageType, int language, int deviceType, ICallback<AppPackageInfo> iCallback);
}
