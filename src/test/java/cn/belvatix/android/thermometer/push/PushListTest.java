/*
 * Saves five pushes through PushManager.savePushData the way PushReceiver does, then reads them
 * back in pages of two. getPushContentList is checked across all types, newest first. For
 * getPushCenterList, only its second page is checked: it must begin at an activity push.
 */
package cn.belvatix.android.thermometer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.push.controller.PushManager;
import cn.belvatix.android.thermometer.push.storage.PushContentModel;
import cn.belvatix.be.model.PushContents;

import com.basic.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Received pushes saved as PushReceiver saves them, then listed a page at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushListTest {

    @Before
    public void setUp() {
        // Storage must be initialised on the Robolectric application before PushManager saves or
        // reads anything.
        BelvatixStorage.initialize(RuntimeEnvironment.getApplication());
    }

    private void receive(String type, int n) {
        // Builds the raw JSON of a push: its type and a content title numbered n, so pages can be
        // checked by title.
        String data = "{\"type\":\"" + type + "\",\"body\":{\"content\":{\"title\":\"push " + n + "\"}}}";
        // Both the raw string and the parsed PushContents are handed over, matching the receiver's
        // call.
        PushManager.getInstance().savePushData(data, GsonUtil.getGson().fromJson(data, PushContents.class));
    }

    private String title(PushContentModel model) {
        // Reads the title back out of the stored model's content JSON.
        return PushManager.getInstance().getPushData(model).getContent().getAsJsonObject().get("title").getAsString();
    }

    @Test
    public void laterPagesGoOnWhereTheEarlierOnesEnded() {
        for (int n = 1; n <= 3; n++) {
            receive("activity", n);
        }
        receive("knowledge", 4);
        receive("rebate", 5);

        // Pages are numbered from 1, so the five pushes, newest first, split into [5, 4], [3, 2]
        // and [1].
        List<PushContentModel> first = PushManager.getInstance().getPushContentList(2, 1);
        List<PushContentModel> third = PushManager.getInstance().getPushContentList(2, 3);
        assertEquals("push 5", title(first.get(0)));
        assertEquals("push 4", title(first.get(1)));
        assertEquals(1, third.size());
        assertEquals("push 1", title(third.get(0)));
        // A page past the last one comes back empty, not as an error.
        assertTrue(PushManager.getInstance().getPushContentList(2, 4).isEmpty());

        // The center list's second page of two must hold two items, starting at push 2.
        List<PushContentModel> center = PushManager.getInstance().getPushCenterList(2, 2);
        assertEquals(2, center.size());
        assertEquals("push 2", title(center.get(0)));
        assertEquals("activity", center.get(0).getType());
    }
}
