/*
 * Single shared entry point of the temperature module: device readings and manual input go into
 * TemperatureStorage, pending readings are pushed to the server one request at a time, the
 * server's full history can replace local data, and chart queries group stored readings by
 * calibrated day. Network results arrive through ICallback and are passed on through Callback as
 * (success, payload or message). The upload chain state lives in isUploadingTemperature on the one
 * instance, so every caller shares a single chain.
 */
package cn.belvatix.android.thermometer.temperature.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.temperature.BelvatixTemperature;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.network.ITemperatureRestServer;
import cn.belvatix.android.thermometer.temperature.network.TemperatureRestServerImpl;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureStorage;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.TemperatureHabit;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade of the temperature module over TemperatureStorage and the temperature endpoints.
 */
public class TemperatureManager {
    /**
     * Created when the class loads; the constructor is private, so every caller shares this
     * storage, server and upload flag.
     */
    private static TemperatureManager instance = new TemperatureManager();
    private final ITemperatureRestServer temperatureRestServer = new TemperatureRestServerImpl();
    private final TemperatureStorage storage = new TemperatureStorage();
    /**
     * Set when a request is sent and cleared when its callback runs; while set, a second chain
     * cannot start.
     */
    private boolean isUploadingTemperature;

    private TemperatureManager() {
    }

    public static TemperatureManager getInstance() {
        return instance;
    }

    /**
     * Stores a finished device reading (once per member and measure time) and returns it with its
     * calTimeStamp set.
     */
    public TemperatureModel analyzeTemperatureFromDevice(int userId, int familyMemberId, AppFlag appFlag, Temperature temperature) {
        // calibrateTime passes null through, so a null from storage comes back to the caller
        // unchanged.
        return Utils.calibrateTime(storage.saveTemperatureFromDevice(userId, familyMemberId, temperature.getTemperatureInt(),
                temperature.getMeasureTimestamp(), temperature.isCalculateFlag(), appFlag));
    }

    public void analyzeOriginalData(int familyMemberId, byte[] samplePackage) {
        storage.analyzeOriginalData(familyMemberId, samplePackage);
    }

    public boolean isReceiveSampleFinish() {
        return storage.isReceiveSampleFinish();
    }

    /**
     * Sends the pending readings one per request, each marked uploaded once the server took it,
     * and posts UPLOAD_TEMPERATURE_SUC when none is left. Only one chain runs at a time; a failed
     * request ends it, and the reading stays pending for the next call.
     */
    public void uploadTemperature(final Context context) {
        // A call while a request is in flight does nothing; the running chain still reaches a
        // newly pending reading, because it queries storage again after each success.
        if (isUploadingTemperature) {
            return;
        }
        final TemperatureModel bbt = storage.getNeedUploadData();
        // Nothing pending means no request and no event.
        if (bbt == null) {
            return;
        }
        isUploadingTemperature = true;
        temperatureRestServer.uploadTemperature(context, bbt.getFamilyMemberId(), storage.createServerTemperature(bbt), new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // Cleared before the recursive call below, otherwise that call would return at the
                // guard and the chain would stop.
                isUploadingTemperature = false;
                if (!response.isSuccessful()) {
                    return;
                }
                // Only a successful response marks the reading uploaded; an unsuccessful one
                // leaves it pending and ends the chain without an event.
                storage.updateTemperatureFlag(bbt);
                // Example: three pending readings make three requests in a row, and the event is
                // posted once, after the third succeeds.
                if (storage.getNeedUploadData() == null) {
                    LollypopEventBus.post(new LollypopEvent<>(RefreshCode.UPLOAD_TEMPERATURE_SUC));
                } else {
                    uploadTemperature(context);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                isUploadingTemperature = false;
            }
        });
    }

    /**
     * Replaces the local readings with all members' readings on the server.
     */
    public void syncDataWithServer(Context context, final Callback cb) {
        // The current time in seconds is the report's end; the server returns readings from
        // interval seconds before it up to it.
        int end = TimeUtil.getTimestamp(System.currentTimeMillis());
        // span back to 1999-01-01 00:00 (UTC+8), as for body status
        int interval = end - 915120000;
        temperatureRestServer.getAllTemperatureReport(context, end, interval, new ICallback<List<cn.belvatix.be.model.Temperature>>() {
            @Override
            public void onResponse(final List<cn.belvatix.be.model.Temperature> body, Response response) {
                if (!response.isSuccessful()) {
                    cb.doCallback(false, response.getMessage());
                    return;
                }
                // Saving runs on the TEMPERATURE pool, not the callback thread; success is
                // reported from that pool after saving, while failures are reported from the
                // network callback, so cb may be called on either thread.
                LollypopThreadPool.getInstance().get("TEMPERATURE").post(new Runnable() {
                    @Override
                    public void run() {
                        storage.saveTemperaturesFromServer(body);
                        cb.doCallback(true, null);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * cb gets (true, TemperatureHabit) or (false, message).
     */
    public void getHabit(Context context, final Callback cb) {
        // Uses the process-wide member id, which is 0 until BelvatixTemperature.setFamilyMemberId
        // has run.
        temperatureRestServer.getTemperatureHabit(context, BelvatixTemperature.getFamilyMemberId(), new ICallback<TemperatureHabit>() {
            @Override
            public void onResponse(TemperatureHabit body, Response response) {
                // On success the payload is the habit body, otherwise the response's message.
                cb.doCallback(response.isSuccessful(), response.isSuccessful() ? body : response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void saveManualInput(TemperatureModel model) {
        storage.saveManualInput(model);
    }

    public TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        return storage.getTodayLastTemperatureModel(familyMemberId);
    }

    public int getUnUploadedDays(int familyMemberId) {
        return storage.getUnUploadedDays(familyMemberId);
    }

    public List<TemperatureModel> getNeedUploadData() {
        return storage.findNeedUploadData();
    }

    /**
     * The readings not deleted whose calibrated time is in [startTimestamp, endTimestamp), oldest
     * first.
     */
    public List<TemperatureModel> getTemperatures(int startTimestamp, int endTimestamp, int familyMemberId) {
        return storage.findNormalFromLocal(startTimestamp, endTimestamp, familyMemberId);
    }

    /**
     * One reading per day of the range, the one Utils.getChartShow puts first.
     */
    public List<TemperatureModel> getChartShowData(Context context, int startTimestamp, int endTimestamp, int familyMemberId) {
        // LinkedHashMap keeps days in the order first seen; since getTemperatures returns readings
        // oldest first, days come out in ascending order.
        Map<Long, List<TemperatureModel>> days = new LinkedHashMap<>();
        for (TemperatureModel bbt : getTemperatures(startTimestamp, endTimestamp, familyMemberId)) {
            // The key is the start, in milliseconds, of the calendar day holding the calibrated
            // time, so readings at 08:00 and 21:00 of one day share a key.
            long day = TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()));
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<TemperatureModel>());
            }
            days.get(day).add(bbt);
        }
        List<TemperatureModel> show = new ArrayList<>();
        for (List<TemperatureModel> dayReadings : days.values()) {
            // Each day list holds at least one reading and getTemperatures already drops deleted
            // ones, so getChartShow never returns an empty list here.
            show.add(Utils.getChartShow(context, dayReadings).get(0));
        }
        return show;
    }

    /**
     * where and orderBy are handed to storage unchanged.
     */
    public TemperatureModel getCustom(String where, String orderBy) {
        return storage.getCustom(where, orderBy);
    }

    public List<TemperatureModel> getCustomList(String where, String orderBy) {
        return storage.getCustomList(where, orderBy);
    }
}
