package cn.belvatix.android.thermometer.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.setting.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The knowledge tab of a signed-in user, with one category of two articles on the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ui.knowledge.sandbox")
public class KnowledgeScreensTest {

    private Backend backend;

    /** The main screen as far as the tab needs it: the toolbar the tab hides. */
    public static class Main extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout toolbar = new FrameLayout(this);
            toolbar.setId(R.id.toolbar);
            setContentView(toolbar);
        }
    }

    @BeforeClass
    public static void setUpClass() {
        Backend.setUpClass();
    }

    @AfterClass
    public static void tearDownClass() {
        Backend.tearDownClass();
    }

    @Before
    public void setUp() throws Exception {
        backend = new Backend(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theArticlesOfACategoryAreListedAndOpened() throws Exception {
        backend.reply("GET /w/poster", "[]").reply("GET /w/category", "[{\"id\":3,\"name\":\"Charting\"}]")
                .reply("GET /w/knowledge", "[{\"id\":11,\"title\":\"Why chart\",\"contentSrc\":\"http://127.0.0.1/11.html\",\"like\":7},"
                        + "{\"id\":12,\"title\":\"When to measure\",\"contentSrc\":\"http://127.0.0.1/12.html\"}]")
                .reply("GET /w/knowledge/11", "{\"id\":11,\"like\":7}");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KFragment()).commitNow();
        assertTrue(backend.request("GET /w/knowledge?").contains("category_id=3"));
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(2 + 1, list.getAdapter().getItemCount());

        Backend.click(list.getChildAt(0).findViewById(R.id.article_item));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("http://127.0.0.1/11.html", article.getStringExtra(FeoWebViewActivity.URL));
        final FeoWebViewActivity page = Robolectric.buildActivity(FeoWebViewActivity.class, article).setup().get();
        Backend.await(() -> "7".contentEquals(((TextView) page.findViewById(R.id.tv_like_num)).getText()));
    }

    @Test
    public void aMessageShowsTheTitleAndBodyItIsGiven() {
        Intent intent = new Intent().putExtra(MessageActivity.MESSAGE_TITLE, "Cycle day 14").putExtra(MessageActivity.MESSAGE_BODY, "Measure early");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Cycle day 14", ((TextView) screen.findViewById(R.id.singleMessageTitle)).getText().toString());
        assertEquals("Measure early", ((TextView) screen.findViewById(R.id.singleMessageBody)).getText().toString());
    }
}
