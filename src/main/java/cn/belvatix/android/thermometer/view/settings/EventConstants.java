/*
 * String keys for settings analytics events: page names for the firmware, notification and
 * feedback screens, plus on and off pairs for the notification screen's message, sound and
 * vibration switches. Each value equals its field name.
 */
package cn.belvatix.android.thermometer.view.settings;

public class EventConstants {

    /** firmware **/
    public static final String PageFirmware = "PageFirmware";

    /** Notification **/
    public static final String PageNotification_SwitchMessage_On = "PageNotification_SwitchMessage_On";
    public static final String PageNotification_SwitchMessage_Off = "PageNotification_SwitchMessage_Off";

    public static final String PageNotification_SwitchSound_On = "PageNotification_SwitchSound_On";
    public static final String PageNotification_SwitchSound_Off = "PageNotification_SwitchSound_Off";

    public static final String PageNotification_SwitchVibration_On = "PageNotification_SwitchVibration_On";
    public static final String PageNotification_SwitchVibration_Off = "PageNotification_SwitchVibration_Off";

    public static final String PageNotification = "PageNotification";
    /** Feedback **/
    public static final String PageFeedback = "PageFeedback";
}
