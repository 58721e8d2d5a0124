package cn.belvatix.android.thermometer.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The knowledge tab of a signed-in user, with the backend's articles. */
public class KnowledgeScreensTest extends AppTest {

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

    @Test
    public void theArticlesOfACategoryAreListedAndOpened() throws Exception {
        signIn();
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KFragment()).commitNow();
        // The first category's page comes once the backend's categories are in.
        await(() -> main.findViewById(R.id.recyclerview) != null && ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildCount() > 1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The two articles of the first category, "Temperature", and the list's footer.
        assertEquals(2 + 1, list.getAdapter().getItemCount());

        click(list.getChildAt(0).findViewById(R.id.article_item));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(backend.host() + "/w/knowledge/1/page", article.getStringExtra(FeoWebViewActivity.URL));
        final FeoWebViewActivity page = Robolectric.buildActivity(FeoWebViewActivity.class, article).setup().get();
        await(() -> "0".contentEquals(((TextView) page.findViewById(R.id.tv_like_num)).getText()));
    }

    @Test
    public void aMessageShowsTheTitleAndBodyItIsGiven() {
        Intent intent = new Intent().putExtra(MessageActivity.MESSAGE_TITLE, "Cycle day 14").putExtra(MessageActivity.MESSAGE_BODY, "Measure early");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Cycle day 14", ((TextView) screen.findViewById(R.id.singleMessageTitle)).getText().toString());
        assertEquals("Measure early", ((TextView) screen.findViewById(R.id.singleMessageBody)).getText().toString());
    }
}
