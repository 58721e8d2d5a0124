/*
 * Runs the live micro class screen. On creation it shows a blocking progress dialog and requests
 * class authorization for the id passed in the intent. On success it sets the bottom bar by role,
 * registers for incoming messages, builds the doctor and discussion fragments in a ViewPager and
 * enters the class. It loads each fragment's first page and dismisses the dialog once both are
 * done. Incoming messages pass through handleMessage, which drops duplicates and messages for
 * other groups, then routes each to a fragment or applies control and statistics updates.
 * Recording, gifts, photo uploads and payment results are passed on to MicroClassManager, and
 * onDestroy leaves the class.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.IReceiveMessageListen;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassVoiceManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.BaseChatRoomFragment;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.ChatRoomFragment;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.DocRoomFragment;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertReward;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertUploadImage;
import cn.belvatix.android.thermometer.microclass.ui.widget.IMicroClassBarCallBack;
import cn.belvatix.android.thermometer.microclass.ui.widget.MicroClassDocBottomBar;
import cn.belvatix.android.thermometer.microclass.ui.widget.MicroClassGiftModule;
import cn.belvatix.android.thermometer.microclass.ui.widget.MicroClassUserBottomBar;
import cn.belvatix.android.thermometer.microclass.ui.widget.RecordButton;
import cn.belvatix.android.thermometer.pingpp.ui.WxPayActivity;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ButtonSwitch;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoPicker;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.microclass.ControlMessageContent;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.MicroClassRequest;
import cn.belvatix.be.model.microclass.MicroClassUpdateMessage;

import com.activeandroid.Cache;
import com.basic.activity.BaseActivity;
import com.basic.controller.PermissionRequestManager;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity serves as the callback target for the bottom bars, message views, fragments, tab
 * switch and IM connection status. Most callbacks read fields that are only set after
 * authorization succeeds, such as microClassInformation, the fragments and viewPager.
 */
public class MicroClassLiveActivity extends BaseActivity implements View.OnClickListener, IMicroClassBarCallBack,
        MicroClassMessageView.IMicroClassMessageAction, IReceiveMessageListen, RongIMClient.ConnectionStatusListener,
        BaseChatRoomFragment.ChatRoomFragmentActionListen, ButtonSwitch.IButtonSwitchListener {

    /**
     * Intent extra key for the class id; it is read with getIntExtra, so a missing extra gives
     * class id 0.
     */
    public static final String MICRO_CLASS_INFO = "MICRO_CLASS_INFO";
    private static final String[] permissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    /**
     * The three chat gates are combined with AND in checkChatStatus. This one starts from
     * checkInitChatStatus and is also overwritten by every ENABLE or DISABLE control message, and
     * by the per-user ones that match this user.
     */
    private boolean enableChatByClass = true;
    /**
     * Set only by the class-wide ENABLE and DISABLE control messages.
     */
    private boolean enableChatByControlGlobal = true;
    /**
     * Set only by ENABLE_SPEC and DISABLE_SPEC messages whose encoded user id equals this user's
     * IM user id.
     */
    private boolean enableChatByControlSingle = true;
    private Handler mainHandler;
    /**
     * Defaults describe an ordinary participant. changeBarStatus overwrites both before they are
     * passed to MicroClassManager.init, so the role must be decided before init runs.
     */
    private MicroClassMessage.Area sendArea = MicroClassMessage.Area.DISCUSS;
    private MicroClassMessage.SenderRole senderRole = MicroClassMessage.SenderRole.USER;

    /**
     * Unique ids of messages already handled. handleMessage skips any message whose id is already
     * here, so a message delivered twice is shown once. Entries are never removed while the
     * activity lives.
     */
    private HashSet<String> messageIdSet = new HashSet<>();

    private UserModel userModel;
    private ImageView giftImage;
    private ButtonSwitch switcher;
    private TextView tvNetWorkTip;

    private MicroClassDocBottomBar docBar;
    private MicroClassUserBottomBar userBar;

    private MicroClassGiftModule giftModule;

    private TextView slideHintText;
    private ViewGroup slideCancel;
    private ViewGroup moveCancel;
    private ViewPager viewPager;
    private DocRoomFragment docRoomFragment;
    private ChatRoomFragment chatRoomFragment;
    private BelvatixProgressDialog pd;

    /**
     * Screen width in pixels from the default display, given to both fragments.
     */
    private int screenWidth;

    /**
     * IM group id of the class, set in initAfterUpdate. It must be set before initFragment and
     * MicroClassManager.init use it.
     */
    private String targetId;

    /**
     * Keeps a repeated START status from calling startRecording a second time; both finish
     * statuses reset it.
     */
    private boolean isRecording;

    /**
     * Back-press flag; it stays true for one second after the first press.
     */
    private boolean exit = false;
    /**
     * Each first-init flag is set when its fragment's first page callback fires. Whichever
     * callback comes second sees the other flag and dismisses the dialog.
     */
    private boolean userFirstInit;
    private boolean docFirstInit;

    /**
     * Position 0 holds the doctor room and position 1 the discussion room. This order matches the
     * switcher's left and right sides and the checks in onPageSelected and doSwitch.
     */
    private List<Fragment> fragmentList = new LinkedList<>();
    private MicroClassInformation microClassInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_microclass_live);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_mc_live_activity);
        }

        // initialize runs first because the connectivity receiver touches tvNetWorkTip, which
        // initView assigns.
        initialize();

        register();

        // Disconnects the shared BLE connection as soon as the class screen opens.
        BelvatixBLE.getInstance().disconnect();
    }

    /**
     * Registers for connectivity changes so the network banner follows the connection state. It is
     * paired with unregisterReceiver in onDestroy.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view stamped with the current time each time the screen resumes.
        BelvatixStatistics.onPage("PageMicroClassLive", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Hides the slide preview of the doctor bar before class state is torn down.
        docBar.getSlidePreview().showPreview(false);
        MicroClassManager.getInstance().endClass();// end use information of current class
        MicroClassManager.getInstance().removeReceiveMessageListen(this);// listener must be removed when the activity finishes
        MicroClassVoiceManager.getInstance().leaveManager();
        // Leaving the class is fire-and-forget; the callback ignores both success and failure.
        MicroClassManager.getInstance().leaveClass(this, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {

            }
        });
        // Clears the ActiveAndroid model cache as the last teardown step.
        Cache.clear();
    }

    /**
     * Views come first because the later calls and the async callbacks use them. mainHandler must
     * exist before any callback can reach hidePd.
     */
    private void initialize() {
        initView();
        mainHandler = new Handler(getMainLooper());
        // Resizing the window for the keyboard is what the delayed scrollToBottom calls in the
        // focus listeners rely on.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        userModel = UserBusinessManager.getInstance().getUserModel();
        RongIMClient.setConnectionStatusListener(this);
        pd = new BelvatixProgressDialog(this);
        // The dialog cannot be dismissed by the user. It closes only through hidePd, or when the
        // activity finishes on an error.
        pd.setCancelable(false);
        pd.show();
        try {
            // A missing extra yields id 0, which is still sent to getClassAuthorized.
            int mcId = getIntent().getIntExtra(MICRO_CLASS_INFO, 0);
            MicroClassManager.getInstance().getClassAuthorized(this, mcId, UserBusinessManager.getInstance().getUserId(), new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    // The order inside the success branch matters. initAfterUpdate sets targetId
                    // before initFragment hands it to the fragments. enterClass then calls
                    // initFirstPage on those fragments, so they must already exist.
                    if (result) {
                        microClassInformation = (MicroClassInformation) obj;
                        initAfterUpdate();// target id is got in this method
                        initFragment();
                        Logger.d("enter class");
                        enterClass();// enter class after target id is got
                    } else {
                        finish();
                        Toast.makeText(MicroClassLiveActivity.this, getString(R.string.feo_mc_get_class_info_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the authorization request land here; they
            // close the screen with the enter-failed toast.
            e.printStackTrace();
            enterChatRoomError();
        }
    }

    @Override
    protected void initView() {
        tvNetWorkTip = (TextView) findViewById(R.id.network_tip);

        slideCancel = (ViewGroup) findViewById(R.id.pressedHint);
        moveCancel = (ViewGroup) findViewById(R.id.moveHint);
        giftImage = (ImageView) findViewById(R.id.mcGift);
        slideHintText = (TextView) findViewById(R.id.sliceCancelText);
        ImageView iconMic = (ImageView) findViewById(R.id.iconMic);
        BelvatixImageUtils.load(this, R.drawable.input_sound, iconMic);

        View backView = findViewById(R.id.barLiveBack);
        backView.setOnClickListener(this);

        ColorStateList colors = getResources().getColorStateList(R.color.mc_text_color_select);
        switcher = (ButtonSwitch) findViewById(R.id.switcher);
        switcher.setStyle(R.drawable.mc_button_switch_left, R.drawable.mc_button_switch_right, colors);
        switcher.setLeftText(getString(R.string.feo_live_area));
        switcher.setRightText(getString(R.string.feo_discuss_area));
        switcher.setOnListener(this);
        // Starts on the left tab, which matches page 0, the doctor room.
        switcher.setSwitcher(true);// doctor tab

        userBar = (MicroClassUserBottomBar) findViewById(R.id.mcLiveUserBottomBar);
        userBar.setBarCallBack(this);
        // On focus, the bar hides its status view. After 500 ms, once the resized layout has
        // settled, the discussion list scrolls to its newest message. The runnable reads
        // chatRoomFragment when it fires, so it relies on initFragment having run by then.
        userBar.setEditTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("user bar focus change: " + hasFocus);
                if (hasFocus) {
                    userBar.hideStatusView();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatRoomFragment.scrollToBottom();// show new location when keyboard layout change
                        }
                    }, 500);
                }
            }
        });

        docBar = (MicroClassDocBottomBar) findViewById(R.id.mcLiveDocBottomBar);
        docBar.setBarCallBack(this);
        docBar.getSlidePreview().setActivity(this);
        // Same pattern as the user bar, but it scrolls the doctor room instead.
        docBar.setEditTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("doc bar focus change: " + hasFocus);
                if (hasFocus) {
                    docBar.hideStatusView();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            docRoomFragment.scrollToBottom();// show new location when keyboard layout change
                        }
                    }, 500);
                }
            }
        });

        giftModule = (MicroClassGiftModule) findViewById(R.id.mcLiveGiftModule);
    }

    private void initAfterUpdate() {
        targetId = microClassInformation.getMicroClass().getImServerGroupId();
        userBar.setMicroClassInformation(microClassInformation);
        // The current user is treated as the doctor only when their id equals the class doctor's
        // id. In that case the doctor bar also gets the class id.
        if (microClassInformation.getDoctor().getUserId() == UserBusinessManager.getInstance().getUserModel().getUserId()) {
            changeBarStatus(MicroClassMessage.SenderRole.DOCTOR);
            docBar.setMcId(microClassInformation.getMicroClass().getId());
        } else {
            changeBarStatus(MicroClassMessage.SenderRole.USER);
        }
        // Initial counts from the class record are passed with false as the second argument. Live
        // updates in updateStatistics pass true.
        giftModule.addFlagCount(microClassInformation.getMicroClass().getPennantCount(),false);
        giftModule.addFlowerCount(microClassInformation.getMicroClass().getFlowerCount(),false);
        giftModule.addLikeCount(microClassInformation.getMicroClass().getLikeCount(),false);
        giftModule.addHeartCount(microClassInformation.getMicroClass().getHeartCount(),false);
        giftModule.addPersonCount(microClassInformation.getMicroClass().getParticipants(),false);
        Logger.d("target id: " + targetId);
        // The class-level gate is seeded from the class information, and checkChatStatus applies
        // it to the user bar immediately.
        enableChatByClass = MicroClassManager.getInstance().checkInitChatStatus(microClassInformation);
        checkChatStatus();

        // The permission result is ignored here. Recording asks again through checkAudioPermission
        // when it starts.
        PermissionRequestManager.getInstance().checkAndRequestPermissions(this, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);// sure use microphone permission

        // This receives the senderRole and sendArea that changeBarStatus has just set, so the two
        // steps must keep this order.
        MicroClassManager.getInstance().init(this, microClassInformation.getMicroClass().getId(), userModel,
                senderRole, sendArea, targetId);
        // The listener is registered before receiving starts, so no message arrives before this
        // activity can handle it.
        MicroClassManager.getInstance().registerReceiveMessageListen(this);
        MicroClassManager.getInstance().startReceivingMessage();
    }

    private void initFragment() {
        viewPager = (ViewPager) findViewById(R.id.chatRoomPager);

        // Both fragments are set up the same way with the same class, target id and user. Only
        // their type, and which messages handleMessage routes to them, differ.
        docRoomFragment = new DocRoomFragment();
        docRoomFragment.setAction(this);
        docRoomFragment.setHolderFactory(MicroClassManager.getInstance().getHolderFactory(this));
        docRoomFragment.setMicroClassInformation(microClassInformation);
        docRoomFragment.setScreenWidth(screenWidth);
        docRoomFragment.setTargetId(targetId);
        docRoomFragment.setUserModel(userModel);
        docRoomFragment.setChatRoomFragmentActionListen(this);

        chatRoomFragment = new ChatRoomFragment();
        chatRoomFragment.setAction(this);
        chatRoomFragment.setHolderFactory(MicroClassManager.getInstance().getHolderFactory(this));
        chatRoomFragment.setMicroClassInformation(microClassInformation);
        chatRoomFragment.setScreenWidth(screenWidth);
        chatRoomFragment.setTargetId(targetId);
        chatRoomFragment.setUserModel(userModel);
        chatRoomFragment.setChatRoomFragmentActionListen(this);

        fragmentList.add(docRoomFragment);
        fragmentList.add(chatRoomFragment);
        // The adapter serves fragments straight from fragmentList, so the page count is the list
        // size, two here.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the switcher in step when the user swipes pages; doSwitch handles the
                // opposite direction.
                if (position == 0) {// show first view of view pager
                    switcher.setSwitcher(true);
                } else {
                    switcher.setSwitcher(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Exactly one bar is visible after this call. A doctor gets the DOCTOR role and area with the
     * doctor bar, and anyone else gets USER and DISCUSS with the user bar.
     */
    private void changeBarStatus(MicroClassMessage.SenderRole role) {
        if (role == MicroClassMessage.SenderRole.DOCTOR) {
            senderRole = MicroClassMessage.SenderRole.DOCTOR;
            sendArea = MicroClassMessage.Area.DOCTOR;
            docBar.setVisibility(View.VISIBLE);
            userBar.setVisibility(View.GONE);
        } else {
            senderRole = MicroClassMessage.SenderRole.USER;
            sendArea = MicroClassMessage.Area.DISCUSS;
            docBar.setVisibility(View.GONE);
            userBar.setVisibility(View.VISIBLE);
        }
    }

    private void enterChatRoomError() {
        // The toast uses the activity context and still shows after finish is requested.
        finish();
        Toast.makeText(this, getString(R.string.feo_mc_enter_mc_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Entry takes two steps: check the IM server status, then request entry to the class. Only
     * after entry succeeds are both fragments' first pages loaded. If the server check fails, the
     * screen stays open with a toast and the dialog is dismissed. If entry fails, the screen
     * closes.
     */
    private void enterClass() {
        MicroClassManager.getInstance().checkImServerStatus(new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    MicroClassRequest microClassRequest = new MicroClassRequest(microClassInformation.getMicroClass().getId(),
                            UserBusinessManager.getInstance().getUserId());
                    MicroClassManager.getInstance().enterClass(MicroClassLiveActivity.this,
                            microClassRequest, new Callback() {
                                @Override
                                public void doCallback(Boolean result, Object obj) {
                                    if (result) {
                                        Logger.d("get historic message");
                                        // For example, if the doctor page finishes first,
                                        // userFirstInit is still false, so nothing is dismissed
                                        // and docFirstInit becomes true. When the discussion page
                                        // finishes, it sees docFirstInit is true and calls hidePd.
                                        docRoomFragment.initFirstPage(new Callback() {
                                            @Override
                                            public void doCallback(Boolean result, Object obj) {
                                                if (userFirstInit) {
                                                    hidePd();
                                                }
                                                docFirstInit = true;
                                            }
                                        });
                                        chatRoomFragment.initFirstPage(new Callback() {
                                            @Override
                                            public void doCallback(Boolean result, Object obj) {
                                                if (docFirstInit) {
                                                    hidePd();
                                                }
                                                userFirstInit = true;
                                            }
                                        });
                                    } else {
                                        finish();
                                        Toast.makeText(MicroClassLiveActivity.this, getString(R.string.feo_small_talk_enter_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(MicroClassLiveActivity.this, getString(R.string.feo_small_talk_connect_server_failed), Toast.LENGTH_LONG).show();
                    hidePd();
                }
            }
        });
    }

    /**
     * The window token comes from the focused view. When nothing has focus, getCurrentFocus
     * returns null, and the resulting exception is caught and printed, so the call does nothing.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are ignored; only the back view in the
        // action bar is handled.
        if (!CommonUtil.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.barLiveBack) {
                finish();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach this method. On ACTION_DOWN, with a focused
        // view, it closes the keyboard and both bars' status views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                hideSoftKeyboard();
                userBar.hideStatusView();
                docBar.hideStatusView();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void sendGift(IMicroClassBarCallBack.GiftType giftType) {
        String item = "";
        switch (giftType) {
            case FLOWER:
                item = "FLOWER";
                break;
            case FLAG:
                item = "PENNANT";
                break;
            case HEART:
                item = "HEART";
                break;
            case LIKE:
                item = "LIKE";
                break;
        }
        // The animation plays before the award request, and the award callback ignores its result,
        // so the animation shows whether or not the award succeeds.
        showGift(giftType);
        MicroClassRequest microClassRequest = new MicroClassRequest(microClassInformation.getMicroClass().getId(), UserBusinessManager.getInstance().getUserId());
        MicroClassManager.getInstance().award(this, item, microClassRequest, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
            }
        });
    }

    /**
     * The flag image comes from generateRandomFlag; the other gifts use fixed drawables. Any other
     * type keeps the previous image but still runs the animation.
     */
    private void showGift(IMicroClassBarCallBack.GiftType giftType) {
        switch (giftType) {
            case FLOWER:
                giftImage.setImageResource(R.drawable.icon_mc_flower_anim);
                break;
            case FLAG:
                giftImage.setImageResource(MicroClassManager.getInstance().generateRandomFlag());
                break;
            case HEART:
                giftImage.setImageResource(R.drawable.icon_mc_heart_anim);
                break;
            case LIKE:
                giftImage.setImageResource(R.drawable.icon_mc_like_anim);
                break;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mc_user_gift_anim);
        giftImage.startAnimation(animation);
        giftImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchKeyboard(boolean isVoice) {
        // Only switching to voice input hides the keyboard; switching back to text leaves it as it
        // is.
        if (isVoice) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void hideKeyBoard() {
        hideSoftKeyboard();
    }

    /**
     * The status comes from the record button. START asks for the audio permission asynchronously,
     * and once it is granted it starts recording, unless already recording, and shows the press
     * hint. Passing an empty string to setSlideHintText restores the default slide-to-cancel text.
     */
    @Override
    public void changeStatus(RecordButton.RecordStatus recordStatus, Object obj) {
        switch (recordStatus) {
            case START:
                MicroClassManager.getInstance().checkAudioPermission(MicroClassLiveActivity.this, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        if (result) {
                            if (!isRecording) {
                                MicroClassManager.getInstance().startRecording();
                                isRecording = true;
                            }
                            slideCancel.setVisibility(View.VISIBLE);
                            setSlideHintText("");
                            moveCancel.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(MicroClassLiveActivity.this, "获取语言录制权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            // The send and cancel finishes both hide the hints and reset isRecording. They differ
            // only in the flag passed to stopRecording: true for send, false for cancel.
            case FINISH_WITH_SEND:
                slideCancel.setVisibility(View.GONE);
                moveCancel.setVisibility(View.GONE);
                isRecording = false;
                MicroClassManager.getInstance().stopRecording(true);
                break;
            case FINISH_WITH_CANCEL:
                slideCancel.setVisibility(View.GONE);
                moveCancel.setVisibility(View.GONE);
                isRecording = false;
                MicroClassManager.getInstance().stopRecording(false);
                break;
            // CANCEL swaps the press hint for the move hint without stopping the recording; a
            // FINISH status ends it.
            case CANCEL:
                slideCancel.setVisibility(View.GONE);
                moveCancel.setVisibility(View.VISIBLE);
                break;
            case COUNT_DOWN:
                // obj must not be null here. For example, a value of 5 is formatted as "5" into
                // the seconds-left string.
                setSlideHintText(String.format(getString(R.string.feo_mc_second_left), obj.toString()));
                break;
        }
    }

    @Override
    public void resend(MicroClassMessageModel messageModel) {
        MicroClassManager.getInstance().resend(messageModel);
    }

    /**
     * Photo viewing always goes through the doctor room fragment, whichever list the message came
     * from.
     */
    @Override
    public void viewPhoto(MicroClassMessageModel messageModel) {
        docRoomFragment.viewPhoto(messageModel);
    }

    /**
     * On each connectivity broadcast, it checks the network again and shows the banner only while
     * there is no connection.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CommonUtil.isNetworkConnect(MicroClassLiveActivity.this)) {
                tvNetWorkTip.setVisibility(View.GONE);
            } else {
                tvNetWorkTip.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onChanged(final ConnectionStatus connectionStatus) {
        Logger.d("connection status changed to: " + connectionStatus.getMessage());
        // Only being logged out by another client is acted on; all other statuses are only logged.
        // The toast is posted to a main-looper Handler so it runs on the UI thread, whichever
        // thread reported the status.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:// your account in another phone login, will be dismiss
                finish();
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MicroClassLiveActivity.this, connectionStatus.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    public void doSwitch(boolean left) {
        // Before initFragment has run, viewPager is null. The exception is caught, and the tap
        // changes nothing.
        try {
            if (left) {// doctor
                viewPager.setCurrentItem(0);
            } else {// user
                viewPager.setCurrentItem(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouch() {
        hideSoftKeyboard();
        userBar.hideStatusView();
        docBar.hideStatusView();
    }

    @Override
    public void onReceive(MicroClassMessageModel messageModel) {
        // Live messages ask for a notification and go to the end of the list.
        handleMessage(messageModel, true, true);
    }

    /**
     * Drops a message whose unique id was seen before, and then any message for another IM group.
     * The id is recorded only after the group check passes.
     */
    private void handleMessage(MicroClassMessageModel message, boolean notify, boolean addToLast) {
        if (!messageIdSet.contains(message.getNewUId())) {
            if (microClassInformation.getMicroClass().getImServerGroupId().equals(message.getTargetId())) {
                addMessageToSet(message);
                try {
                    MicroClassCustomMessage mcMessage = message.getContent();
                    Logger.d("message received: " + mcMessage.toString());

                    // Content messages go to the doctor room when their area equals the DOCTOR
                    // area value, and to the discussion room otherwise. For example, an AUDIO
                    // message with the doctor area lands only in docRoomFragment. DELETE and LIKE
                    // go to both rooms, while REWARD and TRANSFER go only to the doctor room.
                    switch (mcMessage.getMessageType()) {
                        case TEXT:
                        case AUDIO:
                        case IMAGE:
                        case PPT:
                        case QUESTION:
                            if (message.getArea() == MicroClassMessage.Area.DOCTOR.getValue()) {
                                docRoomFragment.handleMessage(message, notify, addToLast);
                            } else {
                                chatRoomFragment.handleMessage(message, notify, addToLast);
                            }
                            break;
                        case DELETE:
                            docRoomFragment.handleMessage(message, notify, addToLast);
                            chatRoomFragment.handleMessage(message, notify, addToLast);
                            break;
                        case LIKE:
                            docRoomFragment.handleMessage(message, notify, addToLast);
                            chatRoomFragment.handleMessage(message, notify, addToLast);
                            break;
                        case REWARD:
                        case TRANSFER:
                            docRoomFragment.handleMessage(message, notify, addToLast);
                            break;
                        // Control and statistics messages are decoded into their content types and
                        // change activity state instead of being shown.
                        case CONTROL:
                            ControlMessageContent controlMessageContent = (ControlMessageContent)
                                    MicroClassManager.getInstance().decodeContent(message);
                            chatRoomControl(controlMessageContent);
                            break;
                        case STATISTICS:
                            MicroClassUpdateMessage microClassUpdateMessage = (MicroClassUpdateMessage)
                                    MicroClassManager.getInstance().decodeContent(message);
                            updateStatistics(microClassUpdateMessage);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addMessageToSet(MicroClassMessageModel messageModel) {
        // A null model is ignored rather than adding a null id.
        if (messageModel != null) {
            messageIdSet.add(messageModel.getNewUId());
        }
    }

    private void updateStatistics(MicroClassUpdateMessage updateMessage) {
        Logger.d("update statistics: like, pennant, flower, heart, enter: " +
                updateMessage.getLikeCount() + "|" + updateMessage.getPennantCount() + "|" +
                updateMessage.getFlowerCount() + "|" + updateMessage.getHeartCount() + "|" +
                updateMessage.getEnterCount() + "|");
        // Pennant counts feed the flag counter and enter counts feed the person counter. Every
        // call passes true, unlike the initial load in initAfterUpdate.
        giftModule.addLikeCount(updateMessage.getLikeCount(),true);
        giftModule.addFlagCount(updateMessage.getPennantCount(),true);
        giftModule.addFlowerCount(updateMessage.getFlowerCount(),true);
        giftModule.addHeartCount(updateMessage.getHeartCount(),true);
        giftModule.addPersonCount(updateMessage.getEnterCount(),true);
    }

    private void chatRoomControl(ControlMessageContent controlMessageContent) {
        // STOP and START only log. DISABLE and ENABLE set the global gate and the class gate
        // together. The per-user variants change the single and class gates only when the encoded
        // id matches this user's IM user id, but they re-check the chat status either way.
        switch (ControlMessageContent.ControlType.fromValue(controlMessageContent.getType())) {
            case STOP:
                Logger.d("class end: ", TimeUtil.getTimestamp(System.currentTimeMillis()));
                break;
            case START:
                Logger.d("class begin: ", TimeUtil.getTimestamp(System.currentTimeMillis()));
                break;
            case DISABLE:
                Logger.d("class disable: ", TimeUtil.getTimestamp(System.currentTimeMillis()));
                enableChatByControlGlobal = false;
                enableChatByClass = false;
                checkChatStatus();
                break;
            case ENABLE:
                Logger.d("class enable: ", TimeUtil.getTimestamp(System.currentTimeMillis()));
                enableChatByControlGlobal = true;
                enableChatByClass = true;
                checkChatStatus();
                break;
            // For example, after DISABLE and then ENABLE_SPEC for this user, the global gate is
            // false while single and class are true, so chat stays disabled until an ENABLE
            // arrives.
            case ENABLE_SPEC:
                Logger.d("class enable by id: ", controlMessageContent.getEncodedUserId());
                if (UserBusinessManager.getInstance().getUserModel().getImUserId().equals(controlMessageContent.getEncodedUserId())) {
                    enableChatByControlSingle = true;
                    enableChatByClass = true;
                }
                checkChatStatus();
                break;
            case DISABLE_SPEC:
                Logger.d("class disable by id: ", controlMessageContent.getEncodedUserId());
                if (UserBusinessManager.getInstance().getUserModel().getImUserId().equals(controlMessageContent.getEncodedUserId())) {
                    enableChatByControlSingle = false;
                    enableChatByClass = false;
                }
                checkChatStatus();
                break;
        }
    }

    // class not finished, class is enabled by control
    private void checkChatStatus() {
        // The three booleans are logged without separators, for example "truefalsetrue".
        Logger.d("enable by class, global, single: " + enableChatByClass + enableChatByControlGlobal + enableChatByControlSingle);
        // Only the user bar is enabled or disabled here; the doctor bar is never changed.
        if (enableChatByClass && enableChatByControlGlobal && enableChatByControlSingle) {
            Logger.d("enable chat");
            userBar.setEnabled(true);
        } else {
            userBar.setEnabled(false);
            Logger.d("disable chat");
        }
    }

    private void setSlideHintText(String text) {
        // Null or empty text falls back to the default slide-to-cancel string.
        if (TextUtils.isEmpty(text)) {
            slideHintText.setText(getString(R.string.feo_mc_slide_to_cancel));
        } else {
            slideHintText.setText(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; each request code reads its own extra from the
        // returned intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == BelvatixPhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    // The upload dialog sends the selected photo paths. When the upload finishes,
                    // the returned paths are turned into a PPT list for this class and saved, and
                    // the dialog shows success or failure.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    final AlertUploadImage alertUploadImage = new AlertUploadImage(this, photos,
                            UserBusinessManager.getInstance().getUserId(), microClassInformation.getMicroClass().getId());
                    alertUploadImage.setUploadListen(new AlertUploadImage.ImageUploadListen() {
                        @Override
                        public void imageUploaded(List<String> returnPaths) {
                            MicroClassManager.getInstance().uploadPptList(MicroClassLiveActivity.this,
                                    userModel.getUserId(), microClassInformation.getMicroClass().getId(),
                                    MicroClassManager.getInstance().generatePpt(returnPaths, microClassInformation.getMicroClass().getId()), new Callback() {
                                        @Override
                                        public void doCallback(Boolean result, Object obj) {
                                            if (result) {
                                                alertUploadImage.setStatus(AlertUploadImage.Status.SUCCESS);
                                            } else {
                                                alertUploadImage.setStatus(AlertUploadImage.Status.FAIL);
                                            }
                                        }
                                    });
                        }
                    });
                    // When confirmed, the callback object is cast to a list of paths and added to
                    // the doctor bar's slide preview. A failed cast or PPT build is caught and
                    // printed.
                    alertUploadImage.setSuccessButton(new Callback() {
                        @Override
                        public void doCallback(Boolean result, Object obj) {
                            if (result) {
                                try {
                                    docBar.getSlidePreview().addPpt(MicroClassManager.getInstance()
                                            .generatePpt((List<String>) obj, microClassInformation.getMicroClass().getId()), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // No retry action is set for the upload dialog.
                    alertUploadImage.setRetryButton(null);
                    alertUploadImage.show();
                }
            } else if (requestCode == AlertReward.REQUEST_CODE) {
                if (data != null) {
                    // The payment result is a JSON string parsed into PaymentResult. Empty results
                    // are ignored, and parse errors are caught and printed.
                    String resString = data.getStringExtra("PAYMENT_RESULT");
                    Logger.d(resString);
                    if (!TextUtils.isEmpty(resString)) {
                        try {
                            WxPayActivity.PaymentResult paymentResult = GsonUtil.getGson().fromJson(resString, WxPayActivity.PaymentResult.class);
                            switch (paymentResult.getResult()) {
                                case cancel:
                                    Toast.makeText(MicroClassLiveActivity.this, getString(R.string.feo_payment_cancel), Toast.LENGTH_SHORT).show();
                                    break;
                                case fail:
                                case invalid:
                                    Toast.makeText(MicroClassLiveActivity.this, getString(R.string.feo_payment_fail), Toast.LENGTH_SHORT).show();
                                    break;
                                case success:
                                    // A success with an amount of 0 sends no reward message.
                                    if (paymentResult.getAmount() != 0) {
                                        MicroClassManager.getInstance().sendReward(paymentResult.getAmount());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The dismiss is posted through the main-thread handler, so callbacks on any thread can call
     * this.
     */
    private void hidePd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The second press finishes the activity only within one second of the first. For example,
        // presses at 0 s and 0.6 s close the screen. A press at 1.2 s shows the toast again,
        // because the flag was reset at 1.0 s.
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, R.string.press_once_more_to_leave, Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 1000);
        }
    }
}
