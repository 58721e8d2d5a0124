/*
 * The caller sets deviceId and insertTime. Of the counters, only restartTimes can be read back,
 * through its getter.
 */
package cn.belvatix.be.model;

/**
 * Debug counters reported by the device; fields the device adds are dropped by Gson.
 */
public class DeviceDebugInfo {

    private String deviceId;
    private int insertTime;
    private int restartTimes;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    public int getRestartTimes() {
        return restartTimes;
    }
}
