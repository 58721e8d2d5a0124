/*
 * Builds the knowledge screen. It inflates the layout, wires up the banner, micro-class and
 * category-pager subviews, and runs a swipe-to-refresh around them. A refresh resets a counter and
 * asks all three subviews to reload. An event-bus listener counts the events that arrive and stops
 * the spinner at the third. Touch handling allows a pull only when the banner sits directly under
 * the status bar and the chosen category page is scrolled to its top, and pager swipes block it.
 * The host must forward onStart, onStop, onResume, onPause and onDestroy; onDestroy unregisters
 * the bus listener.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import anylife.scrolltextview.AutoScrollTextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassIntroActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassListActivity;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;

public class KnowledgeView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, KnowledgeInfoView.OnPageChooseListen, KnowledgeInfoView.OnPageActionListen, View.OnClickListener {
    private final BannerView bannerView = new BannerView();
    private final MicroClassView microClassView = new MicroClassView();
    private final KnowledgeInfoView knowledgeInfoView = new KnowledgeInfoView();
    private Context context;
    private KnowledgeSwipeRefreshLayout swipeRefreshLayout;
    private DefaultFragment defaultFragment;
    /**
     * Counts bus events since the last onRefresh; the spinner stops when the count reaches 3.
     */
    private int refreshNum = 0;
    private RelativeLayout bannerLayout;
    /**
     * Stays -1 unless init finds the platform status_bar_height dimension. touchMove compares the
     * banner's screen y with this value.
     */
    private int statusBarHeight = -1;
    private FragmentManager fm;
    private RelativeLayout failedLayout;

    public KnowledgeView(Context context, FragmentManager fm) {
        super(context);
        this.context = context;
        this.fm = fm;
        init();
    }

    public KnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void init() {
        // onEvent is set by a field initializer, so it already exists when the constructor runs
        // init. Registering it before the subviews start loading means events they post are
        // counted.
        LollypopEventBus.register(onEvent);
        inflate(getContext(), R.layout.activity_knowledge, this);
        failedLayout = (RelativeLayout) findViewById(R.id.failed_layout);
        swipeRefreshLayout = (KnowledgeSwipeRefreshLayout) findViewById(R.id.swipe);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        bannerView.init(this);
        microClassView.init(this);
        knowledgeInfoView.init(this, fm);
        knowledgeInfoView.setOnChoosePageLisnten(this);
        knowledgeInfoView.setOnPageActionListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(CommonUtil.getColor(context,R.color.main_color),CommonUtil.getColor(context,R.color.main_color),CommonUtil.getColor(context,R.color.main_color),CommonUtil.getColor(context,R.color.main_color));
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // The spinner starts on because the subviews' init calls begin the first loads.
        swipeRefreshLayout.setRefreshing(true);
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        setMicroClassJump(MicroClassListActivity.class, MicroClassIntroActivity.class);
        // Without a network the content is hidden and the failure layout becomes tappable, and a
        // tap goes to onRefresh.
        if (isNetworkConnected(context)) {
            failedLayout.setVisibility(INVISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(INVISIBLE);
            failedLayout.setVisibility(VISIBLE);
            failedLayout.setOnClickListener(this);
        }

        note = (AutoScrollTextView) findViewById(R.id.knowledge_note);
        noteContainer = findViewById(R.id.note_container);
        if (noteContainer != null) {
            noteContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.failed_layout) {
            onRefresh();
        }
    }


    /**
     * Reloads only when a network is available. Otherwise it just stops the spinner and leaves the
     * layouts as they are.
     */
    @Override
    public void onRefresh() {
        if (isNetworkConnected(context)) {
            failedLayout.setVisibility(GONE);
            swipeRefreshLayout.setVisibility(VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
            // Reset before the three reloads so their events are counted from zero.
            refreshNum = 0;
            knowledgeInfoView.refreshView();
            bannerView.refreshView();
            microClassView.refreshView();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onStart() {
        bannerView.onStart();
    }

    public void onStop() {
        bannerView.onStop();
    }

    public void setMicroClassJump(Class listClazz, Class introClazz) {
        microClassView.setMicroClassJump(listClazz, introClazz);
        bannerView.setMicroClassJump(introClazz);
    }

    /**
     * Counts every event received, whatever its code. The third event since the last reset turns
     * the spinner off, and later events change nothing until onRefresh resets the count.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            refreshNum++;
            if (refreshNum == 3) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    public void onDestroy() {
        LollypopEventBus.unregister(onEvent);
    }

    public void onResume() {
        AnalyticsModule.onFragmentStart("KnowledgeFragment");
        // note is null when the layout has no knowledge_note view, so scrolling starts only if it
        // exists.
        if (note != null) {
            note.startScroll();
        }
    }

    public void onPause() {
        AnalyticsModule.onFragmentEnd("KnowledgeFragment");
        if (note != null) {
            note.stopScroll();
        }
    }

    @Override
    public void chooseDefault(DefaultFragment df) {
        defaultFragment = df;
    }

    /**
     * Values follow the ViewPager scroll states. 1 (dragging) and 2 (settling) disable
     * pull-to-refresh so a horizontal swipe is not read as a pull, and 0 (idle) enables it again.
     */
    @Override
    public void pageAction(int value) {
        if (value == 1 || value == 2) {
            swipeRefreshLayout.setEnabled(false);
        } else if (value == 0) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    // whether the view of swipefreshlayout can be moved
    public void touchMove() {
        // A pull is allowed only when the banner's top is exactly at the status bar height on
        // screen and the selected category fragment reports it is at its top. With no fragment
        // chosen yet, it stays disabled. For example, with a 72 px status bar, the banner at y 72
        // and the list at its top, a downward swipe refreshes.
        boolean topDefault = false;
        if (defaultFragment != null) {
            topDefault = defaultFragment.isTop();
        }
        int[] locationS = new int[2];
        bannerLayout.getLocationOnScreen(locationS);
        if (locationS[1] == statusBarHeight && topDefault) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

    }

    /**
     * Runs touchMove on down, move and up before normal dispatch, so the refresh lock is updated
     * before the children see the event. The event is always reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return true;
    }

    private void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchMove();

                break;
            case MotionEvent.ACTION_MOVE:
                this.touchMove();
                break;
            case MotionEvent.ACTION_UP:
                this.touchMove();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
    }

    // Note
    private AutoScrollTextView note;
    private View noteContainer;

}
