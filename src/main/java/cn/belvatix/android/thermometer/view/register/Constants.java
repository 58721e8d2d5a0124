/*
 * Extra key names for the phone, email and forget values.
 */
package cn.belvatix.android.thermometer.view.register;

public class Constants {
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FORGET = "forget";
}
