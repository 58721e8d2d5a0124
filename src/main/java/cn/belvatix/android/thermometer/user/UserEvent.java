/*
 * Plain constants with no fields; listeners tell them apart by identity alone.
 */
package cn.belvatix.android.thermometer.user;

/**
 * Event-bus codes of the account module: SIGN_IN once a login is set up, SIGN_OUT to clean it up.
 */
public enum UserEvent {
    SIGN_IN, SIGN_OUT, MyReminder_ResetSpecialDayAlarm
}
