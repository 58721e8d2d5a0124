/*
 * Keeps the paired device's address and the latest firmware metadata, and reports device state to
 * the server. Upload starts from the public uploadDeviceInfo(context, userId): it gets one
 * location fix, then builds a DeviceInfo from values read over BLE, sends it, and sends debug info
 * afterwards. If no serial number can be read, only the debug info is sent. Firmware download
 * needs getFirmwareInfoFromServer to succeed first, because getFirmwareFromServer reads the
 * download address from the cached firmwareInfo. All callers share one eagerly created instance.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.network.DeviceRestServerImpl;
import cn.belvatix.android.thermometer.device.network.IDeviceRestServer;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModel;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModelDao;
import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.DeviceType;
import cn.belvatix.be.model.FirmwareInfo;

import com.amap.api.location.AMapLocation;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class DeviceManager {
    /**
     * Built when the class loads, so every caller shares the same firmwareInfo and location
     * objects.
     */
    private static DeviceManager instance = new DeviceManager();
    private final IDeviceRestServer deviceRestServer = new DeviceRestServerImpl();
    /**
     * Never null: it starts as an empty FirmwareInfo and is replaced only by a successful
     * firmware-info response. A failed request keeps whatever was stored before.
     */
    private FirmwareInfo firmwareInfo = new FirmwareInfo();
    /**
     * A single locator is reused, so each upload call starts a fresh one-shot fix on it.
     */
    private final ILocation location = new LocationGaode();

    public static DeviceManager getInstance() {
        return instance;
    }

    private DeviceManager() {
    }

    /**
     * @param deviceType {@link DeviceType}
     */
    public void getFirmwareInfoFromServer(Context context, int deviceType, final Callback cb) {
        // Builds that the network layer reports as debug ask the server for DEBUG firmware; all
        // others get RELEASE.
        FirmwareInfo.FirmwareType firmwareType = FirmwareInfo.FirmwareType.RELEASE;
        if (BelvatixNetwork.getInstance().isDebugType(context))
            firmwareType = FirmwareInfo.FirmwareType.DEBUG;

        deviceRestServer.getFirmwareInfo(context, deviceType, firmwareType.getValue(), CommonUtil.getLanguage(context),
                new ICallback<FirmwareInfo>() {
                    @Override
                    public void onResponse(FirmwareInfo body, Response response) {
                        // The body is stored only on success, but the callback always runs and
                        // reports the same success flag together with the response message.
                        if (response.isSuccessful())
                            firmwareInfo = body;

                        cb.doCallback(response.isSuccessful(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        cb.doCallback(false, t.getMessage());
                    }
                });
    }

    /**
     * 发送设备信息
     */
    private void uploadDeviceInfo(Context context, DeviceInfo deviceInfo, final Callback cb) {
        // Both failure paths reduce to false plus a message: the Response message for an HTTP
        // reply, or the throwable's message when the request itself fails.
        deviceRestServer.uploadDeviceInfo(context, deviceInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * 发送设备调试信息
     */
    private void putDeviceDebugInfo(Context context, String address, DeviceDebugInfo deviceDebugInfo, final Callback cb) {
        deviceRestServer.uploadDeviceDebugInfo(context, address, deviceDebugInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * 上传用户设备信息和设备调试者信息
     */
    public void uploadDeviceInfo(final Context context, final int userId) {
        // The upload waits for the location result, whether it succeeds, fails or times out, so it
        // always runs once per fix attempt.
        location.startLocation(context, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                // On failure the callback object is an error string, not a location, so null is
                // passed on and the coordinates are left out of the upload.
                AMapLocation location = null;
                if (result)
                    location = (AMapLocation) obj;
                DeviceManager.getInstance().uploadDeviceInfo(context, location, userId);
            }
        });
    }

    private void uploadDeviceInfo(final Context context, AMapLocation location, final int userId){
        // An empty serial number means no device information has been read, so only the debug info
        // is sent, keyed by the stored address.
        if (TextUtils.isEmpty(DeviceInformationServiceUtil.getSN(context))) {
            putDeviceDebugInfo(context, getInstance().getAddress());
        } else {
            // 有设备， 传设备的初始化信息
            final DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setActiveStatus(DeviceActiveStatusModel.createData(userId));
            deviceInfo.setDeviceId(getInstance().getAddress());
            deviceInfo.setDeviceType(DeviceType.BASAL_THERMOMETER);

            // fill latitude and longitude
            if (location != null) {
                deviceInfo.setLocation(location.getAddress());
                // Degrees are sent as integer micro-degrees, and the cast truncates toward zero: a
                // latitude of 31.2304567 becomes 31230456.
                deviceInfo.setLatitude((int) (location.getLatitude() * 1e6));
                deviceInfo.setLongitude((int) (location.getLongitude() * 1e6));
            }
            deviceInfo.setFirmwareVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));
            deviceInfo.setHardwareVersion(DeviceInformationServiceUtil.getHardwareVersion(context));
            deviceInfo.setSerialNum(DeviceInformationServiceUtil.getSN(context));
            AlarmTimeModel alarmTimeModel = AlarmTimeModel.getSingle(context);
            // The alarm time is packed as hour*100 + minute, so an alarm at 7:05 is sent as 705.
            deviceInfo.setAlarm(alarmTimeModel.getAlarmHour() * 100 + alarmTimeModel.getAlarmMin());
            deviceInfo.setBatteryLevel(BatteryServiceUtil.getBatteryLevel(context));
            deviceInfo.setLastActiveTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
            deviceInfo.setUserId(userId);

            getInstance().uploadDeviceInfo(context, deviceInfo, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {

                    // Debug info goes out after every upload attempt, successful or not.
                    putDeviceDebugInfo(context, deviceInfo.getDeviceId());
                    // Local active-status records are kept only when the DeviceInfo carries a
                    // positive active status.
                    if (deviceInfo.getActiveStatus() > 0) {
                        if (result) {
                            // After a successful upload, all of the user's stored records are
                            // replaced by one record for today marked as uploaded.
                            DeviceActiveStatusModelDao.deleteAll(userId);
                            saveDeviceActiveStatusModel(userId, true);
                        } else {
                            // After a failure, a not-uploaded record is added only if none exists
                            // for today, so repeated failures on the same day leave a single
                            // pending record.
                            DeviceActiveStatusModel model = DeviceActiveStatusModelDao.getToday(userId);
                            if (model == null)
                                saveDeviceActiveStatusModel(userId, false);
                        }
                    }
                }
            });
        }
    }

    private void putDeviceDebugInfo(Context context, String address) {
        DeviceDebugInfo deviceDebugInfo = GsonUtil.getGson().fromJson(CustomServiceUtil.getDeviceInfo(),
                DeviceDebugInfo.class);
        // The JSON read from the device's custom service is sent only when its restart count is
        // above zero. The device id and insert time are stamped here before sending.
        if (deviceDebugInfo.getRestartTimes() > 0) {
            deviceDebugInfo.setDeviceId(address);
            deviceDebugInfo.setInsertTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
            // The result is ignored, so a failed debug upload is not retried.
            getInstance().putDeviceDebugInfo(context, address, deviceDebugInfo, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    // nothing to do
                }
            });
        }
    }

    private void saveDeviceActiveStatusModel(int userId, boolean flag) {
        DeviceActiveStatusModel deviceActiveStatusModel = new DeviceActiveStatusModel();
        deviceActiveStatusModel.setUserId(userId);
        // The stored time is the start of the current day, not the current moment, so all records
        // made on one day share one timestamp.
        long timeLong = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
        deviceActiveStatusModel.setActiveTime(TimeUtil.getTimestamp(timeLong));
        deviceActiveStatusModel.setUpload(flag);
        deviceActiveStatusModel.save();
    }

    /**
     * The address is read from the cached model on every call rather than kept in this class.
     */
    public String getAddress() {
        return CacheModelDao.get().getDeviceId();
    }

    public void saveAddress(String deviceAddress) {
        CacheModelDao.get().setDeviceId(deviceAddress);
        CacheModelDao.get().save();
    }

    public void clearAddress() {
        CacheModelDao.get().setDeviceId("");
        CacheModelDao.get().save();
    }

    /**
     * get from device
     */
    public String getDeviceFirmwareVersion(Context context) {
        return DeviceInformationServiceUtil.getFirmwareVersion(context);
    }

    /**
     * get from device
     */
    public int getBatteryLevel(Context context) {
        return BatteryServiceUtil.getBatteryLevel(context);
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public void getFirmwareFromServer(Context context, final Callback callback) {
        // An empty download address, including the empty FirmwareInfo present before any
        // successful info request, reports false with a null object and sends no request.
        if (TextUtils.isEmpty(firmwareInfo.getDownloadAddress()))
            callback.doCallback(false, null);
        else
            deviceRestServer.getFirmware(context, firmwareInfo.getDownloadAddress(), callback);
    }
}
