/*
 * Hosts a ProgressWebView whose URL, title, share summary and share-icon visibility come from
 * intent extras keyed by the four constants. The extras are read in onCreate and again in
 * onNewIntent, and onResume applies the stored title and loads the stored URL, so every resume
 * reloads the page. Sharing can start from the action-bar icon or from page script through the
 * "knowledge" object, and both go through onShareClicked. That method uses CommonUtil.shareMsg
 * when CommonUtil.isChinese is false and otherwise a dialog offering Weibo, Weixin chat or Weixin
 * moments, logging an analytics event per choice. Back walks the web history before leaving the
 * screen.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertShare;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.CommonUtil;

/**
 * Base web view activity. A activity with a webview.
 */
public class WebViewActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Extra key for the page address; it is stored by showIntent and only loaded in onResume.
     */
    public final static String URL = "WEBVIEW_URL";

    public final static String TITLE = "WEBVIEW_TITLE";

    public final static String SUMMARY = "WEBVIEW_SUMMARY";

    /**
     * Boolean extra; when it is absent the share icon is hidden.
     */
    public final static String SHARE = "WEBVIEW_SHARE";


    /**
     * Set in onCreate and used by the lifecycle callbacks, onBackPressed checks it for null.
     */
    protected ProgressWebView webView;
    private TextView barDefaultTitle;
    /**
     * url, title and summary hold the values from the latest intent and feed both loading and
     * sharing.
     */
    protected String url;
    protected String title;

    protected String summary;
    private AlertShare alertShare;

    /**
     * Looked up in initActionBar; showIntent changes its visibility.
     */
    protected ImageView shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // deal with actionbar
        initActionBar();
        webView = (ProgressWebView) findViewById(R.id.webView);
        alertShare = new AlertShare(this);
        // showIntent sets the share icon's visibility, so it must run after initActionBar has
        // looked that view up.
        showIntent(getIntent());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // The title is applied here rather than in showIntent; an activity receiving onNewIntent
        // is resumed afterwards, so a new intent's title and URL take effect here.
        barDefaultTitle.setText(title);

        webView.loadUrl(url);

        // Registers a fresh JsInteraction under the same name on each resume; pages reach it as
        // knowledge.share(title, summary, url) and knowledge.like().
        webView.addJavascriptInterface(new JsInteraction(), "knowledge");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showIntent(intent);
    }

    protected void showIntent(Intent intent) {

        // Missing string extras come back as null.
        url = intent.getStringExtra(URL);
        title = intent.getStringExtra(TITLE);
        summary = intent.getStringExtra(SUMMARY);
        boolean shareFlag = intent.getBooleanExtra(SHARE, false);
        if (shareFlag) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }

    }


    /**
     * Replaces the default action bar content with the bar_webview layout, then wires its share
     * and back controls.
     */
    protected void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        // With no support action bar the custom layout is not installed.
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_webview);
        }

        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        shareIcon.setOnClickListener(this);

        barDefaultTitle = (TextView) findViewById(R.id.barDefaultTitle);
        ImageViewButton barDefaultLeftIcon = (ImageViewButton) findViewById(R.id.barDefaultBack);
        barDefaultLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced so one tap does not pop two history entries or close the screen twice.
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
        // Passing true also clears the cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.shareIcon) {
                // Shares the values from the last intent, not the page currently shown after
                // in-page navigation.
                onShareClicked(title, summary, url);
            }
        }
    }

    public void onShareClicked(final String titleStr, final String shareSummary, final String shareUrl) {

        // This branch hands title and URL to a plain share; the summary is not used.
        if (!CommonUtil.isChinese(this)) {
            CommonUtil.shareMsg(this, titleStr, shareUrl);
        } else {

            alertShare.show(new BaseAlertCallback() {
                @Override
                public void doCallback(Object obj) {
                    // The dialog reports the clicked option as its view id, boxed, so the cast
                    // unboxes it.
                    int shareId = (int) obj;
                    // Weibo gets the launcher icon as its image; the share result callback ignores
                    // its value.
                    if (shareId == R.id.share_sina) { // 新浪
                        BitmapDrawable bd = (BitmapDrawable) CommonUtil.getDrawable(WebViewActivity.this, R.drawable.ic_launcher);
                        SNS.shareWeiboUrl(WebViewActivity.this, titleStr, shareSummary, bd.getBitmap(), shareUrl, new SNSCallback<Boolean>() {
                            @Override
                            public void doCallback(Boolean aBoolean) {
                            }
                        });

                        // Event id joins a prefix with the shared URL; the label names the target.
                        AnalyticsModule.onEvent(WebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_weibo"));
                    } else {
                        // Any id other than share_sina and share_weixin falls to the moments
                        // branch below.
                        WeixinManager weixinShareManager = WeixinManager.getInstance();
                        WeixinManager.ShareContentWebPage webpage = weixinShareManager.new ShareContentWebPage(titleStr, shareSummary, shareUrl, R.drawable.ic_launcher);

                        if (shareId == R.id.share_weixin) { // 微信
                            // The two Weixin branches differ only in this third argument (0 here,
                            // 1 below) and in the event label.
                            SNS.shareByWeixin(WebViewActivity.this, webpage, 0, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    // DO NOTHING
                                }
                            });

                            AnalyticsModule.onEvent(WebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_weixin"));

                        } else { // 微信朋友圈
                            SNS.shareByWeixin(WebViewActivity.this, webpage, 1, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    // DO NOTHING
                                }
                            });

                            AnalyticsModule.onEvent(WebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_friends"));

                        }

                    }

                }
            });
        }
    }

    /**
     * Methods exposed to page script; they run off the main thread, so UI work is posted back.
     */
    public class JsInteraction {
        @JavascriptInterface
        public void share(final String t, final String summary, final String url) {
            // Pages call in on the WebView's own thread; the share dialog is shown on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShareClicked(t, summary, url);
                }
            });
        }

        /**
         * Callable from pages but has no effect.
         */
        @JavascriptInterface
        public void like() {

        }
    }

    @Override
    public void onBackPressed() {
        // Page history is consumed first, so back leaves the screen only when the WebView cannot
        // go back further.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }
}
