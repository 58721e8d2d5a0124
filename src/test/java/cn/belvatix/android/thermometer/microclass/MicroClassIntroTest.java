/*
 * Runs the micro-class screens against the local backend after a fresh sign-in. The list loads the
 * backend's classes and pages by pulling up, and a row opens the intro for its class id. Signing
 * up for a class changes the intro's button, and the intro's web view loads either the URL passed
 * in the intent or the class page the backend serves. The last test follows the intro page's
 * script call into MCWebViewActivity and hands that screen to AppTest's shared check of resume and
 * share.
 */
package cn.belvatix.android.thermometer.microclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.ui.activity.MCWebViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassIntroActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassListActivity;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.PullToRefreshRecyclerView;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** The backend's classes listed, and a class's intro as the list, a push or a class card opens it. */
public class MicroClassIntroTest extends AppTest {

    @Test
    public void theClassesAreListedAndOneOpensItsIntro() throws Exception {
        signIn();
        // visible() attaches the window, so the recycler lays out rows and getChildCount reflects
        // the classes loaded.
        MicroClassListActivity screen = Robolectric.buildActivity(MicroClassListActivity.class).setup().visible().get();
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) screen.findViewById(R.id.microClassView);
        RecyclerView list = pull.getRefreshableView();
        // Three rows are expected from the backend's first page.
        await(() -> list.getChildCount() == 3);
        // The latest start first: class 2 starts in two days.
        assertEquals("月经不规律怎么办", ((TextView) list.getChildAt(0).findViewById(R.id.smallTalkListContentTitle)).getText().toString());

        // Pulled up at the end: the next page is empty, which ends the paging.
        pullUp(pull);
        // Once the empty next page arrives, the mode falls back to PULL_FROM_START, so pulling up
        // is off and the adapter still holds three items.
        await(() -> pull.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(3, list.getAdapter().getItemCount());
        // A second pull up then changes nothing: the mode stays at PULL_FROM_START.
        pullUp(pull);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getCurrentMode());

        // click() first moves the clock 1 s past the double-tap guard. The first row is class 2,
        // so 2 must travel as MICRO_CLASS_INFO_ID; the default of 0 would mean no id was sent.
        click(list.getChildAt(0).findViewById(R.id.smallTalkListContainer));
        assertEquals(2, started(screen, MicroClassIntroActivity.class).getIntExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 0));
    }

    /**
     * Feeds the widget an upward drag at x = 10, from y 600 through 300 to 100, and lifts it
     * there: a travel of 500 px. All four events share one timestamp taken from the uptime clock.
     */
    private static void pullUp(PullToRefreshRecyclerView pull) {
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 10, move[1], 0));
        }
    }

    @Test
    public void signingUpForAClassTurnsTheButtonToEnter() throws Exception {
        signIn();
        UserModel named = new UserModel();
        named.setNickname("Lily");
        call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, named, cb));
        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 2)).setup().get();
        TextView button = (TextView) intro.findViewById(R.id.smallTalkSignInText);
        // The button works once the class is in.
        await(() -> intro.findViewById(R.id.smallTalkSignIn).hasOnClickListeners());
        assertEquals(app.getString(R.string.feo_small_talk_intro_sign_in), button.getText().toString());

        click(intro.findViewById(R.id.smallTalkSignIn));
        // Signing up shows an AlertDialog whose message is the success text filled with the
        // class's time.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asks the backend directly for class 2 as this user sees it. A non-null registry shows
        // the sign-up was stored, and Utils.getMcTimeString on that info builds the expected
        // message.
        MicroClassInformation info = (MicroClassInformation) call(cb -> MicroClassManager.getInstance().getClassAuthorized(app, 2, UserBusinessManager.getInstance().getUserId(), cb))[1];
        assertNotNull(info.getRegistry());
        assertEquals(String.format(app.getString(R.string.feo_small_talk_signing_success_content), Utils.getMcTimeString(app, info)),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog must turn the button's text to the enter-class string.
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.feo_small_talk_intro_enter_class), button.getText().toString());
    }

    @Test
    public void introShowsThePageItWasOpenedWith() throws Exception {
        signIn();
        // A page on the local backend is passed as MICRO_CLASS_INFO_URL, and it must be exactly
        // the URL the web view loads last.
        String page = backend.host() + "/push.html";
        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 1)
                        .putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_URL, page)).setup().get();
        final WebView web = ((ProgressWebView) intro.findViewById(R.id.smallTalkIntroWebView)).getWebView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void introLoadsTheClassPageTheBackendServes() throws Exception {
        signIn();
        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 1)).setup().get();
        final WebView web = ((ProgressWebView) intro.findViewById(R.id.smallTalkIntroWebView)).getWebView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL is fetched from the backend to check that it is the page for class 1.
        // Try-with-resources closes the stream even when the assert fails.
        try (InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("怎样用基础体温找到排卵日。"));
        }
    }

    @Test
    @Config(qualifiers = "zh")
    public void aPageTheIntroOpensRunsAgainOnReturnAndItsShareCallOffersTheShareChoices() throws Exception {
        signIn();
        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 1)).setup().get();
        // The intro page's interface registered as gotoUrl is called directly, as the page's
        // script would call it, with a page of the local backend.
        WebView introPage = ((ProgressWebView) intro.findViewById(R.id.smallTalkIntroWebView)).getWebView();
        ((MicroClassIntroActivity.JsInteraction) shadowOf(introPage).getJavascriptInterface("gotoUrl")).gotoUrl("Lesson", "Lesson", backend.host() + "/push.html");
        // The lesson screen is built from the very intent the intro started. Its own share
        // interface is then called on another thread by resumesAndSharesFromItsScript.
        ActivityController<MCWebViewActivity> lesson = Robolectric.buildActivity(MCWebViewActivity.class, started(intro, MCWebViewActivity.class)).setup();
        resumesAndSharesFromItsScript(lesson, script -> ((MCWebViewActivity.JsInteraction) script).share("Lesson", "Lesson", backend.host() + "/push.html"));
    }
}
