package cn.belvatix.android.thermometer.microclass;

import static cn.belvatix.android.thermometer.microclass.ClassServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassIntroActivity;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.sys.widgets.ProgressWebView;

import com.basic.thread.LollypopUIThread;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The class intro as a push or a class card opens it: with the page to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "microclass.sandbox")
public class MicroClassIntroTest {
    private static final String VM = System.getProperty("java.vm.name");

    @BeforeClass
    public static void answerOnTheMainThread() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void restore() {
        System.setProperty("java.vm.name", VM);
    }

    @Test
    public void introShowsThePageItWasOpenedWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LollypopUIThread.init();
        BelvatixStorage.initialize(app);
        ClassServer server = new ClassServer();
        String page = RestServerAPI.HOST + "/push.html";
        server.reply("GET mc/1", "{\"microClass\":{\"id\":1,\"introduction\":\"" + RestServerAPI.HOST + "/intro.html\"},"
                + "\"doctor\":{\"userId\":7}}");
        server.signIn(app);

        MicroClassIntroActivity intro = Robolectric.buildActivity(MicroClassIntroActivity.class,
                new Intent(app, MicroClassIntroActivity.class).putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_ID, 1)
                        .putExtra(MicroClassIntroActivity.MICRO_CLASS_INFO_URL, page)).setup().get();
        final WebView web = ((ProgressWebView) intro.findViewById(R.id.smallTalkIntroWebView)).getWebView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        server.stop(app);
    }
}
