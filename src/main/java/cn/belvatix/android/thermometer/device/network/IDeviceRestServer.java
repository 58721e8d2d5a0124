/*
 * The device REST calls as the rest of the app sees them: each takes a Context and a callback and
 * returns an ICall that can be cancelled.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;

/**
 * The first three calls hand back typed models through ICallback. The download uses the plain
 * Callback because its result is a stream.
 */
public interface IDeviceRestServer {

    ICall getFirmwareInfo(Context context, int deviceType, int firmwareType, int language, ICallback<FirmwareInfo> callback);

    ICall uploadDeviceInfo(Context context, DeviceInfo deviceInfo, ICallback<Void> callback);

    /**
     * The address picks the device record that the debug info is attached to.
     */
    ICall uploadDeviceDebugInfo(Context context, String address, DeviceDebugInfo deviceDebugInfo, ICallback<Void> callback);

    /**
     * Downloads the file at url; the callback gets (true, InputStream) or (false, null).
     */
    ICall getFirmware(Context context, String url, Callback callback);
}
