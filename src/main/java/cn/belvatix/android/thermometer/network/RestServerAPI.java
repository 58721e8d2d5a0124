package cn.belvatix.android.thermometer.network;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

public class RestServerAPI {

    private static final String releaseHost = "https://api.thermo-service.example/v1";
    private static final String debugHost = "https://api-staging.thermo-service.example/v1";
    private static final String grayScaleHost = "https://api2.thermo-service.example/v1";
    private static final String debugGrayScaleHost = "https://api2-staging.thermo-service.example/v1";
    /**
     * Mutable at runtime; calls built later use whichever host was set last, and calls already
     * built keep their old host.
     */
    public static String HOST = host(releaseHost);

    public static void enterDebug() {
        HOST = host(debugHost);
    }

    public static void enterGrayScale() {
        HOST = host(grayScaleHost);
    }

    public static void enterNormal() {
        HOST = host(releaseHost);
    }

    public static void enterDebugGrayHost() {
        HOST = host(debugGrayScaleHost);
    }

    /**
     * The host the code names, unless the system property thermometer.api.host names another
     * server (the backend stand-in on this machine).
     */
    private static String host(String named) {
        return System.getProperty("thermometer.api.host", named);
    }

    /**
     * The media host the code names, unless the system property thermometer.media.host names
     * another one (the backend stand-in on this machine).
     */
    public static String mediaHost(String named) {
        return System.getProperty("thermometer.media.host", named);
    }

    /**
     * For each new UploadManager: Qiniu's own upload hosts, unless the system property
     * thermometer.upload.host names another one (host:port, plain http).
     */
    public static Configuration uploadConfiguration() {
        String host = System.getProperty("thermometer.upload.host");
        Configuration.Builder builder = new Configuration.Builder();
        return (host == null ? builder : builder.zone(new FixedZone(new String[]{host}))).build();
    }
}
