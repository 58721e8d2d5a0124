/*
 * Event name strings, each equal to its constant's name, for the nickname, avatar and share
 * actions.
 */
package cn.belvatix.android.thermometer.microclass;

public class McEventConstants {

    public static final String PageModifyNickname_ButtonConfirm_Click = "PageModifyNickname_ButtonConfirm_Click";
    public static final String PageAddAvatar_ButtonConfirm_Click = "PageAddAvatar_ButtonConfirm_Click";
    public static final String MicroClassSharedSuccessful = "MicroClassSharedSuccessful";

}
