/*
 * Shows a web page given by intent extras under a custom action bar, with an optional share
 * button. Pages can call share and like through a JavaScript object named "knowledge". Sharing
 * shows a Weibo/WeChat dialog when CommonUtil.isChinese holds, and otherwise uses
 * CommonUtil.shareMsg. A successful share or a like is reported to BelvatixStatistics under event
 * names taken from the launch intent, and only when those names are present.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertShare;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

public class MCWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the two analytics keys carry event names and are read only from the
     * intent the activity was created with.
     */
    public static final String URL = "WEBVIEW_URL";
    public static final String SHARE = "WEBVIEW_SHARE";
    public static final String TITLE = "WEBVIEW_TITLE";
    public static final String SUMMARY = "WEBVIEW_SUMMARY";
    public static final String LIKE_EVENT_NAME = "ANALYTICS_LIKE";
    public static final String SHARE_EVENT_NAME = "ANALYTICS_SHARE";

    protected String url;
    protected String title;
    protected String summary;
    protected ProgressWebView webView;
    protected ImageView shareIcon;
    private AlertShare alertShare;
    private TextView barDefaultTitle;
    private String likeEventName;
    private String shareEventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_webview);
        // Must run before showIntent, because showIntent sets the visibility of shareIcon, which
        // is looked up here.
        initActionBar();
        webView = (ProgressWebView) findViewById(R.id.webView);
        alertShare = new AlertShare(this);
        showIntent(getIntent());
        initAnalyticEvent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        barDefaultTitle.setText(title);
        // The bridge is registered again on every resume under the name "knowledge", which page
        // scripts use to reach share and like.
        webView.addJavascriptInterface(new JsInteraction(), "knowledge");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads the url and replaces the title, but the bar title only changes on
        // the next onResume.
        showIntent(intent);
    }

    private void initAnalyticEvent(Intent intent) {
        if (intent != null) {
            shareEventName = intent.getStringExtra(SHARE_EVENT_NAME);
            likeEventName = intent.getStringExtra(LIKE_EVENT_NAME);
        }
    }

    protected void showIntent(Intent intent) {
        url = intent.getStringExtra(URL);
        title = intent.getStringExtra(TITLE);
        summary = intent.getStringExtra(SUMMARY);

        // The share icon is visible only when the SHARE extra is true; it defaults to hidden.
        boolean shareFlag = intent.getBooleanExtra(SHARE, false);
        if (shareFlag) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
        webView.loadUrl(url);
    }

    protected void initActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_mc_webview);
        }
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        shareIcon.setOnClickListener(MCWebViewActivity.this);
        barDefaultTitle = (TextView) findViewById(R.id.barDefaultTitle);
        ImageViewButton barDefaultLeftIcon = (ImageViewButton) findViewById(R.id.barDefaultBack);
        barDefaultLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView cache, disk files included, before the activity is destroyed.
        webView.clearCache(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (!CommonUtil.isFastDoubleClick()) {
            int id = view.getId();
            if (id == R.id.shareIcon) {
                onShareClicked(title, summary, url);
            }
        }
    }

    public void onShareClicked(final String titleStr, final String shareSummary, final String shareUrl) {
        // Takes the platform dialog route when isChinese holds; otherwise it sends a plain
        // title-and-URL share.
        if (CommonUtil.isChinese(this)) {
            alertShare.show(new BaseAlertCallback() {
                @Override
                public void doCallback(Object obj) {
                    // The dialog reports the selected view's id; any id other than share_sina or
                    // share_weixin falls through to the moments share.
                    int selectedId = (Integer) obj;
                    if (selectedId == R.id.share_sina) {
                        // 新浪微博分享
                        BitmapDrawable bd = (BitmapDrawable) CommonUtil.getDrawable(MCWebViewActivity.this, R.drawable.ic_launcher);
                        SNS.shareWeiboUrl(MCWebViewActivity.this, titleStr, shareSummary, bd.getBitmap(), shareUrl, new SNSCallback<Boolean>() {
                            @Override
                            public void doCallback(Boolean aBoolean) {
                                if (aBoolean) {
                                    onShareSuccess();
                                }
                            }
                        });
                    } else {
                        WeixinManager weixinShareManager = WeixinManager.getInstance();
                        WeixinManager.ShareContentWebPage webpage = weixinShareManager.new ShareContentWebPage(titleStr, shareSummary, shareUrl, R.drawable.ic_launcher);
                        if (selectedId == R.id.share_weixin) {
                            // 微信好友分享
                            SNS.shareByWeixin(MCWebViewActivity.this, webpage, 0, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    if (aBoolean) {
                                        onShareSuccess();
                                    }
                                }
                            });
                        } else {
                            // 微信朋友圈分享
                            SNS.shareByWeixin(MCWebViewActivity.this, webpage, 1, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    if (aBoolean) {
                                        onShareSuccess();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            CommonUtil.shareMsg(this, titleStr, shareUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void onShareSuccess() {
        // No event is sent unless the launch intent gave a share event name.
        if (!TextUtils.isEmpty(shareEventName)) {
            BelvatixStatistics.onEvent(shareEventName);
        }
    }

    private void onLike() {
        if (!TextUtils.isEmpty(likeEventName)) {
            BelvatixStatistics.onEvent(likeEventName);
        }
    }

    public class JsInteraction {

        @JavascriptInterface
        public void share(final String shareTitle, final String summary, final String url) {
            // Pages call in on the WebView's own thread; the share dialog is shown on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShareClicked(shareTitle, summary, url);
                }
            });
        }

        /**
         * Unlike share, this touches no views, so it runs directly on the WebView's calling
         * thread.
         */
        @JavascriptInterface
        public void like() {
            onLike();
        }
    }
}
