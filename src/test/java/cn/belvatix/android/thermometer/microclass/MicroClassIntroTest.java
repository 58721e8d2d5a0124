package cn.belvatix.android.thermometer.microclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassIntroActivity;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The class intro as a push or a class card opens it: with the page to show. */
public class MicroClassIntroTest extends AppTest {

    @Test
    public void introShowsThePageItWasOpenedWith() throws Exception {
        signIn();
        String page = backend.host() + "/push.html";
        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 1)
                        .putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_URL, page)).setup().get();
        final WebView web = ((ProgressWebView) intro.findViewById(R.id.smallTalkIntroWebView)).getWebView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
