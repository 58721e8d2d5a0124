/*
 * Shows a micro class introduction page in a web view and runs the sign-up flow beneath it. On
 * creation the class id comes from the intent, either inside a JSON class object or as a bare int.
 * The authorized class information is then fetched, and only after it arrives is a page loaded and
 * the bottom button set to either sign up or enter the live class. Signing up needs a non-default
 * nickname; without one, a dialog collects a nickname and avatar through two child activities
 * whose results come back in onActivityResult and are saved before registration. Sharing uses a
 * plain system share or Weibo/WeChat depending on locale, and page scripts open further pages
 * through a JavaScript bridge.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.business.RemoteFileStorageManager;
import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertCompletePersonalInfo;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertShare;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BasicMessageAlert;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassRequest;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.BitmapUtil;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.Constants;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;

/**
 * Serves as its own listener for action bar clicks, pull-to-refresh and the progress web view's
 * page load events.
 */
public class MicroClassIntroActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout
        .OnRefreshListener, ProgressWebView.PageLoadEvent {
    /**
     * Intent extra key for a page URL that, when present, is loaded instead of the class's
     * introduction URL.
     */
    public static final String MICRO_CLASS_INFO_URL = "MICRO_CLASS_INFO_URL";
    /**
     * Intent extra key for a JSON-encoded MicroClassInformation; showEnterButton also reuses this
     * key to pass the int class id to the live activity.
     */
    public static final String MICRO_CLASS_INFO = "MICRO_CLASS_INFO";
    /**
     * Intent extra key for a bare int class id, read only when the MICRO_CLASS_INFO extra is
     * empty.
     */
    public static final String MICRO_CLASS_INFO_ID = "MICRO_CLASS_INFO_ID";

    // Nick name request code
    private static final int NICK_REQUEST_CODE = 202;

    // Icon request code
    private static final int HEAD_ICON_REQUEST_CODE = 203;

    protected ProgressWebView progressWebView;
    private ViewGroup signIn;
    private ImageView signIcon;
    private TextView signText;
    private WebView webView;
    private MicroClassInformation microClassInformation;
    private ProgressDialog pd;
    private AlertShare alertShare;
    /**
     * Becomes true once a page has been loaded, so initUrl does nothing on any later call.
     */
    private boolean loaded;
    /**
     * Class id used for fetching, registering and entering; it stays at the int default 0 when
     * neither extra supplies one.
     */
    private int mcId;
    /**
     * Scroll offset captured in onPause and restored in onResume.
     */
    private int webViewPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertCompletePersonalInfo alertCpi;
    private BelvatixProgressDialog pdWait;
    /**
     * Snapshot taken once by checkStatus during init and never recomputed, so the save callback
     * picks its branch from the state at creation.
     */
    private boolean hasName;
    /**
     * Nickname returned by ModifyInfoActivity, held until the dialog's save callback writes it.
     */
    private String newName;
    /**
     * Avatar bitmap decoded from the clip activity's result, held until saveIcon uploads it.
     */
    private Bitmap newIcon;
    private boolean hasIcon;
    /**
     * Starts as the intent URL; initUrl replaces it with the introduction URL when none was
     * passed, and the share action uses it as the redirect target.
     */
    private String indexUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_talk_intro);
        // The action bar's custom views must exist before init runs, since init and onClick rely
        // on the same activity.
        initActionBar();
        init();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_small_talk_intro);
        }

        View backIcon = findViewById(R.id.barSmallTalkIntroBack);
        backIcon.setOnClickListener(this);

        View shareIcon = findViewById(R.id.barSmallTalkShare);
        shareIcon.setOnClickListener(this);
    }

    private void init() {
        alertShare = new AlertShare(this);
        pdWait = new BelvatixProgressDialog(this);

        // a url passed in MICRO_CLASS_INFO_URL is loaded once the class information arrives
        try {
            // getStringExtra returns null when the extra is missing; the try only guards against
            // exceptions thrown while reading the intent.
            indexUrl = getIntent().getStringExtra(MICRO_CLASS_INFO_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cleared first so that a failed parse leaves the field null rather than stale.
            microClassInformation = null;
            String gsonString = getIntent().getStringExtra(MICRO_CLASS_INFO);
            if (!TextUtils.isEmpty(gsonString)) {
                try {
                    microClassInformation = GsonUtil.getGson().fromJson(gsonString,
                            MicroClassInformation.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mcId = microClassInformation.getMicroClass().getId();
            } else {
                // -1 marks an absent extra, in which case mcId keeps its default.
                int mcId = getIntent().getIntExtra(MICRO_CLASS_INFO_ID, -1);
                if (mcId != -1) {
                    this.mcId = mcId;
                }
            }

            // get micro class information
            MicroClassManager.getInstance().getClassAuthorized(this, this.mcId, UserBusinessManager.getInstance().getUserId(), new Callback() {
                @Override
                public void doCallback(Boolean aBoolean, Object obj) {
                    // Only a successful result carrying a MicroClassInformation replaces the field
                    // and starts loading; on any other result no page is loaded and refreshContent
                    // never runs, so the button keeps its layout default.
                    if (aBoolean && obj instanceof MicroClassInformation) {
                        microClassInformation = (MicroClassInformation) obj;
                        // The intent URL may be null here, in which case initUrl falls back to the
                        // class introduction.
                        initUrl(indexUrl);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        signText = (TextView) findViewById(R.id.smallTalkSignInText);
        signIcon = (ImageView) findViewById(R.id.smallTalkSignInIcon);

        alertCpi = new AlertCompletePersonalInfo(this);
        // Closing the dialog by any route registers the user once the nickname is no longer
        // default; while a registration is still in flight, the pdWait check in
        // showSigningSuccessDialog stops a second request.
        alertCpi.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // register once the user has a nickname
                if (hasCustomNickname()) {
                    showSigningSuccessDialog();
                }
            }
        });
        // Opens the image chooser; the clipped picture returns as a byte array under
        // HEAD_ICON_REQUEST_CODE.
        alertCpi.setHeadIconCb(new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                Intent intent = new Intent(MicroClassIntroActivity.this, ChooseImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, HEAD_ICON_REQUEST_CODE);
            }
        });
        // SAVE_DIRECTLY false asks the editor to return the name under NICK_NAME instead of saving
        // it, so it is only written when the user confirms in this dialog.
        alertCpi.setNickNameCb(new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                Intent intent = new Intent(MicroClassIntroActivity.this, ModifyInfoActivity.class);
                intent.putExtra("SAVE_DIRECTLY", false);
                startActivityForResult(intent, NICK_REQUEST_CODE);
            }
        });

        // Requires only the items the user lacked at creation. Example: hasName true and hasIcon
        // false means a picked icon is uploaded and registration starts, while a missing icon
        // gives confirmSave(false). If both were present at creation, no branch runs and nothing
        // is confirmed.
        alertCpi.setSaveCb(new Callback() {
            @Override
            public void doCallback(Boolean aBoolean, Object obj) {
                if (hasName && !hasIcon) {
                    if (newIcon != null) {
                        saveIcon();
                        alertCpi.confirmSave(true);
                        showSigningSuccessDialog();
                    } else
                        alertCpi.confirmSave(false);
                }
                if (hasIcon && !hasName) {
                    if (!TextUtils.isEmpty(newName)) {
                        saveName();
                        alertCpi.confirmSave(true);
                        showSigningSuccessDialog();
                    } else
                        alertCpi.confirmSave(false);
                }
                if (!hasIcon && !hasName) {
                    // Both items are required here; saveName sends its request at once, while the
                    // icon upload starts 500 ms later inside saveIcon.
                    if (newIcon != null && !TextUtils.isEmpty(newName)) {
                        saveName();
                        saveIcon();
                        alertCpi.confirmSave(true);
                        showSigningSuccessDialog();
                    } else
                        alertCpi.confirmSave(false);
                }
            }
        });
        // Cancelling does nothing here; the dismiss listener still decides whether registration
        // starts.
        alertCpi.setCancelCb(new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.smallTalkIntroSwipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled for the user, but the spinner is still driven by page start
        // and finish events.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeColors(CommonUtil.getColor(this, R.color.widget_primary_color), CommonUtil.getColor(this, R.color.widget_primary_color),
                CommonUtil.getColor(this, R.color.widget_primary_color), CommonUtil.getColor(this, R.color.widget_primary_color));

        progressWebView = (ProgressWebView) findViewById(R.id.smallTalkIntroWebView);

        webView = progressWebView.getWebView();
        // Zoom is turned off so pages keep their fixed layout.
        webView.getSettings().setSupportZoom(false);

        // The same bridge class is exposed under two names, so page scripts can call gotoUrl on
        // either window object.
        webView.addJavascriptInterface(new JsInteraction(), "gotoUrl");
        webView.addJavascriptInterface(new JsInteraction(), "knowledge");

        // Page load events drive the swipe spinner through onPageStarted and onPageFinished.
        progressWebView.setPageLoadEvent(this);

        signIn = (ViewGroup) findViewById(R.id.smallTalkSignIn);
        // Reads the user model now; later profile changes are not reflected in hasName and
        // hasIcon.
        checkStatus();
    }

    /**
     * Sends a UserModel carrying only the nickname; the null callback means the outcome is not
     * observed here.
     */
    private void saveName() {
        UserModel user = new UserModel();
        user.setNickname(newName);
        UserBusinessManager.getInstance().updateUserInfo(MicroClassIntroActivity.this, user, null);
        BelvatixStatistics.onEvent("PageModifyNickname_ButtonConfirm_Click");
    }

    /**
     * A name counts as set only if CommonUtil does not treat it as the default name, and an icon
     * counts as set when the full avatar address is non-empty.
     */
    private void checkStatus() {
        String name = UserBusinessManager.getInstance().getUserModel().getNickname();
        hasName = !CommonUtil.isDefaultName(name);
        hasIcon = !TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getFullAvatarAddress());

    }

    /**
     * An explicit URL always wins. Otherwise the class introduction URL is loaded and also stored
     * in indexUrl for sharing. Example: no intent URL and an empty introduction leaves loaded
     * false, so nothing is shown and the share button stays inactive.
     */
    private void initUrl(String url) {
        if (!loaded) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                // The button state comes from the class data; the true flag is reserved for after
                // a successful registration.
                refreshContent(false);
                loaded = true;
                return;
            }
            indexUrl = microClassInformation.getMicroClass().getIntroduction();
            Logger.d("introduction url: " + indexUrl);
            if (!TextUtils.isEmpty(indexUrl)) {
                // open the introduction page
                webView.loadUrl(indexUrl);
                refreshContent(false);
                loaded = true;
            }
        }
    }

    /**
     * With register true, the enter button is forced after a successful sign-up. Otherwise the
     * class owner, matched by the doctor's user id, or any user with a registry record, gets the
     * enter button, and a null registry gets the sign-up button.
     */
    private void refreshContent(boolean register) {
        // refresh the sign in button status
        if (register) {
            showEnterButton();
        } else {
            if (microClassInformation.getDoctor().getUserId() == UserBusinessManager.getInstance().getUserModel().getUserId()) {
                // current user is class owner
                showEnterButton();
            } else {
                // check if current user is registered
                if (microClassInformation.getRegistry() == null) {
                    // not signed in, show sign in
                    showSignButton();
                } else {
                    // signed in, show enter button
                    showEnterButton();
                }
            }
        }
    }

    /**
     * Each call replaces the container's click listener, so only the last chosen action runs on
     * tap.
     */
    private void showSignButton() {
        signIcon.setImageResource(R.drawable.mc_register);
        signText.setText(getString(R.string.feo_small_talk_intro_sign_in));
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvatixStatistics.onEvent("PageMicroClass_ButtonSignup_Click");
                signIn();
            }
        });
    }

    /**
     * The live activity receives mcId as an int under the MICRO_CLASS_INFO key, not the JSON
     * string that key carries into this activity.
     */
    private void showEnterButton() {
        signIcon.setImageResource(R.drawable.mc_enter);
        signText.setText(getString(R.string.feo_small_talk_intro_enter_class));
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvatixStatistics.onEvent("PageMicroClass_ButtonEnter_Click");
                Intent intent = new Intent(MicroClassIntroActivity.this, MicroClassLiveActivity.class);
                intent.putExtra(MICRO_CLASS_INFO, mcId);
                startActivity(intent);
            }
        });
    }

    /**
     * Handler bound to the main thread, used only to delay the avatar upload.
     */
    private final Handler handler = new Handler();
    /**
     * Upload completion: on success, the string form of the result is saved as the user's avatar
     * address. The progress dialog is dismissed whether the upload succeeded or failed.
     */
    private final Callback cb = new Callback() {
        @Override
        public void doCallback(Boolean result, Object obj) {
            if (result) {
                UserModel user = new UserModel();
                user.setAvatarAddress(obj.toString());
                // update user information
                UserBusinessManager.getInstance().updateUserInfo(MicroClassIntroActivity.this, user, null);
                BelvatixStatistics.onEvent("PageAddAvatar_ButtonConfirm_Click");
            }
            pd.dismiss();
        }
    };

    /**
     * Creates the non-cancelable progress dialog lazily and reuses it. The upload starts 500 ms
     * later so the dialog is on screen first; callers confirm the save and start registration
     * right after this returns, before the upload has begun.
     */
    private void saveIcon() {
        if (pd == null) {
            pd = new BelvatixProgressDialog(this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
        }
        pd.setMessage(getString(R.string.avatar_uploading));
        pd.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadNewIcon();
            }
        }, 500);
    }

    /**
     * Writes the bitmap as a jpg named after the user id in the app image directory, then uploads
     * it. Progress is reported to the progress handler and completion to cb. With no bitmap, the
     * activity finishes instead.
     */
    private void uploadNewIcon() {
        Bitmap clipBitmap = newIcon;
        if (clipBitmap != null) {
            String headIconPath = Constants.getImagePath(this) + UserBusinessManager.getInstance().getUserId() + ".jpg";
            BitmapUtil.savePic(clipBitmap, headIconPath);
            RemoteFileStorageManager.getInstance().uploadFiles(this, headIconPath, UserBusinessManager.getInstance().getUserId(), UploadInfo.Type.AVATAR.getValue(), belvatixHandler, cb);
        } else {
            finish();
        }
    }

    /**
     * msg.obj carries a fraction from 0 to 1. For example 0.375 becomes 37.5, intValue truncates
     * it to 37, and the dialog shows "37%" followed by the uploading text. Updates are skipped
     * once the activity is finishing or destroyed.
     */
    private final LollypopHandler belvatixHandler = new LollypopHandler(new LollypopHandlerInterface() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing() && !isDestroyed()) {
                Double percent = (Double) msg.obj;
                int p = Double.valueOf(percent * 100).intValue();
                pd.setMessage(p + "%  " + getString(R.string.avatar_uploading));
            }
        }
    });

    private void signIn() {
        // a user with the default nickname has to complete the personal information first
        if (!hasCustomNickname()) {
            alertCpi.show();
        } else {
            showSigningSuccessDialog();
        }
    }

    /**
     * A null user model counts as having no custom nickname.
     */
    private boolean hasCustomNickname() {
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        return userModel != null && !CommonUtil.isDefaultName(userModel.getNickname());
    }

    /**
     * pdWait serves both as a wait indicator and as a guard against overlapping requests. On
     * success, one of two alerts is shown depending on whether notifications are enabled, and both
     * switch the button to enter only when their positive button is pressed. On failure a toast
     * appears and the button is unchanged.
     */
    private void showSigningSuccessDialog() {
        if (!pdWait.isShowing()) {
            pdWait.show();
            MicroClassRequest microClassRequest = new MicroClassRequest(mcId, UserBusinessManager.getInstance().getUserId());
            MicroClassManager.getInstance().registerClass(this, microClassRequest, new Callback() {
                @Override
                public void doCallback(Boolean aBoolean, Object obj) {
                    pdWait.dismiss();
                    if (aBoolean) {
                        // register successfully, show signing dialog
                        if (NotificationManagerCompat.from(MicroClassIntroActivity.this).areNotificationsEnabled()) {
                            BasicMessageAlert signingSuccessAlert = new BasicMessageAlert(MicroClassIntroActivity.this);
                            signingSuccessAlert.setPositiveButtonCallback(new Callback() {
                                @Override
                                public void doCallback(Boolean aBoolean, Object obj) {
                                    refreshContent(true);
                                }
                            });
                            String dataStr = getResources().getString(R.string.feo_small_talk_signing_success_content);
                            // Fills the content's format placeholder with the class time text from
                            // Utils.
                            String data = String.format(dataStr, Utils.getMcTimeString(MicroClassIntroActivity.this, microClassInformation));
                            signingSuccessAlert.setContent(data);
                            signingSuccessAlert.show();

                        } else {
                            BasicMessageAlert openNotificationAlert = new BasicMessageAlert(MicroClassIntroActivity.this);
                            openNotificationAlert.setContent(getString(R.string.feo_small_talk_open_notification_content));
                            openNotificationAlert.setPositiveButtonCallback(new Callback() {
                                @Override
                                public void doCallback(Boolean aBoolean, Object obj) {
                                    refreshContent(true);
                                }
                            });
                            openNotificationAlert.show();
                        }
                    } else {
                        // register failed, show message
                        Toast.makeText(MicroClassIntroActivity.this, getString(R.string.feo_small_talk_register_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only the presence of data decides, so a cancel that returns
        // no data keeps the earlier pending values.
        switch (requestCode) {
            case HEAD_ICON_REQUEST_CODE:
                if (data != null) {
                    byte[] byteArray = data.getByteArrayExtra(MCClipPictureActivity.CLIP_PIC);
                    if (byteArray != null) {
                        // decodeByteArray returns null for bytes it cannot decode, and the dialog
                        // then keeps its previous icon while newIcon becomes null.
                        newIcon = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        if (newIcon != null) {
                            alertCpi.setHeadIcon(newIcon);
                        }
                    }
                }
                break;
            case NICK_REQUEST_CODE:
                if (data != null) {
                    String receivedNickName = data.getStringExtra("NICK_NAME");
                    if (!TextUtils.isEmpty(receivedNickName)) {
                        newName = receivedNickName;
                        alertCpi.setNickName(receivedNickName);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Passing true also removes the cached files on disk, not just the in-memory cache.
            webView.clearCache(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view with the current timestamp every time the page resumes.
        BelvatixStatistics.onPage("PageMicroClass", TimeUtil.getTimestamp(System.currentTimeMillis()));
        webView.onResume();
        // restore the scroll position saved in onPause
        if (webViewPosition > 0)
            webView.setScrollY(webViewPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is read before the web view is paused so it can be restored on resume.
        webViewPosition = webView.getScrollY();
        webView.onPause();
    }

    @Override
    public void onRefresh() {
        // Reachable only if the swipe layout is enabled; it drops the cache so reload fetches the
        // current page fresh.
        webView.clearCache(true);
        webView.reload();
    }

    @Override
    public void onPageStarted(String url) {
        // Shows the spinner for each page load, including the JavaScript-free first load and
        // reloads.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(String url) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadResource() {

    }

    /**
     * Outside a Chinese locale, only the title and URL go to a plain system share. Otherwise the
     * share dialog reports the tapped view id: the Sina id goes to Weibo with the launcher bitmap,
     * the weixin id goes to a chat session, and any other id goes to the timeline with the title
     * and summary joined by " | ".
     */
    public void onShareClicked(final String titleStr, final String shareSummary, final String shareUrl) {
        if (!CommonUtil.isChinese(this)) {
            // simple share
            CommonUtil.shareMsg(this, titleStr, shareUrl);
            return;
        }

        alertShare.show(new BaseAlertCallback() {
            @Override
            public void doCallback(Object obj) {
                int id = (int) obj;
                if (id == R.id.share_sina) {
                    BitmapDrawable bd = (BitmapDrawable) CommonUtil.getDrawable(MicroClassIntroActivity.this, R.drawable.ic_launcher);
                    // Success is counted only when the SNS callback reports true; failures are not
                    // recorded.
                    SNS.shareWeiboUrl(MicroClassIntroActivity.this, titleStr, shareSummary, bd.getBitmap(), shareUrl, new SNSCallback<Boolean>() {
                        @Override
                        public void doCallback(Boolean aBoolean) {
                            if (aBoolean) {
                                // track share event
                                BelvatixStatistics.onEvent("MicroClassSharedSuccessful");
                            }
                        }
                    });
                } else {
                    WeixinManager weixinShareManager = WeixinManager.getInstance();
                    if (id == R.id.share_weixin) {
                        WeixinManager.ShareContentWebPage webPage = weixinShareManager.new ShareContentWebPage(titleStr, shareSummary, shareUrl, R.drawable.ic_launcher);
                        // 0: share to a chat session
                        SNS.shareByWeixin(MicroClassIntroActivity.this, webPage, 0, new SNSCallback<Boolean>() {
                            @Override
                            public void doCallback(Boolean aBoolean) {
                                if (aBoolean) {
                                    // track share event
                                    BelvatixStatistics.onEvent("MicroClassSharedSuccessful");
                                }
                            }
                        });
                    } else {
                        WeixinManager.ShareContentWebPage webPage = weixinShareManager.new ShareContentWebPage(titleStr + " | " + shareSummary, shareSummary, shareUrl, R.drawable.ic_launcher);
                        // 1: share to the timeline
                        SNS.shareByWeixin(MicroClassIntroActivity.this, webPage, 1, new SNSCallback<Boolean>() {
                            @Override
                            public void doCallback(Boolean aBoolean) {
                                if (aBoolean) {
                                    // track share event
                                    BelvatixStatistics.onEvent("MicroClassSharedSuccessful");
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sharing needs both indexUrl and the fetched class information, so tapping share before
        // the class data arrives does nothing.
        int id = v.getId();
        if (id == R.id.barSmallTalkIntroBack) {
            finish();
        } else if (id == R.id.smallTalkSignIn) {
            signIn();
        } else if (id == R.id.barSmallTalkShare && !TextUtils.isEmpty(indexUrl) && microClassInformation != null) {
            // The page URL is URL-encoded and passed as the redirect parameter of a share landing
            // page, and the class subject is used as the summary.
            String newUrl = "https://share.example/misc/micro-class/index.html?redirect=" + URLEncoder.encode(indexUrl);
            onShareClicked(getString(R.string.feo_mc_share_title), microClassInformation.getMicroClass().getSubject(), newUrl);
        }
    }

    /**
     * Methods marked with JavascriptInterface are called by page scripts on a background thread of
     * the web view. gotoUrl opens the given URL in MCWebViewActivity with the page's title and
     * summary, with sharing turned off.
     */
    public class JsInteraction {
        @JavascriptInterface
        public void gotoUrl(String title, String summary, String url) {
            Intent intent = new Intent(MicroClassIntroActivity.this, MCWebViewActivity.class);
            intent.putExtra("WEBVIEW_URL", url);
            intent.putExtra("WEBVIEW_TITLE", title);
            intent.putExtra("WEBVIEW_SUMMARY", summary);
            intent.putExtra("WEBVIEW_SHARE", false);
            startActivity(intent);
        }
    }
}
