/*
 * Bean describing one app release for a platform: version, build number, download location, change
 * log, build type, whether the update is forced, language and a raw device type. Its two nested
 * enums convert integer codes through fromValue(Integer) and getValue, the pair Converter looks up
 * when mapping integers to these enums.
 */
package cn.belvatix.be.model;

public class AppPackageInfo {
    private PlatformType platformType;
    private String version;
    private int buildNo;
    private String downloadAddress;
    private String changeLog;
    private PackageType packageType;
    private boolean forceUpdate;
    private Language language;
    /**
     * A plain int, not an enum, so no code mapping applies to it.
     */
    private int deviceType;

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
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


    public PackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(PackageType packageType) {
        this.packageType = packageType;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Lists every field, so any field added to the class must be added here to keep the output
        // complete.
        return "AppPackageInfo{" +
                "platformType=" + platformType +
                ", version='" + version + '\'' +
                ", buildNo=" + buildNo +
                ", downloadAddress='" + downloadAddress + '\'' +
                ", changeLog='" + changeLog + '\'' +
                ", packageType=" + packageType +
                ", forceUpdate=" + forceUpdate +
                ", language=" + language +
                ", deviceType=" + deviceType +
                '}';
    }

    public static enum PackageType {
        DEBUG(1),
        RELEASE(2);

        private final int type;

        PackageType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * type is unboxed for ==, so null throws NullPointerException; e.g. 2 returns RELEASE,
         * while an unknown code such as 3 falls back to DEBUG, so callers cannot tell a bad code
         * from a real DEBUG.
         */
        public static PackageType fromValue(Integer type) {
            for (PackageType packageType : values()) {
                if (packageType.getValue() == type) {
                    return packageType;
                }
            }
            return DEBUG;
        }
    }

    public static enum PlatformType {
        ANDROID_FEMOMETER(1), //femometer Android
        IPHONE_FEMOMETER(2), //femometer iPhone
        ANDROID_EASYATHOME(3),
        IPHONE_EASYATHOME(4),;

        private final int type;

        PlatformType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * Same rule as PackageType.fromValue: null throws, and any code outside 1 to 4 returns
         * ANDROID_FEMOMETER, indistinguishable from a genuine code 1.
         */
        public static PlatformType fromValue(Integer type) {
            for (PlatformType platformType : values()) {
                if (platformType.getValue() == type) {
                    return platformType;
                }
            }
            return ANDROID_FEMOMETER;
        }
    }
}
