/*
 * Retrofit declaration of the device REST calls: firmware info lookup, device and debug info
 * uploads, and firmware download. Retrofit builds the implementation, and IDeviceRestServer wraps
 * it for callers.
 */
package cn.belvatix.android.thermometer.device.network;

import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Package-private, so only the server code in this package builds calls from it.
 */
interface DeviceR2API {

    //获取固件最新信息
    @GET("firmware/{device_type}")
    Call<FirmwareInfo> getFirmwareInfo(@Path("device_type") int deviceType, @Query("firmware_type") int firmwareType, @Query("language") int language);

    //上传用户设备信息
    @PUT("device")
    Call<Void> uploadDeviceInfo(@Body DeviceInfo deviceInfo);

    @PUT("device/{address}/debug_info")
    Call<Void> uploadDeviceDebugInfo(@Path("address") String address, @Body DeviceDebugInfo debugInfo);

    //下载固件, an absolute url or one relative to the host
    @GET
    Call<ResponseBody> getFirmware(@Url String url);
}
