/*
 * Shows a web page described by intent extras (URL, title, summary, article id, flags), with a
 * share icon in a custom action bar and an optional native bar of like and share buttons. The
 * BaseActivity hooks split the setup. initData reads the extras and may append hideFlag to the
 * URL. initView builds the action bar and the bottom bar. process loads the page and sets the
 * title, and it needs initView to have run first because barDefaultTitle is found there. When an
 * article id is given, the like count and like status are fetched through PageManager. The like
 * toggle relies on ivLike1's selected flag always holding the opposite of the current like state.
 * Sharing opens a Weibo or WeChat chooser on a Chinese locale and the system share otherwise.
 */
package cn.belvatix.android.thermometer.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertShare;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.knowledge.controller.PageManager;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.web.KnowledgeInfo;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.DrawableTintUtil;

public class FeoWebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeoWebViewActivity.class.getSimpleName();

    /**
     * to put booleanExtra
     * whether showing the share button
     */
    public static final String SHARE = "WEBVIEW_SHARE";
    public static final String TITLE = "WEBVIEW_TITLE";
    public static final String URL = "WEBVIEW_URL";
    public static final String SUMMARY = "WEBVIEW_SUMMARY";
    /**
     * When true, the page keeps its own bottom buttons, hideFlag is not appended and the share
     * icon is hidden.
     */
    public static final String SHOW_H5_BOTTOM_BUTTON = "WEBVIEW_SHOW_H5_BOTTOM_BUTTON";
    /**
     * When true, the native like and share bar is shown and the share icon is hidden.
     */
    public static final String SHOW_NATIVE_BOTTOM_BOTTOM = "WEBVIEW_SHOW_NATIVE_BOTTOM_BUTTON";
    public static final String SHARE_EVENT_NAME = "ANALYTICS_SHARE";
    public static final String LIKE_EVENT_NAME = "ANALYTICS_LIKE";

    /**
     * After initData this may already carry the hideFlag parameter; this value is loaded, shared
     * and used in analytics labels.
     */
    protected String url;
    protected String title;
    protected String summary;
    protected boolean showShare;
    private AlertShare alertShare;
    private String shareEventName;
    private String likeEventName;

    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.group_btn)
    ViewGroup groupBtn;
    @BindView(R.id.iv_like1)
    ImageView ivLike1;
    @BindView(R.id.iv_like2)
    ImageView ivLike2;
    @BindView(R.id.tv_like_num)
    TextView tvLikeNum;

    //文章状态
    private int knowledgeId;
    /**
     * Starts from the server count and is then adjusted locally by likeArticle, without
     * refetching.
     */
    private int likeNum;

    protected ImageView shareIcon;
    private TextView barDefaultTitle;
    private boolean showH5BottomButton = false;
    private boolean showNativeBottomButton = false;

    @Override
    protected int getPageLayoutID() {
        return R.layout.activity_feo_webview;
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra(FeoWebViewActivity.URL);
        title = getIntent().getStringExtra(FeoWebViewActivity.TITLE);
        summary = getIntent().getStringExtra(FeoWebViewActivity.SUMMARY);
        showShare = getIntent().getBooleanExtra(FeoWebViewActivity.SHARE, false);
        // Plain "id" extra; the default 0 means no article, and then no like count or like status
        // is fetched.
        knowledgeId = getIntent().getIntExtra("id", 0);
        showH5BottomButton = getIntent().getBooleanExtra(SHOW_H5_BOTTOM_BUTTON, false);
        showNativeBottomButton = getIntent().getBooleanExtra(SHOW_NATIVE_BOTTOM_BOTTOM, false);
        // hideFlag is appended only when the page is not showing its own bottom buttons.
        if (!showH5BottomButton)
            processUrl();
        if (knowledgeId != 0) {
            getKnowledgeInfo();
        }
    }

    /**
     * 增加hideFlag参数控制h5显示及功能
     */
    private void processUrl() {
        if (!TextUtils.isEmpty(url)) {
            // For "page.html" the result is "page.html?hideFlag=1". For "page.html?a=2" it is
            // "page.html?a=2&hideFlag=1".
            if (url.contains("?")) {
                url += "&hideFlag=1";
            } else {
                url += "?hideFlag=1";
            }
        }
    }

    /**
     * 获取文章点赞数
     */
    private void getKnowledgeInfo() {
        // Runs asynchronously; a failure is ignored, leaving the label at whatever the layout
        // shows.
        PageManager.getInstance().getSingleKnowledgeInfo(this, knowledgeId, new ICallback<KnowledgeInfo>() {

            @Override
            public void onResponse(KnowledgeInfo body, Response response) {
                if (body != null) {
                    likeNum = body.getLike();
                    tvLikeNum.setText(String.valueOf(likeNum));
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected void initView() {
        initActionBar();
        alertShare = new AlertShare(this);
        // Starts in the not-liked state until getArticleLikeStatus answers.
        setLikeIcon(false);
        groupBtn.setVisibility(showNativeBottomButton ? View.VISIBLE : View.GONE);
    }

    protected void initActionBar() {
        //actionbar
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_webview);
        }

        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        // The share icon shows only when neither bottom bar is present; INVISIBLE keeps its space
        // in the custom bar.
        if (!showH5BottomButton && !showNativeBottomButton) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.INVISIBLE);
        }
        shareIcon.setOnClickListener(this);
        barDefaultTitle = (TextView) findViewById(R.id.barDefaultTitle);
        ImageViewButton barDefaultLeftIcon = (ImageViewButton) findViewById(R.id.barDefaultBack);
        barDefaultLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Goes through onBackPressed so the back icon steps back through web history
                    // before closing.
                    FeoWebViewActivity.this.onBackPressed();
                }
            }
        });

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        webView.setOnTitleReceiveListener(new ProgressWebView.OnTitleReceiveListener() {
            @Override
            public void onTitleReceived(WebView view, String t) {
                // The page's own title is used only when no title extra was given. Once it is set,
                // later titles are ignored because title is no longer empty.
                if (TextUtils.isEmpty(FeoWebViewActivity.this.title)) {
                    FeoWebViewActivity.this.title = t;
                    barDefaultTitle.setText(t);
                }
            }
        });
    }

    @OnClick(R.id.group_like)
    void onLikeClick(final View view) {
        if (!CommonUtil.isFastDoubleClick()) {
            // The button is disabled during the request to block repeats, and re-enabled on either
            // outcome.
            view.setEnabled(false);
            // By setLikeIcon's rule, the selected flag passed here is true while the article is
            // currently not liked.
            PageManager.getInstance().likeArticle(this, knowledgeId, UserBusinessManager.getInstance().getUserId(), ivLike1.isSelected(), new ICallback<Void>() {
                @Override
                public void onResponse(Void body, Response response) {
                    view.setEnabled(true);
                    if (response.isSuccessful()) {
                        onLikeEvent();
                        // The view is updated only for a successful response; the count is changed
                        // locally, not reloaded.
                        likeArticle();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    view.setEnabled(true);
                }
            });
        }
    }

    private void likeArticle() {
        // setLikeIcon flips the selected flag, so the check below reads the new state. Liking with
        // selected true gives setLikeIcon(true), then selected becomes false and the count goes
        // from 10 to 11. Unliking reverses this, from 11 back to 10.
        setLikeIcon(ivLike1.isSelected());
        if (ivLike1.isSelected()) {
            likeNum--;
        } else {
            likeNum++;
        }
        tvLikeNum.setText(String.valueOf(likeNum));
        ivLike1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_like1));
        ivLike2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_like2));
    }

    private void setLikeIcon(boolean selected) {
        Drawable drawable;
        // A liked article shows the icon tinted with the main color; otherwise the plain icon is
        // used.
        if (selected) {
            drawable = DrawableTintUtil.tintDrawable(this, R.drawable.icon_small_like_it, getResources().getColor(R.color.main_color));
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_small_like_it);
        }
        // selected 状态与点赞状态相反，下次点击时据此决定点赞或取消
        ivLike1.setSelected(!selected);
        ivLike2.setSelected(!selected);
        ivLike1.setImageDrawable(drawable);
        ivLike2.setImageDrawable(drawable);
    }

    @OnClick(R.id.group_share)
    void onShareClick() {
        if (!CommonUtil.isFastDoubleClick()) {
            onShareClicked(title, summary, url);
        }
    }

    @Override
    protected void process() {
        initAnalyticEvent(getIntent());
        webView.loadUrl(url);
        barDefaultTitle.setText(title);
        // Runs only when an article id was given; on a server answer it sets the icon but not the
        // count.
        getArticleLikeStatus();
    }

    private void getArticleLikeStatus() {
        if (knowledgeId != 0) {
            PageManager.getInstance().getArticleLikeStatus(this, knowledgeId, UserBusinessManager.getInstance().getUserId(), new ICallback<ServerResponse>() {
                @Override
                public void onResponse(ServerResponse body, Response response) {
                    if (body != null) {
                        setLikeIcon(body.getBooleanResponse());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failed status request shows the article as not liked.
                    setLikeIcon(false);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData rereads the new intent, so the URL is rebuilt from scratch and gets only one
        // hideFlag; process itself is not repeated.
        initData();
        webView.loadUrl(url);
    }

    private void initAnalyticEvent(Intent intent) {
        if (intent != null) {
            shareEventName = intent.getStringExtra(SHARE_EVENT_NAME);
            likeEventName = intent.getStringExtra(LIKE_EVENT_NAME);
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearCache(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.shareIcon:
                    onShareClicked(title, summary, url);
                    break;
                default:
                    break;
            }
        }
    }

    public void onShareClicked(final String titleStr, final String shareSummary, final String shareUrl) {

        // Outside a Chinese locale, only the title and URL go to the system share.
        boolean isChinese = CommonUtil.isChinese(this);
        if (isChinese) {
            alertShare.show(new BaseAlertCallback() {
                @Override
                public void doCallback(Object obj) {
                    // obj is the view id of the chosen option; any id other than share_sina or
                    // share_weixin falls through to the friends branch.
                    int id = (Integer) obj;
                    if (id == R.id.share_sina) {
                        // The launcher icon bitmap is used as the Weibo thumbnail.
                        final BitmapDrawable bd = (BitmapDrawable) CommonUtil.getDrawable(FeoWebViewActivity.this, R.drawable.ic_launcher);
                        SNS.shareWeiboUrl(FeoWebViewActivity.this, titleStr, shareSummary, bd.getBitmap(), shareUrl, new SNSCallback<Boolean>() {
                            @Override
                            public void doCallback(Boolean aBoolean) {
                                if (aBoolean) {
                                    onShareSuccessEvent();
                                }
                            }
                        });
                        // The click is logged as soon as sharing starts, whatever its result;
                        // onShareSuccessEvent fires only from the callback.
                        AnalyticsModule.onEvent(FeoWebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_weibo"));
                    } else {
                        WeixinManager weixinShareManager = WeixinManager.getInstance();
                        final WeixinManager.ShareContentWebPage webpage = weixinShareManager.new ShareContentWebPage(titleStr, shareSummary, shareUrl, R.drawable.ic_launcher);
                        if (id == R.id.share_weixin) {
                            // Scene argument 0 for share_weixin, and 1 in the branch below, which
                            // is logged as a share to friends.
                            SNS.shareByWeixin(FeoWebViewActivity.this, webpage, 0, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    if (aBoolean) {
                                        onShareSuccessEvent();
                                    }
                                }
                            });
                            AnalyticsModule.onEvent(FeoWebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_weixin"));
                        } else {
                            SNS.shareByWeixin(FeoWebViewActivity.this, webpage, 1, new SNSCallback<Boolean>() {
                                @Override
                                public void doCallback(Boolean aBoolean) {
                                    if (aBoolean) {
                                        onShareSuccessEvent();
                                    }
                                }
                            });
                            AnalyticsModule.onEvent(FeoWebViewActivity.this, new AnalyticsEvent("webview_share_" + shareUrl, "button_webview_share_friends"));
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
        // Back first walks the page history; the activity closes only when there is nothing left
        // to go back to.
        if (webView != null && webView.canGoBack()) webView.goBack();
        else {
            super.onBackPressed();
        }
    }

    private void onShareSuccessEvent() {
        // The event is sent only when a name came in the intent, and it is tagged with
        // knowledgeId, which is 0 for non-article pages.
        if (!TextUtils.isEmpty(shareEventName)) {
            BelvatixStatistics.onEvent(shareEventName, knowledgeId);
        }
    }

    private void onLikeEvent() {
        if (!TextUtils.isEmpty(likeEventName)) {
            BelvatixStatistics.onEvent(likeEventName, knowledgeId);
        }
    }
}
