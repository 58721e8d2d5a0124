/*
 * Analytics page names and button tags. Each NAME_ constant names a page, and the TAG_ constants
 * under it label buttons on that page. A name and a tag are passed together into an
 * AnalyticsEvent, as the register declaration screen does.
 */
package cn.belvatix.android.thermometer.view.register;

public class EventConstants {

    public static final String NAME_Login = "page_third-partyLogin";
    public static final String TAG_WeiboLogin = "button_weiboLogin";
    public static final String TAG_WeixinLogin = "button_weixinLogin";
    public static final String TAG_QQLogin = "button_qqLogin";

    /**
     * This one register page name covers both the terms-of-service link and the privacy link.
     */
    public static final String NAME_REGISTER = "page_serviceItem_privacyPolicy";
    public static final String TAG_ServiceItem = "button_serviceItem";
    public static final String TAG_PrivacyStrategy = "button_privacyPolicy";

    public static final String NAME_WEBVIEW_SHARE = "webview_share";
    public static final String TAG_MESSAGE_share_friend = "button_webview_share_friends";
    public static final String TAG_MESSAGE_share_weixin = "button_webview_share_weixin";
    public static final String TAG_MESSAGE_share_weibo = "button_webview_share_weibo";
}
