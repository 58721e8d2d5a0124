package cn.belvatix.android.thermometer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.belvatix.android.thermometer.easyathome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "easyAtHome";
  public static final int VERSION_CODE = 1172;
  public static final String VERSION_NAME = "1.13.4(1172)";
  public static final boolean EASY_AT_HOME = true;
}
