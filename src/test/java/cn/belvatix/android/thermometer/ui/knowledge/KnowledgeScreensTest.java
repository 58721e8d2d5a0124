/*
 * Drives the knowledge tab through Robolectric against the test backend, hosting KFragment in a
 * bare Main activity that supplies only the toolbar the tab looks up. firstArticle is the shared
 * path for the article tests: it adds the tab, waits for the first category's rows, taps the first
 * article and builds FeoWebViewActivity from the very intent that tap started. awaitAnswers reads
 * the app's OkHttp dispatcher by reflection and waits until no call is running or queued, so
 * checks run on settled state. Every test signs in first except the message screen check, which
 * needs no user.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The knowledge tab of a signed-in user, with the backend's articles, and an article read, liked and shared. */
public class KnowledgeScreensTest extends AppTest {

    /** The main screen as far as the tab needs it: the toolbar the tab hides. */
    public static class Main extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A FrameLayout carrying R.id.toolbar is all the tab needs to find; setContentView
            // places it under android.R.id.content, the same parent the tests later add the
            // fragment to.
            FrameLayout toolbar = new FrameLayout(this);
            toolbar.setId(R.id.toolbar);
            setContentView(toolbar);
        }
    }

    /** The first article of the knowledge tab, opened from its list. */
    private FeoWebViewActivity firstArticle() throws Exception {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view tree exists before the await
        // starts looking for the recycler view; a plain commit would leave it pending.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KFragment()).commitNow();
        // The first category's page comes once the backend's categories are in.
        await(() -> main.findViewById(R.id.recyclerview) != null && ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildCount() > 1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The two articles of the first category, "Temperature", and the list's footer.
        assertEquals(2 + 1, list.getAdapter().getItemCount());

        // Tapping the first row's article_item starts the web view screen; getNextStartedActivity
        // takes that intent off Robolectric's queue of started activities.
        click(list.getChildAt(0).findViewById(R.id.article_item));
        Intent article = shadowOf(main).getNextStartedActivity();
        // The URL extra is the backend host plus the page path of article 1, and the page is built
        // from this same intent so it loads what the list chose.
        assertEquals(backend.host() + "/w/knowledge/1/page", article.getStringExtra(FeoWebViewActivity.URL));
        return Robolectric.buildActivity(FeoWebViewActivity.class, article).setup().get();
    }

    /** Waits until the app's REST calls have all been answered. */
    private static void awaitAnswers() throws Exception {
        // BaseRestServer keeps its generator in a private static field and the generator keeps its
        // OkHttpClient in httpClient, so both are read by reflection to reach the Dispatcher that
        // counts the app's calls.
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getField(ReflectionHelpers.getStaticField(BaseRestServer.class, "generator"), "httpClient").dispatcher();
        // Running plus queued reaching zero means every request sent so far has been answered; a
        // call started after this returns is not waited for.
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    @Test
    public void anArticleOpenedFromItsListIsLikedAndUnliked() throws Exception {
        signIn();
        FeoWebViewActivity page = firstArticle();
        final TextView likes = (TextView) page.findViewById(R.id.tv_like_num);
        // The count and this user's like come in before the tap.
        awaitAnswers();
        // The count starts at zero; each of the two taps is checked only once the shown count
        // changes, because the like and the unlike go through the backend before the text updates.
        assertEquals("0", likes.getText().toString());
        click(page.findViewById(R.id.group_like));
        await(() -> "1".contentEquals(likes.getText()));
        click(page.findViewById(R.id.group_like));
        await(() -> "0".contentEquals(likes.getText()));
    }

    @Test
    public void anArticleIsSharedAsItsTitleAndLink() throws Exception {
        signIn();
        FeoWebViewActivity page = firstArticle();
        click(page.findViewById(R.id.group_share));
        // Sharing goes through a system chooser, and the real ACTION_SEND intent travels inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Reading your temperature curve", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link is the page URL with hideFlag=1 added, unlike the plain URL the list
        // opens in the app.
        assertEquals(backend.host() + "/w/knowledge/1/page?hideFlag=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRefreshShowsEachBannerPageOnce() throws Exception {
        signIn();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        KFragment tab = new KFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager banner = (ViewPager) main.findViewById(R.id.banner_viewpager);
        // The backend's two English posters.
        await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        // The first adapter is kept so the await can tell a new one apart: a refresh installs a
        // fresh adapter, and its count staying at 2 shows the posters were replaced rather than
        // appended.
        PagerAdapter first = banner.getAdapter();
        ((KnowledgeView) tab.getView()).onRefresh();
        await(() -> banner.getAdapter() != first);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    public void offlineTheTabOpensWithoutCategoriesAndARefreshStopsAtOnce() throws Exception {
        signIn();
        // The backend is stopped before the tab exists, so its very first categories request fails
        // with nothing cached.
        backend.stop();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        KFragment tab = new KFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The categories' request fails, with none kept from an earlier one.
        awaitAnswers();
        // Idling the main looper runs the failure callbacks the network layer posts back to it.
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the active network makes the phone look offline to whatever the refresh checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        // The pull turns the spinner on before it asks the tab to refresh.
        swipe.setRefreshing(true);
        ((KnowledgeView) tab.getView()).onRefresh();
        // The spinner is checked right after onRefresh with no wait, so the refresh must turn it
        // off synchronously when offline.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aMessageShowsTheTitleAndBodyItIsGiven() {
        // MessageActivity takes its title and body only from these intent extras; no sign-in or
        // backend is involved.
        Intent intent = new Intent().putExtra(MessageActivity.MESSAGE_TITLE, "Cycle day 14").putExtra(MessageActivity.MESSAGE_BODY, "Measure early");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Cycle day 14", ((TextView) screen.findViewById(R.id.singleMessageTitle)).getText().toString());
        assertEquals("Measure early", ((TextView) screen.findViewById(R.id.singleMessageBody)).getText().toString());
    }
}
