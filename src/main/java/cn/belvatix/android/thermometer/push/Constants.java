/*
 * String constants: a charset name and the ACache keys BelvatixPush uses for the installation ID
 * and notification switches.
 */
package cn.belvatix.android.thermometer.push;

public class Constants {

    public static final String CHARSET = "UTF-8";
    public static final String LEAN_CLOUD_ID = "leancloudId";
    public static final String SETTING_ACCEPT_NEW_MESSAGE = "acceptNewMessageOn";
    public static final String SETTING_VIBRATION = "vibrationOn";
    public static final String SETTING_SOUND = "soundOn";
}
