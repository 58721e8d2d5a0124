/*
 * Describes one firmware release for a device type: version, download address, change log, build
 * type, whether the update is forced, and language. It is a mutable bean. FirmwareType maps stored
 * build-type codes to DEBUG or RELEASE.
 */
package cn.belvatix.be.model;

/**
 * 固件信息
 */
public class FirmwareInfo {

    // 固件release 类型， DEBUG 和 RELEASE
    public enum FirmwareType {
        DEBUG(1),
        RELEASE(2);

        private final int type;
        FirmwareType(int type) {this.type = type;}

        public int getValue() {return type;}

        /**
         * Linear search by code: 2 gives RELEASE, and any unmatched number, such as 3, falls back
         * to DEBUG rather than failing. A null argument throws NullPointerException when unboxed
         * for the comparison.
         */
        public static FirmwareType fromValue(Integer l) {
            for (FirmwareType t : FirmwareType.values()) {
                if (t.getValue() == l) {
                    return t;
                }
            }
            return DEBUG; // 默认类型为debug类型
        }
    }

    private DeviceType deviceType;
    private String version;
    private String downloadAddress;
    private String changeLog;
    private FirmwareType type;
    private boolean forceUpdate;
    private Language language;

    /**
     * Leaves every field at its default, with references null and forceUpdate false, to be filled
     * through setters.
     */
    public FirmwareInfo() {}

    /**
     * Sets only the four given fields; type and language stay null and forceUpdate false until
     * their setters are called.
     */
    public FirmwareInfo(DeviceType deviceType, String version, String downloadAddress, String changeLog) {
        this.deviceType = deviceType;
        this.version = version;
        this.downloadAddress = downloadAddress;
        this.changeLog = changeLog;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public FirmwareType getType() {
        return type;
    }

    public void setType(FirmwareType type) {
        this.type = type;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * Prints type and language by enum name, so an unset one shows as null.
     */
    @Override
    public String toString() {
        return "FirmwareInfo{" +
                "deviceType=" + deviceType +
                ", version='" + version + '\'' +
                ", downloadAddress='" + downloadAddress + '\'' +
                ", changeLog='" + changeLog + '\'' +
                ", type=" + type +
                ", forceUpdate=" + forceUpdate +
                ", language=" + language +
                '}';
    }
}
