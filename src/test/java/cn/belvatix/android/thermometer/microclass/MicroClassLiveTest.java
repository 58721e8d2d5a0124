/*
 * Drives the live micro-class screen for a signed-in listener: enter() opens class 1 before each
 * test and leave() closes it afterwards. Messages are injected with RongIMClient.receive and read
 * back with RongIMClient.getMessages for the class group. The view helpers walk the decor view to
 * collect both rooms' RecyclerViews and TextViews. rooms scrolls each list to its newest row so
 * fresh messages are laid out before texts or row inspect the children. The static helpers last,
 * base64 and texts are shared with MicroClassLectureTest.
 */
package cn.belvatix.android.thermometer.microclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassVoiceManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassAskQuestionActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassLiveActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassPhotoViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertReward;
import cn.belvatix.android.thermometer.pingpp.ui.WxPayActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.QuestionMessageContent;

import com.basic.util.GsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** A signed-in listener in the backend's live class 1, with the IM stand-in. */
public class MicroClassLiveTest extends AppTest {
    /**
     * Group id under which the class's IM messages are kept. last, getMessages, receive and the
     * storage queries all use it.
     */
    static final String GROUP = "mc-1";

    private ActivityController<MicroClassLiveActivity> controller;
    private Activity activity;

    @Before
    public void enter() throws Exception {
        // Signs in, then disconnects the IM, so the connected status asserted later can only come
        // from the activity entering the class.
        signIn();
        RongIMClient.getInstance().disconnect();
        controller = Robolectric.buildActivity(MicroClassLiveActivity.class,
                new Intent(app, MicroClassLiveActivity.class).putExtra(MicroClassLiveActivity.MICRO_CLASS_INFO, 1));
        // setup runs create, start and resume, and visible attaches the window so the lists are
        // measured and lay out their rows.
        activity = controller.setup().visible().get();
        // The progress shown while entering goes once both rooms have loaded.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void leave() {
        // Ends the lifecycle that enter began for every test.
        controller.pause().stop().destroy();
    }

    @Test
    public void enteringConnectsThroughTheImWithTheBackendsToken() {
        // enter disconnected the client first, so CONNECTED here shows that entering the class
        // connected it again.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        // The token the backend issued names the IM user.
        assertEquals("user" + UserBusinessManager.getInstance().getUserId(), UserBusinessManager.getInstance().getUserModel().getImUserId());
    }

    @Test
    public void theRecordedHistoryIsReadBackInBothRooms() throws Exception {
        // The backend's record of class 1: two lecture and two discussion messages.
        await(() -> texts(activity).containsAll(Arrays.asList("大家好，今天讲怎样用基础体温找到排卵日。", "排卵后体温会升高约0.3 °C。", "老师好！", "每天几点测最好？")));
        // The lecture is kept on the phone.
        assertEquals(2, MicroClassStorage.getInstance().getAllMessage(MicroClassCustomMessage.MessageType.TEXT.getValue(),
                GROUP, UserBusinessManager.getInstance().getFamilyMemberId(), MicroClassMessage.Area.DOCTOR).size());
    }

    @Test
    public void aQuestionIsSentToTheClassAsAQuestion() throws Exception {
        // The question screen is started without a request code, so startedFor(-1) skips any other
        // started screens until it reaches it.
        click(activity.findViewById(R.id.mcUserBarQuestion));
        Intent ask = startedFor(-1);
        assertEquals(MicroClassAskQuestionActivity.class.getName(), ask.getComponent().getClassName());
        // Built from the exact intent the live screen started, so it gets whatever extras were
        // attached.
        MicroClassAskQuestionActivity screen = Robolectric.buildActivity(MicroClassAskQuestionActivity.class, ask).setup().get();
        View send = screen.findViewById(R.id.barAskQuestionSend);
        // Send stays disabled while the question text is empty.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.questionText)).setText("Is 36.4 normal?");
        click(send);

        // last() is read without waiting, so the message is already in the group's list once the
        // click returns.
        assertTrue(screen.isFinishing());
        MicroClassCustomMessage question = last();
        assertEquals(MicroClassCustomMessage.MessageType.QUESTION, question.getMessageType());
        // Question content is a JSON QuestionMessageContent whose inner content is the Base64 of
        // the typed text, compared after trim.
        assertEquals(base64("Is 36.4 normal?"), GsonUtil.getGson().fromJson(question.getContent(), QuestionMessageContent.class).getContent().trim());
    }

    @Test
    public void aRewardAttemptEndsUnpaid() throws Exception {
        // Count before the attempt; an unpaid reward must leave it unchanged.
        int sent = RongIMClient.getMessages(GROUP).size();
        click(activity.findViewById(R.id.mcUserBarRewardContainer));
        // The reward dialog is the latest dialog, and its 5-yuan choice starts payment for a
        // result under AlertReward.REQUEST_CODE.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reward5yuan));
        Intent payment = startedFor(AlertReward.REQUEST_CODE);
        assertEquals(WxPayActivity.class.getName(), payment.getComponent().getClassName());
        // The backend's charge for 5 yuan in fen.
        JsonObject charge = JsonParser.parseString(payment.getStringExtra(WxPayActivity.CHARGE_OBJ)).getAsJsonObject();
        // Amount is in fen: 5 yuan × 100 = 500.
        assertEquals(500, charge.get("amount").getAsInt());
        assertEquals("wx", charge.get("channel").getAsString());
        assertFalse(charge.get("paid").getAsBoolean());

        // The pay screen finishes straight away. receiveResult hands its result code and intent
        // back to the live screen, which drives the failure toast.
        Activity pay = Robolectric.buildActivity(WxPayActivity.class, payment).setup().get();
        assertTrue(pay.isFinishing());
        shadowOf(activity).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app.getString(R.string.feo_payment_fail), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows nothing went to the class after the failed payment.
        assertEquals(sent, RongIMClient.getMessages(GROUP).size());
    }

    @Test
    public void textSentInTheDiscussionRoomIsListedSentAndStored() throws Exception {
        // Both bars carry a view with id mcEditBox, so the listener's bar is looked up first.
        EditText box = (EditText) activity.findViewById(R.id.mcLiveUserBottomBar).findViewById(R.id.mcEditBox);
        box.setText("hello");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> texts(activity).contains("hello"));

        // The IM carries the Base64 of the text, while the stored model decodes back to the plain
        // text through decodeContent.
        assertEquals(base64("hello"), last().getContent().trim());
        List<MicroClassMessageModel> stored = MicroClassStorage.getInstance().getAllMessage(
                MicroClassCustomMessage.MessageType.TEXT.getValue(), GROUP, UserBusinessManager.getInstance().getFamilyMemberId(), MicroClassMessage.Area.DISCUSS);
        // The newest stored discussion text is expected as the last item of the list.
        assertEquals("hello", MicroClassManager.getInstance().decodeContent(stored.get(stored.size() - 1)));
    }

    @Test
    public void discussionMessageQueuedWhileTheRoomLoadedIsShown() throws Exception {
        // The discussion room turns its auto clear on as it finishes loading.
        MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DISCUSS, false);
        // With auto clear off, the received message waits in the queue; once auto clear is turned
        // back on, the wait below requires it to show.
        RongIMClient.receive(GROUP, "im-8", MicroClassManager.getInstance().generateTextModel(app, UserBusinessManager.getInstance().getUserModel(),
                "early", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS));
        MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DISCUSS, true);
        await(() -> texts(activity).contains("early"));
    }

    @Test
    public void discussionRoomShowsWhichVoicePlays() throws Exception {
        // An audio message from the user that points at a file on the test backend.
        RongIMClient.receive(GROUP, "im-8", MicroClassManager.getInstance().generateAudioModel(app, UserBusinessManager.getInstance().getUserModel(),
                backend.host() + "/b.amr", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS));
        // The row may not be bound yet, so each poll looks it up again, marks its message PLAYING
        // and checks the play indicator. A missing row just retries.
        await(() -> {
            McMessageViewAdapter.MyViewHolder row = row(MicroClassCustomMessage.MessageType.AUDIO);
            if (row == null) {
                return false;
            }
            MicroClassVoiceManager.getInstance().changeVoiceStatus(row.messageView.getMessage(), MicroClassMessageView.VoiceMessageStatus.PLAYING);
            return row.itemView.findViewById(R.id.mcPlayVoice).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void tappedImageOpensInThePhotoViewer() throws Exception {
        // A text model with empty text is retyped as IMAGE, with the image URL set as raw content
        // rather than Base64.
        MicroClassCustomMessage image = MicroClassManager.getInstance().generateTextModel(app, UserBusinessManager.getInstance().getUserModel(),
                "", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS);
        image.setMessageType(MicroClassCustomMessage.MessageType.IMAGE);
        image.setContent(backend.host() + "/1.jpg");
        RongIMClient.receive(GROUP, "im-8", image);
        // Tapping waits until the image row is attached.
        await(() -> row(MicroClassCustomMessage.MessageType.IMAGE) != null);
        // Lets a second of main-looper time pass before the tap, so tasks delayed while binding
        // the row have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(MicroClassCustomMessage.MessageType.IMAGE).itemView.findViewById(R.id.mcImageMessage).performClick();

        // The viewer is started without a result, so getNextStartedActivity returns it.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MicroClassPhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // ViewSetting is passed as JSON, and its urls must hold just the tapped image's URL.
        assertEquals(Collections.singletonList(backend.host() + "/1.jpg"), GsonUtil.getGson().fromJson(
                viewer.getStringExtra(MicroClassPhotoViewActivity.VIEW_SETTING), MicroClassPhotoViewActivity.ViewSetting.class).getUrls());
    }

    @Test
    public void sentSlideKeepsItsIndex() {
        // No wait is needed, because the slide message is in the group's list when sendPpt
        // returns. Its JSON content keeps the index, here 3.
        MicroClassManager.getInstance().sendPpt("slides/3.jpg", 3);
        assertEquals(3, JsonParser.parseString(last().getContent()).getAsJsonObject().get("index").getAsInt());
    }

    /** The last message sent to the class through the IM. */
    static MicroClassCustomMessage last() {
        // With nothing sent, get(-1) throws. The cast expects every content in the group to be a
        // MicroClassCustomMessage.
        List<Message> sent = RongIMClient.getMessages(GROUP);
        return (MicroClassCustomMessage) sent.get(sent.size() - 1).getContent();
    }

    /** The next screen the class started with that request code (-1: without a result), past the others. */
    private Intent startedFor(int requestCode) throws Exception {
        // A one-slot array lets the lambda hand back the entry it found, since locals captured by
        // a lambda must be effectively final.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Each poll consumes one started entry, so entries with other request codes are
            // dropped until the wanted one arrives.
            next[0] = shadowOf(activity).getNextStartedActivityForResult();
            return next[0] != null && next[0].requestCode == requestCode;
        });
        return next[0].intent;
    }

    static String base64(String text) {
        // Plain Base64 with no line breaks, which callers compare against trimmed content.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** The discussion room's row of that type, or null. */
    private McMessageViewAdapter.MyViewHolder row(MicroClassCustomMessage.MessageType type) {
        // Searches both rooms but returns only a DISCUSS row. Only the children currently attached
        // are checked.
        for (RecyclerView list : rooms(activity)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                if (row instanceof McMessageViewAdapter.MyViewHolder) {
                    MicroClassMessageModel message = ((McMessageViewAdapter.MyViewHolder) row).messageView.getMessage();
                    // The model stores area and type as ints, hence getValue on both enums.
                    if (message.getArea() == MicroClassMessage.Area.DISCUSS.getValue() && message.getMessageType() == type.getValue()) {
                        return (McMessageViewAdapter.MyViewHolder) row;
                    }
                }
            }
        }
        return null;
    }

    /** The message lists of both rooms, each scrolled to its newest row as a reader follows them. */
    private static List<RecyclerView> rooms(Activity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            // Scrolling to the last index makes the newest row the one laid out, as a reader
            // following the room would see it.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        return lists;
    }

    static List<String> texts(Activity activity) {
        // Called only for its scrolling, so newly arrived rows are laid out before their texts are
        // collected.
        rooms(activity);
        List<TextView> views = new ArrayList<>();
        // Every TextView under the window is collected, including those in bars and edit boxes,
        // since EditText is a TextView.
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first walk that adds a view before its children, so results come in layout order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
