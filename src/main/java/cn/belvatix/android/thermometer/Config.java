/*
 * Holds package-private string constants for the LeanCloud backend and the WeChat, Weibo and QQ
 * app identifiers, visible only inside this package.
 */
package cn.belvatix.android.thermometer;

public class Config {
    /*************************  leancloud  *****************************/
    static final String leancloudId = "YOUR_LEANCLOUD_APP_ID";
    static final String leancloudKey = "YOUR_LEANCLOUD_APP_KEY";

    static final String CONSTANTS_WX = "YOUR_WECHAT_APP_ID";
    static final String CONSTANTS_WB = "YOUR_WEIBO_APP_KEY";
    static final String CONSTANTS_QQ = "YOUR_QQ_APP_ID";
}
