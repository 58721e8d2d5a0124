package cn.belvatix.android.thermometer.wxapi;

/**
 * Empty class with no superclass, so it has no behaviour of its own.
 */
public class WXPayEntryActivity {

}
