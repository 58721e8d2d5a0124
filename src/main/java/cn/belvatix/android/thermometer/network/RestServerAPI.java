package cn.belvatix.android.thermometer.network;

public class RestServerAPI {

    private static final String releaseHost = "https://api.thermo-service.example/v1";
    private static final String debugHost = "https://api-staging.thermo-service.example/v1";
    private static final String grayScaleHost = "https://api2.thermo-service.example/v1";
    private static final String debugGrayScaleHost = "https://api2-staging.thermo-service.example/v1";
    /**
     * Mutable at runtime; calls built later use whichever host was set last, and calls already
     * built keep their old host.
     */
    public static String HOST = releaseHost;

    public static void enterDebug() {
        HOST = debugHost;
    }

    public static void enterGrayScale() {
        HOST = grayScaleHost;
    }

    public static void enterNormal() {
        HOST = releaseHost;
    }

    public static void enterDebugGrayHost() {
        HOST = debugGrayScaleHost;
    }
}
