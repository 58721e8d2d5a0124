/*
 * Declares nothing itself; all its behavior is inherited from BaseWXEntryActivity.
 */
package cn.belvatix.android.thermometer.wxapi;

import cn.belvatix.android.thermometer.sns.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
