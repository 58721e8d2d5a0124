package cn.belvatix.android.thermometer.microclass;

import static cn.belvatix.android.thermometer.microclass.ClassServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassVoiceManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassLiveActivity;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassPhotoViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertReward;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.pingpp.ui.WxPayActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.basic.thread.LollypopUIThread;
import com.basic.util.GsonUtil;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * A listener (user 5) in the live class 1 that user 7 lectures, against a class backend on this
 * machine and the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "microclass.sandbox")
public class MicroClassLiveTest {
    private static final String GROUP = "group-1";
    private static final String VM = System.getProperty("java.vm.name");

    private final Application app = RuntimeEnvironment.getApplication();
    private ClassServer server;
    private ActivityController<MicroClassLiveActivity> controller;
    private Activity activity;

    @BeforeClass
    public static void answerOnTheMainThread() {
        // With a sandbox of its own, Retrofit hands answers to the main thread as on Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void restore() {
        System.setProperty("java.vm.name", VM);
    }

    @Before
    public void setUp() throws Exception {
        // What FemometerApplication sets up for the class flow.
        LollypopUIThread.init();
        BelvatixStorage.initialize(app);
        BelvatixMicroClass.init(app);
        RongIMClient.getInstance().disconnect();
        server = new ClassServer();
        server.reply("GET mc/1", "{\"microClass\":{\"id\":1,\"imServerGroupId\":\"" + GROUP + "\",\"status\":1},"
                        + "\"doctor\":{\"userId\":7,\"name\":\"Dr. Li\"}}")
                .reply("GET mc/token", "im-5")
                .reply("PUT user", "{}")
                .reply("POST mc/enter", "{}")
                .reply("POST mc/leave", "{}")
                .reply("GET mc/deleted_messages", "[]")
                .reply("GET mc/history area=1", "[" + history("m1", 7, 2, host() + "/a.amr", 1) + "]")
                .reply("GET mc/history area=0", "[" + history("m2", 8, 1, base64("hi all"), 0) + "]");
        server.signIn(app);
        controller = Robolectric.buildActivity(MicroClassLiveActivity.class,
                new Intent(app, MicroClassLiveActivity.class).putExtra(MicroClassLiveActivity.MICRO_CLASS_INFO, 1));
        activity = controller.setup().visible().get();
        await(() -> server.requested("POST mc/enter") && texts().contains("hi all"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(app);
    }

    @Test
    public void enteringConnectsThroughTheImWithTheBackendsToken() {
        assertTrue(server.requested("GET mc/token?userId=5&"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        assertEquals("im-5", UserBusinessManager.getInstance().getUserModel().getImUserId());
    }

    @Test
    public void historyIsReadBackInBothRooms() throws Exception {
        // The lecture's voice history is written as AudioMessageContent and read as VoiceMessageContent.
        await(() -> texts().contains("7" + app.getString(R.string.feo_audio_mark)));
        assertEquals(1, MicroClassStorage.getInstance().getAllMessage(MicroClassCustomMessage.MessageType.AUDIO.getValue(),
                GROUP, 9, MicroClassMessage.Area.DOCTOR).size());
    }

    @Test
    public void textSentInTheDiscussionRoomIsListedSentAndStored() throws Exception {
        EditText box = (EditText) activity.findViewById(R.id.mcLiveUserBottomBar).findViewById(R.id.mcEditBox);
        box.setText("hello");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> texts().contains("hello"));

        List<Message> sent = RongIMClient.getMessages(GROUP);
        assertEquals(base64("hello"), ((MicroClassCustomMessage) sent.get(sent.size() - 1).getContent()).getContent().trim());
        List<MicroClassMessageModel> stored = MicroClassStorage.getInstance().getAllMessage(
                MicroClassCustomMessage.MessageType.TEXT.getValue(), GROUP, 9, MicroClassMessage.Area.DISCUSS);
        assertEquals("hello", MicroClassManager.getInstance().decodeContent(stored.get(stored.size() - 1)));
    }

    @Test
    public void discussionMessageQueuedWhileTheRoomLoadedIsShown() throws Exception {
        // The discussion room turns its auto clear on as it finishes loading.
        MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DISCUSS, false);
        RongIMClient.receive(GROUP, "im-8", MicroClassManager.getInstance().generateTextModel(app, UserBusinessManager.getInstance().getUserModel(),
                "early", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS));
        MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DISCUSS, true);
        await(() -> texts().contains("early"));
    }

    @Test
    public void discussionRoomShowsWhichVoicePlays() throws Exception {
        RongIMClient.receive(GROUP, "im-8", MicroClassManager.getInstance().generateAudioModel(app, UserBusinessManager.getInstance().getUserModel(),
                host() + "/b.amr", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS));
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
        MicroClassCustomMessage image = MicroClassManager.getInstance().generateTextModel(app, UserBusinessManager.getInstance().getUserModel(),
                "", MicroClassMessage.SenderRole.USER, MicroClassMessage.Area.DISCUSS);
        image.setMessageType(MicroClassCustomMessage.MessageType.IMAGE);
        image.setContent(host() + "/1.jpg");
        RongIMClient.receive(GROUP, "im-8", image);
        await(() -> row(MicroClassCustomMessage.MessageType.IMAGE) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(MicroClassCustomMessage.MessageType.IMAGE).itemView.findViewById(R.id.mcImageMessage).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MicroClassPhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Collections.singletonList(host() + "/1.jpg"), GsonUtil.getGson().fromJson(
                viewer.getStringExtra(MicroClassPhotoViewActivity.VIEW_SETTING), MicroClassPhotoViewActivity.ViewSetting.class).getUrls());
    }

    @Test
    public void sentSlideKeepsItsIndex() {
        MicroClassManager.getInstance().sendPpt("slides/3.jpg", 3);
        List<Message> sent = RongIMClient.getMessages(GROUP);
        String content = ((MicroClassCustomMessage) sent.get(sent.size() - 1).getContent()).getContent();
        assertEquals(3, JsonParser.parseString(content).getAsJsonObject().get("index").getAsInt());
    }

    @Test
    public void rewardAttemptEndsUnpaid() throws Exception {
        server.reply("GET mc/reward", "{\"id\":\"ch_1\",\"amount\":500,\"channel\":\"wx\",\"paid\":false}");
        new AlertReward(activity, 1, "Dr. Li", "").show().findViewById(R.id.reward5yuan).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult[] payment = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Entering asked for the microphone before.
            payment[0] = shadow.getNextStartedActivityForResult();
            return payment[0] != null && payment[0].requestCode == AlertReward.REQUEST_CODE;
        });
        assertTrue(server.requested("GET mc/reward?userId=5&mcId=1&channel=wx&amount=500&"));
        assertEquals(WxPayActivity.class.getName(), payment[0].intent.getComponent().getClassName());

        Activity pay = Robolectric.buildActivity(WxPayActivity.class, payment[0].intent).setup().get();
        assertTrue(pay.isFinishing());
        int sent = RongIMClient.getMessages(GROUP).size();
        shadow.receiveResult(payment[0].intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app.getString(R.string.feo_payment_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, RongIMClient.getMessages(GROUP).size());
    }

    private static String host() {
        return RestServerAPI.HOST;
    }

    private static String history(String id, int userId, int type, String content, int area) {
        return "{\"imServerMsgId\":\"" + id + "\",\"userId\":" + userId + ",\"timestamp\":" + (System.currentTimeMillis() / 1000 - 60)
                + ",\"mcId\":1,\"type\":" + type + ",\"content\":\"" + content + "\",\"senderRole\":" + area + ",\"area\":" + area
                + ",\"nickname\":\"N" + userId + "\",\"avatarAddress\":\"" + host() + "/" + userId + ".png\",\"audioLength\":7}";
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** The discussion room's row of that type, or null. */
    private McMessageViewAdapter.MyViewHolder row(MicroClassCustomMessage.MessageType type) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                if (row instanceof McMessageViewAdapter.MyViewHolder) {
                    MicroClassMessageModel message = ((McMessageViewAdapter.MyViewHolder) row).messageView.getMessage();
                    if (message.getArea() == MicroClassMessage.Area.DISCUSS.getValue() && message.getMessageType() == type.getValue()) {
                        return (McMessageViewAdapter.MyViewHolder) row;
                    }
                }
            }
        }
        return null;
    }

    private List<String> texts() {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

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
