/*
 * Signs in with the doctor's account and opens the live class screen for class 1. It checks that
 * the doctor's bottom bar shows in place of the listener's, and that typed text goes out through
 * the IM as a lecture message from the doctor. The helpers from MicroClassLiveTest read the
 * screen's texts, the last sent message and the Base64 form of the content.
 */
package cn.belvatix.android.thermometer.microclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassLiveActivity;
import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The backend's class 1 as its doctor lectures it. */
public class MicroClassLectureTest extends AppTest {
    // The phone number of Dr. Lin's record at the backend.
    private static final long DOCTOR = 13900009001L;

    @Test
    public void theDoctorsTextGoesToTheLectureRoom() throws Exception {
        // account prepares the backend record, so login runs after it; the first value handed back
        // from the login callback must be true.
        account(DOCTOR, PASSWORD);
        assertTrue((Boolean) call(cb -> BelvatixSignUp.login(app, DOCTOR, PASSWORD, cb))[0]);
        // Starts the screen with the IM disconnected, as the listener test does, so any connection
        // afterwards comes from the activity itself.
        RongIMClient.getInstance().disconnect();
        ActivityController<MicroClassLiveActivity> controller = Robolectric.buildActivity(MicroClassLiveActivity.class,
                new Intent(app, MicroClassLiveActivity.class).putExtra(MicroClassLiveActivity.MICRO_CLASS_INFO, 1)).setup().visible();
        Activity activity = controller.get();
        // Nothing below runs until the latest dialog has been dismissed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        View bar = activity.findViewById(R.id.mcLiveDocBottomBar);
        // The doctor gets the doctor's bar, and the listener's bar must be hidden.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mcLiveUserBottomBar).getVisibility());

        // Switches the doctor's bar to the keyboard before its edit box is filled.
        click(bar.findViewById(R.id.mcDocBarKeyboardSwitch));
        EditText box = (EditText) bar.findViewById(R.id.mcEditBox);
        box.setText("今天先讲测量时间。");
        // Sending is triggered by the editor's send action. The wait then polls the texts of both
        // rooms until the line appears.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> MicroClassLiveTest.texts(activity).contains("今天先讲测量时间。"));

        MicroClassCustomMessage sent = MicroClassLiveTest.last();
        // Content travels Base64-encoded, and trim drops any whitespace the app's encoder leaves
        // around it.
        assertEquals(MicroClassLiveTest.base64("今天先讲测量时间。"), sent.getContent().trim());
        assertEquals(MicroClassMessage.Area.DOCTOR, sent.getSender().getArea());
        assertEquals(MicroClassMessage.SenderRole.DOCTOR, sent.getSender().getRole());
        // This class has no @After, so the activity is taken through the rest of its lifecycle
        // here.
        controller.pause().stop().destroy();
    }
}
