/*
 * Turns the device REST operations into asynchronous calls. For firmware info, device info and
 * debug info, the shared generator builds a call to the DeviceR2API method given by name, then
 * queues it with the caller's ICallback. A firmware download works differently: it builds its own
 * Retrofit client and returns the body as a stream through a plain Callback. Every method reports
 * its result only through its callback.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceRestServerImpl extends BaseRestServer implements IDeviceRestServer {

    /**
     * 获取固件最新信息
     *
     * @param firmwareType {@link FirmwareInfo.FirmwareType}
     */
    @Override
    public ICall getFirmwareInfo(Context context, int deviceType, int firmwareType, int language, ICallback<FirmwareInfo> callback) {
        ICall<FirmwareInfo> bmCall = null;
        try {
            // The method name string and the argument order must match a DeviceR2API method,
            // because the call is built from them.
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "getFirmwareInfo",
                    deviceType, firmwareType, language);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            // If building or queueing the call throws, the error is only logged and null is
            // returned, and this method never calls the callback.
            Logger.e(throwable, "getFirmwareInfo error");
        }
        return bmCall;
    }

    /**
     * 上传用户设备信息
     */
    @Override
    public ICall uploadDeviceInfo(Context context, DeviceInfo deviceInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "uploadDeviceInfo", deviceInfo);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadDeviceInfo error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadDeviceDebugInfo(Context context, String address, DeviceDebugInfo deviceDebugInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "uploadDeviceDebugInfo", address, deviceDebugInfo);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadDeviceDebugInfo error");
        }
        return bmCall;
    }

    /**
     * 下载固件
     */
    @Override
    public ICall getFirmware(Context context, String url, final Callback callback) {
        // A separate Retrofit instance with a default OkHttpClient is used here, with the host
        // plus a trailing slash as the base URL, and the download address is passed in as the
        // request path.
        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(RestServerAPI.HOST + "/")
                .build();
        DeviceR2API deviceR2API = retrofit.create(DeviceR2API.class);
        Call<ResponseBody> call = deviceR2API.getFirmware(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // On success the callback gets the raw body stream to read; it owns that
                    // stream and should close it when done. HTTP errors and transport failures
                    // both report false with null.
                    InputStream inputStream = body.byteStream();
                    callback.doCallback(true, inputStream);
                } else {
                    callback.doCallback(false, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.doCallback(false, null);
            }
        });

        // No call handle is returned, so the download cannot be cancelled through the return
        // value.
        return null;
    }
}
