/*
 * Describes one device of a user. Most fields are write-only; only deviceId and activeStatus can
 * be read back. Positions and the alarm time are packed into ints as the field comments give.
 */
package cn.belvatix.be.model;

public class DeviceInfo {

    private int userId;
    private String deviceId;
    /**
     * Holds a DeviceType constant, not its int code; BASAL_THERMOMETER carries code 1.
     */
    private DeviceType deviceType;
    private int activeStatus;
    private String location;
    /**
     * For example, 31.230416 degrees is stored as 31230416. Six decimal places fit, since
     * 180000000 stays below the int maximum of 2147483647.
     */
    private int latitude;    // degrees * 1e6
    private int longitude;    // degrees * 1e6
    private String firmwareVersion;
    private String hardwareVersion;
    private String serialNum;
    /**
     * For example, 7:30 is stored as 730 and 23:05 as 2305; the minutes take the last two digits.
     */
    private int alarm;    // hour * 100 + minute
    private int batteryLevel;
    private int lastActiveTime;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setLastActiveTime(int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
