package cn.belvatix.android.thermometer.wxapi;

import cn.belvatix.android.thermometer.sns.weixin.BaseWXEntryActivity;

/**
 * WeChat's entry point for payment answers; like WXEntryActivity it hands them to the base
 * activity, which closes.
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {

}
