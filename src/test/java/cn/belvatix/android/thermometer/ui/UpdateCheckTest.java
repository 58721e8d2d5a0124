/*
 * Checks that the main screen offers a newer build in a dialog when the phone runs an older
 * version code, that accepting the offer opens the download link, and that opening the main screen
 * again the same day queues no second offer. The GuideActivityManager singleton is reset by
 * reflection so its dialog queue starts empty, and that queue is read back by reflection at the
 * end.
 */
package cn.belvatix.android.thermometer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.control.GuideActivityManager;
import cn.belvatix.android.thermometer.control.UserGuideManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

/** The daily update check the main screen runs, against the backend's newest build (1172). */
public class UpdateCheckTest extends AppTest {

    /**
     * The order of steps matters: the singleton reset, sign-in, guide flag and version code must
     * all be in place before MainActivity is built, since building it is what brings up the offer
     * here.
     */
    @Test
    public void aNewerBuildIsOfferedOnceADay() throws Exception {
        // A new process queues and shows nothing yet.
        ReflectionHelpers.setStaticField(GuideActivityManager.class, "instance", ReflectionHelpers.callConstructor(GuideActivityManager.class));
        signIn();
        // The pairing guide was seen already, so the offer is the first thing the main screen shows.
        UserGuideManager.getInstance().setUserGuide(app, UserGuideManager.UserGuideType.BINDING);
        // This phone runs an older build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1100;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer appears asynchronously, so the code polls until the latest dialog is a showing
        // AlertDialog instead of checking right after setup.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Current version.", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download;
        // Activities started before the download are drained one by one; the loop stops at the
        // first intent whose action is ACTION_VIEW.
        do {
            // The main screen asked for the purpose first.
            download = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(download.getAction()));
        // The link is the backend host with its /v1 segment swapped for the APK path, so a host
        // ending in /v1 yields the same host ending in /app/thermometer-1.13.4.apk.
        assertEquals(Uri.parse(backend.host().replace("/v1", "/app/thermometer-1.13.4.apk")), download.getData());

        // Opened again the same day: no check, so no second offer is queued.
        Robolectric.buildActivity(MainActivity.class).setup();
        // There is no event to wait for here, so background work gets about a second to run: 50
        // rounds of a 20 ms sleep, each followed by a main-looper idle.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty dialogQueue means the second launch queued no offer.
        assertTrue(ReflectionHelpers.<Collection<?>>getField(GuideActivityManager.getInstance(), "dialogQueue").isEmpty());
    }
}
