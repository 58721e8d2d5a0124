/*
 * Runs one micro-class chat session on the client. A single shared instance holds the class id,
 * user, sender role, send area and IM group id that init sets, and the send helpers stamp that
 * state onto every outgoing message. Outgoing messages are built by a generate*Model method and
 * wrapped in a MicroClassMessageModel. Registered send listeners are told about them, and they are
 * then sent to the group through RongIMClient with a bounded retry; audio is uploaded through the
 * voice manager first. Incoming IM messages are filtered by MyReceiveMessageListener and either
 * handed straight to receive listeners or queued in McReceivedMessageManager, whose callback
 * notifies the listeners and then saves the message. The remaining methods wrap REST calls into
 * Callback(result, object), upload images and voice to cloud storage, sync history and deletions,
 * and decide when a timestamp is shown.
 */
package cn.belvatix.android.thermometer.microclass.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.microclass.BelvatixMicroClass;
import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.network.IMicroClassRestServer;
import cn.belvatix.android.thermometer.microclass.network.MicroClassRestServerImpl;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassSender;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.microclass.storage.VoiceMessageContent;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassAudioMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassImageMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassPptMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassQuestionMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassRewardMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassTextMessageView;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McViewHolderFactory;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.MicroClassAudioUploadInfo;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.microclass.AudioMessageContent;
import cn.belvatix.be.model.microclass.ControlMessageContent;
import cn.belvatix.be.model.microclass.DeleteMessageContent;
import cn.belvatix.be.model.microclass.LikeMessageContent;
import cn.belvatix.be.model.microclass.MicroClass;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.MicroClassPpt;
import cn.belvatix.be.model.microclass.MicroClassRegistry;
import cn.belvatix.be.model.microclass.MicroClassRequest;
import cn.belvatix.be.model.microclass.MicroClassUpdateMessage;
import cn.belvatix.be.model.microclass.PptMessageContent;
import cn.belvatix.be.model.microclass.QuestionMessageContent;
import cn.belvatix.be.model.microclass.RewardMessageContent;
import cn.belvatix.be.model.microclass.TransmitMessageContent;

import com.basic.controller.PermissionRequestManager;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.basic.util.Constants;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.loopj.android.http.Base64;
import com.orhanobut.logger.Logger;
import com.pingplusplus.model.Charge;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The instance is created eagerly. Every session value is an instance field, so calling init again
 * replaces the previous session's listener object, received-message manager and display group. The
 * registered send and receive listener lists are kept.
 */
public class MicroClassManager {
    /**
     * Created when the class loads, so the field initializers below run at that point, including
     * the lookup of the save handler from the thread pool.
     */
    private static MicroClassManager ourInstance = new MicroClassManager();

    public static MicroClassManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private MicroClassManager() {

    }

    /**
     * Every REST wrapper below delegates to this one client.
     */
    private final IMicroClassRestServer microClassRestServer = new MicroClassRestServerImpl();
    /**
     * Handler taken from the shared pool under the key "MICRO_CLASS_SAVE". saveMessage posts
     * model.save() to it so the write goes through this handler instead of running inline in the
     * caller.
     */
    private LollypopHandler mcSaveHandler = LollypopThreadPool.getInstance().get("MICRO_CLASS_SAVE");
    /**
     * Send listeners are called in registration order by notifyStart, notifySuccess and
     * notifyError. A listener added twice is called twice.
     */
    private List<ISendMessageListen> sendMessageListenList = new LinkedList<>();
    /**
     * Receive listeners are called in registration order by onMessageReceived.
     */
    private List<IReceiveMessageListen> receiveMessageListenList = new LinkedList<>();

    private MicroClassVoiceManager voiceManager;
    private MessageDisplayGroup messageDisplayGroup;
    private McReceivedMessageManager messageManager;
    private MyReceiveMessageListener myReceiveMessageListener;
    /**
     * Ids checked by the receive listener to skip repeats. init creates it empty, only reads
     * happen in this class, and getMessageIdSet exposes this same instance.
     */
    private HashSet<String> messageIdSet;
    private int mcId;
    private UserModel userModel;
    private MicroClassMessage.SenderRole senderRole;
    private MicroClassMessage.Area sendArea;
    /**
     * IM group id. Incoming messages are accepted only when their target equals it, and locally
     * built messages are addressed to it.
     */
    private String targetId;
    private Context context;

    /**
     * Must run before startReceivingMessage, the send helpers, needShowTime and endClass, because
     * all of them read the fields set here. Each call builds a fresh listener, manager and id set,
     * and reloads the display group for this user and class.
     */
    public void init(Context context, int mcId, UserModel userModel, MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area sendArea, String targetId) {
        this.context = context;
        this.userModel = userModel;
        this.mcId = mcId;
        this.senderRole = senderRole;
        this.sendArea = sendArea;
        this.targetId = targetId;
        // The manager's listener forwards each delivered model to the receive listeners first and
        // saves it afterwards, so listeners see the message before it is persisted.
        messageManager = new McReceivedMessageManager();
        myReceiveMessageListener = new MyReceiveMessageListener();
        voiceManager = MicroClassVoiceManager.getInstance();
        messageIdSet = new HashSet<>();
        // Gives the shared voice manager the context it uses for recording and uploads.
        voiceManager.setContext(context);
        messageManager.setMessageListener(new McReceivedMessageManager.MessageListener() {
            @Override
            public void onMessageReceived(MicroClassMessageModel message) {
                MicroClassManager.getInstance().onMessageReceived(message);
                message.save();
            }
        });
        // Returns the group persisted by an earlier endClass for this user and class, or null when
        // none is stored. A fresh group then starts with all four bounds at 0.
        messageDisplayGroup = MicroClassStorage.getInstance().getDisplayGroup(context, userModel, mcId);
        if (messageDisplayGroup == null) {
            messageDisplayGroup = new MessageDisplayGroup();
        }
        // Only the user-area bounds are reset on every init; the doctor-area bounds keep their
        // stored values. With both user bounds at 0, the first user-area message always shows its
        // time, and 0 in the min bound marks it as unset for needShowTime.
        messageDisplayGroup.userTime.messageDisplayMaxTime = 0;
        messageDisplayGroup.userTime.messageDisplayMinTime = 0;

        // Creates the audio directory up front so recordings have somewhere to be written.
        initFilePath();
    }

    /**
     * RongIMClient.setOnReceiveMessageListener is a static setter, so this listener takes over
     * from whatever was set before. init must have run, or a null listener is registered.
     */
    public void startReceivingMessage() {
        RongIMClient.setOnReceiveMessageListener(myReceiveMessageListener);
    }

    /**
     * Fans one model out to all receive listeners. It is called either directly for non-display
     * types or through McReceivedMessageManager for display types.
     */
    private void onMessageReceived(MicroClassMessageModel message) {
        if (receiveMessageListenList.size() > 0) {
            for (IReceiveMessageListen listen:receiveMessageListenList) {
                listen.onReceive(message);
            }
        }
    }

    /**
     * CONNECTING counts as usable, so the callback can report true before the connection is
     * actually up. Otherwise it reconnects and reports that result. cb is called without a null
     * check and must be non-null.
     */
    public void checkImServerStatus(final Callback cb) {
        RongIMClient.ConnectionStatusListener.ConnectionStatus curStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (curStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED || curStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            cb.doCallback(true, null);
        } else {
            BelvatixMicroClass.connectImServer(new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        Logger.e("reconnect rong succeed");
                        cb.doCallback(true, null);
                    } else {
                        cb.doCallback(false, null);
                    }
                }
            });
        }
    }

    /**
     * Builds the request from the session's mcId and the user id held by UserBusinessManager, not
     * from the userModel field. The passed context is not forwarded; the session context field is
     * not used either. cb may be null.
     */
    public void leaveClass(Context context, final Callback cb) {
        MicroClassRequest microClassRequest = new MicroClassRequest(mcId,
                UserBusinessManager.getInstance().getUserId());
        getInstance().leaveClass(context,microClassRequest, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (cb != null) {
                    cb.doCallback(result, obj);
                }
            }
        });
    }

    /**
     * Returns true when the current user is the class doctor or has no registry entry. Otherwise
     * it returns true only when both the registry chat status and the class mode are ENABLED.
     * Example: a listener with chat ENABLED in a class whose mode is not ENABLED gets false. The
     * bitwise & evaluates the mode even when chat is disabled, so getMicroClass must be non-null
     * whenever a registry exists.
     */
    public boolean checkInitChatStatus(MicroClassInformation microClassInformation) {
        boolean initAllowed = true;
        if (microClassInformation.getDoctor().getUserId() != UserBusinessManager.getInstance().getUserModel().getUserId()) {
            MicroClassRegistry registry = microClassInformation.getRegistry();
            if (registry != null) {
                MicroClass microClass = microClassInformation.getMicroClass();
                boolean enabledRegistry;
                if (MicroClassRegistry.ChatStatus.fromValue(registry.getChatStatus()) == MicroClassRegistry.ChatStatus.ENABLED) {
                    enabledRegistry = true;
                } else {
                    enabledRegistry = false;
                }
                initAllowed = enabledRegistry & (MicroClass.Mode.fromValue(microClass.getMode()) == MicroClass.Mode.ENABLED);
            }
        }
        return initAllowed;
    }

    /**
     * Picks one of the ten badge drawables uniformly. nextInt(10) yields 0 to 9, so index 3
     * returns icon_mc_hua_tuo. A new Random is made on each call.
     */
    public int generateRandomFlag() {
        ArrayList<Integer> flagArray = new ArrayList<>();
        flagArray.add(R.drawable.icon_mc_miao_shou);
        flagArray.add(R.drawable.icon_mc_bai_yi);
        flagArray.add(R.drawable.icon_mc_da_yi);
        flagArray.add(R.drawable.icon_mc_hua_tuo);
        flagArray.add(R.drawable.icon_mc_ji_hu);
        flagArray.add(R.drawable.icon_mc_ji_shi);
        flagArray.add(R.drawable.icon_mc_jiu_si);
        flagArray.add(R.drawable.icon_mc_ren_xin);
        flagArray.add(R.drawable.icon_mc_shou_dao);
        flagArray.add(R.drawable.icon_mc_xin_lin);
        Random randomGenerator = new Random();
        int index = randomGenerator.nextInt(flagArray.size());
        return flagArray.get(index);
    }

    /**
     * Creates the audio folder under external storage if it is missing. The mkdirs result is not
     * checked, so a failure leaves no trace here. Writing there depends on the storage permission
     * that checkAudioPermission requests.
     */
    public void initFilePath() {
        String mRootPath = Environment
                .getExternalStorageDirectory().getAbsolutePath();
        mRootPath = mRootPath + "/femometer/audio";
        File dir = new File(mRootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Requests microphone and external-storage permission in one prompt and passes the manager's
     * result through unchanged. cb must be non-null.
     */
    public void checkAudioPermission(Activity activity, final Callback cb) {
        PermissionRequestManager.getInstance().checkAndRequestPermissions(activity, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                cb.doCallback(result, obj);
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void startRecording() {
        MicroClassVoiceManager.getInstance().startRecording();
    }

    /**
     * The voice manager returns null when there is nothing to send, for example when send is
     * false. A returned model is added to the voice manager's list and then goes through the
     * upload-then-send path.
     */
    public void stopRecording(boolean send) {
        MicroClassMessageModel messageModel = MicroClassVoiceManager.getInstance().stopRecording(send, userModel,
                senderRole, sendArea, targetId);
        if (messageModel != null) {
            voiceManager.addModel(messageModel, true, true);
            sendVoiceMessage(messageModel);
        }
    }

    /**
     * Announces the start first so the UI can show the message as sending during the upload. If
     * the audio is not uploaded yet, it uploads and then sends, or reports an error when the
     * upload fails. An already uploaded message, such as one being resent after a send failure,
     * skips straight to the send.
     */
    public void sendVoiceMessage(final MicroClassMessageModel message) {
        notifyStart(message);
        if (!message.isHasUpload()) {
            voiceManager.uploadVoice(context, message, UserBusinessManager.getInstance().getUserId(),
                    mcId, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        getInstance().sendMessage(message);
                    } else {
                        notifyError(message);
                    }
                }
            });
        } else {
            getInstance().sendMessage(message);
        }
    }

    /**
     * Chooses the doctor or user bounds by area. Every area other than DOCTOR shares the user
     * bounds.
     */
    public boolean needShowTime(MicroClassMessage.Area area, long time) {
        if (area == MicroClassMessage.Area.DOCTOR) {
            return needShowTime(messageDisplayGroup.docTime, time);
        } else {
            return needShowTime(messageDisplayGroup.userTime, time);
        }
    }

    /**
     * Keeps a window [min, max] of times that already show a label and returns true only for a
     * time more than 300000 ms (five minutes) outside it, widening the window as it goes. Example
     * starting from 0/0: t=1,000,000 shows and sets max=min=1,000,000; t=1,200,000 hides;
     * t=1,400,000 shows and sets max; t=600,000 is 400,000 below min, so it shows and sets min.
     * The call mutates state, so asking again for the same time returns false.
     */
    public boolean needShowTime(MessageDisplayTime displayTime, long time) {
        boolean shown = true;
        if (time - displayTime.messageDisplayMaxTime > 300000) {
            Logger.d("time text, max time: " + displayTime.messageDisplayMaxTime / 1000 + "/" + time / 1000);
            displayTime.messageDisplayMaxTime = time;
            // A min of 0 means unset, so the first shown time also opens the lower bound. Without
            // this, the older-message branch would never fire, since 0 minus a positive time is
            // negative.
            if (displayTime.messageDisplayMinTime == 0) {
                displayTime.messageDisplayMinTime = time;
                Logger.d("time text, min time: " + displayTime.messageDisplayMinTime / 1000 + "/" + time / 1000);
            }
        } else if (displayTime.messageDisplayMinTime - time > 300000) {
            Logger.d("time text, min time: " + displayTime.messageDisplayMinTime / 1000 + "/" + time / 1000);
            displayTime.messageDisplayMinTime = time;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Persists both areas' bounds so the doctor-area window survives into the next init. The
     * user-area window is reset there anyway.
     */
    public void endClass() {
        MicroClassStorage.getInstance().setDisplayGroup(context, userModel, mcId, messageDisplayGroup);
    }

    /**
     * Creates one throwaway view of each display type only to read its view-holder class, and
     * registers seven types. Types such as DELETE, LIKE or CONTROL are not registered here.
     */
    public McViewHolderFactory getHolderFactory(Context context) {
        McViewHolderFactory mcViewHolderFactory = new McViewHolderFactory();
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.OUTER.getValue(),
                new MicroClassMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.TEXT.getValue(),
                new MicroClassTextMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.AUDIO.getValue(),
                new MicroClassAudioMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.IMAGE.getValue(),
                new MicroClassImageMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.PPT.getValue(),
                new MicroClassPptMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.QUESTION.getValue(),
                new MicroClassQuestionMessageView(context, null).getViewHolderClass());
        mcViewHolderFactory.register(MicroClassCustomMessage.MessageType.REWARD.getValue(),
                new MicroClassRewardMessageView(context, null).getViewHolderClass());
        return mcViewHolderFactory;
    }

    /**
     * Same shape as every REST wrapper below: an unsuccessful HTTP response gives (false, null), a
     * thrown failure gives (false, Throwable), and success gives (true, body). Each wrapper skips
     * the callback when cb is null.
     */
    public void getClassList(final Context context, final int pageSize, final int pageNo, final int count,final  Callback cb) {
        microClassRestServer.getClassList(context, pageSize, pageNo, count, new ICallback<List<MicroClassInformation>>() {
            @Override
            public void onResponse(List<MicroClassInformation> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * start and end bound the query window, count caps the number of results, and ascending sets
     * the sort order. Unlike most wrappers, an unsuccessful response passes response.getMessage()
     * rather than null.
     */
    public void getHistoricMessageList(Context context, int mcId, int userId, int start, int end, int count, int area, boolean ascending, final Callback cb) {
        microClassRestServer.getHistoricMessageList(context, mcId, userId, start, end, count, area, ascending, new ICallback<List<MicroClassMessage>>() {
            @Override
            public void onResponse(List<MicroClassMessage> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, response.getMessage());
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Fetches messages deleted in this class for the user. An unsuccessful response passes the
     * response message string, as getHistoricMessageList does.
     */
    public void getDeleteMessageList(Context context,  int mcId, int userId, final Callback cb) {
        microClassRestServer.getDeleteMessageList(context, mcId, userId, new ICallback<List<MicroClassMessage>>() {
            @Override
            public void onResponse(List<MicroClassMessage> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, response.getMessage());
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Returns the class information as seen by this user; the body is a MicroClassInformation on
     * success.
     */
    public void getClassAuthorized(Context context,  int mcId, int userId, final Callback cb) {
        microClassRestServer.getClassAuthorized(context, mcId, userId, new ICallback<MicroClassInformation>() {
            @Override
            public void onResponse(MicroClassInformation body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }

            }
        });
    }

    /**
     * Fetches class information by id only, without a user id.
     */
    public void getClass(Context context, int mcId, final Callback cb) {
        microClassRestServer.getClass(context, mcId, new ICallback<MicroClassInformation>() {
            @Override
            public void onResponse(MicroClassInformation body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }

            }
        });
    }

    /**
     * The body is Void, so success passes a null object with result true.
     */
    public void registerClass(Context context, MicroClassRequest microClassRequest, final Callback cb) {
        microClassRestServer.registerClass(context, microClassRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }

            }
        });
    }

    /**
     * Like registerClass, success carries only the true flag.
     */
    public void enterClass(Context context, MicroClassRequest microClassRequest, final Callback cb) {
        microClassRestServer.enterClass(context, microClassRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Raw variant used by leaveClass(Context, Callback). The caller supplies the full request.
     */
    public void leaveClass(Context context, MicroClassRequest microClassRequest, final Callback cb) {
        microClassRestServer.leaveClass(context, microClassRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * item is sent along with the request to the award endpoint. Success carries no body.
     */
    public void award(Context context, String item, MicroClassRequest microClassRequest,final Callback cb) {
        microClassRestServer.award(context, item, microClassRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * On success the body string is the token returned by the server.
     */
    public void getMcToken(Context context, int userId, final Callback cb) {
        microClassRestServer.getMcToken(context, userId, new ICallback<String>() {
            @Override
            public void onResponse(String body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Same contract as getMcToken, against the refresh endpoint.
     */
    public void refreshMcToken(Context context,  int userId, final Callback cb) {
        microClassRestServer.refreshMcToken(context, userId, new ICallback<String>() {
            @Override
            public void onResponse(String body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * On success it passes the whole response body as a byte array. If reading the bytes throws
     * IOException, the trace is printed and cb is not called at all, so callers waiting on it get
     * no answer.
     */
    public void getAudio(Context context, String url, final Callback cb) {
        microClassRestServer.getAudio(context, url, new ICallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        try {
                            cb.doCallback(true, body.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Returns the voice upload info, which carries the file name and token that uploadVoice uses.
     */
    public void getUploadToken(Context context, int userId, int mcId, final Callback cb) {
        microClassRestServer.getVoiceUploadToken(context, userId, mcId, new ICallback<MicroClassAudioUploadInfo>() {
            @Override
            public void onResponse(MicroClassAudioUploadInfo body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Uploads raw bytes to the storage service with the server-chosen file name as key. Success
     * reports (true, key) and failure reports (false, null). Progress fractions are posted as
     * Message.obj of type Double, only when handler is non-null. cb must be non-null.
     */
    public void uploadVoice(byte[] data, MicroClassAudioUploadInfo audioUploadInfo, final Handler handler, final Callback cb) {
        String key = audioUploadInfo.getFileName();
        String token = audioUploadInfo.getUploadToken();
        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            cb.doCallback(true, key);
                            Logger.d("upload success: " + key);
                        } else {
                            cb.doCallback(false, null);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                Message msg = Message.obtain();
                                msg.obj = percent;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        }, null));
    }

    /**
     * Builds an AUDIO message whose content is JSON holding the local path and a length in whole
     * seconds clamped to 1..59. Examples: 450 ms gives 0, raised to 1; 12,800 ms gives 12; 75,300
     * ms gives 75, capped to 59.
     */
    public MicroClassCustomMessage generateAudioModel(Context context, UserModel userModel, String path,
                                                      MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        try {
            MicroClassCustomMessage message = new MicroClassCustomMessage();
            VoiceMessageContent voiceMessageContent = new VoiceMessageContent();
            voiceMessageContent.setContent(path);
            // An IOException here leaves the length unset but still returns a message. A missing
            // duration makes parseInt throw NumberFormatException, which the outer catch turns
            // into a null result.
            try {
                FileInputStream fis = new FileInputStream(path);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(fis.getFD());
                String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int millSecond = Integer.parseInt(durationStr);
                int audioLength = millSecond / 1000;
                if (audioLength < 1) {
                    audioLength = 1;
                } else if (audioLength > 59) {
                    audioLength = 59;
                }
                voiceMessageContent.setLength(audioLength);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            String contentString = GsonUtil.getGson().toJson(voiceMessageContent);
            message.setContent(contentString);
            message.setMessageType(MicroClassCustomMessage.MessageType.AUDIO);
            MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                    userModel.getNickname(), senderRole, area);
            message.setSender(sender);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text is Base64-encoded from its default-charset bytes; decodeContent reverses this with
     * the same flag.
     */
    public MicroClassCustomMessage generateTextModel(Context context, UserModel userModel, String text,
                                                     MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        mcMessage.setContent(Base64.encodeToString(text.getBytes(), Base64.DEFAULT));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.TEXT);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, area);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    /**
     * Only the question text is Base64-encoded. The image URLs are stored as given, and the whole
     * object is then serialized to JSON.
     */
    public MicroClassCustomMessage generateQuestionModel(Context context, UserModel userModel, String text, List<String> urls,
                                                         MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        QuestionMessageContent questionMessageContent = new QuestionMessageContent();
        questionMessageContent.setContent(Base64.encodeToString(text.getBytes(), Base64.DEFAULT));
        questionMessageContent.setImageUrls(urls);
        mcMessage.setContent(GsonUtil.getGson().toJson(questionMessageContent));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.QUESTION);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, area);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    /**
     * Content is JSON holding the slide URL and its index.
     */
    public MicroClassCustomMessage generatePptModel(Context context, UserModel userModel, String url, int index,
                                                    MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        PptMessageContent pptMessageContent = new PptMessageContent();
        pptMessageContent.setUrl(url);
        pptMessageContent.setIndex(index);
        mcMessage.setContent(GsonUtil.getGson().toJson(pptMessageContent));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.PPT);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, area);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    /**
     * The sender's area is always DOCTOR, whatever area is passed, and sendReward also forces the
     * model's area to DOCTOR. The content records the sender's IM id and nickname as the giver.
     */
    public MicroClassCustomMessage generateRewardModel(Context context, UserModel userModel, int amount,
                                                       MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        RewardMessageContent rewardMessageContent = new RewardMessageContent();
        rewardMessageContent.setAmount(amount);
        rewardMessageContent.setFromUser(userModel.getImUserId());
        rewardMessageContent.setNickname(userModel.getNickname());
        mcMessage.setContent(GsonUtil.getGson().toJson(rewardMessageContent));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.REWARD);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, MicroClassMessage.Area.DOCTOR);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    /**
     * Content names the message to delete and the IM user id of whoever deletes it.
     */
    public MicroClassCustomMessage generateDeleteModel(Context context, UserModel userModel, String messageId,
                                                       MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        DeleteMessageContent deleteMessageContent = new DeleteMessageContent();
        deleteMessageContent.setEncodedUserId(userModel.getImUserId());
        deleteMessageContent.setOriginMessageId(messageId);
        mcMessage.setContent(GsonUtil.getGson().toJson(deleteMessageContent));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.DELETE);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, area);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    public MicroClassCustomMessage generateImageModel(Bitmap bitmap) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        return mcMessage;
    }

    /**
     * Content carries only the liked message id.
     */
    public MicroClassCustomMessage generateLikeModel(Context context, UserModel userModel, String messageId,
                                                     MicroClassMessage.SenderRole senderRole, MicroClassMessage.Area area) {
        MicroClassCustomMessage mcMessage = new MicroClassCustomMessage();
        LikeMessageContent likeMessageContent = new LikeMessageContent();
        likeMessageContent.setOriginMessageId(messageId);
        mcMessage.setContent(GsonUtil.getGson().toJson(likeMessageContent));
        mcMessage.setMessageType(MicroClassCustomMessage.MessageType.LIKE);
        MicroClassSender sender = new MicroClassSender(userModel.getImUserId(), userModel.getAvatarAddress(),
                userModel.getNickname(), senderRole, area);
        mcMessage.setSender(sender);
        return mcMessage;
    }

    /**
     * Converts each server message in order, one model per entry. An empty list gives an empty
     * list.
     */
    public List<MicroClassMessageModel> convertMessage(List<MicroClassMessage> messList, UserModel userModel, MicroClassInformation mcInfo) {
        List<MicroClassMessageModel> messageList = new LinkedList<>();
        for (MicroClassMessage microClassMessage:messList) {
            messageList.add(convertMessage(microClassMessage, userModel, mcInfo));
        }
        return messageList;
    }

    /**
     * Converts a server history record into the same model shape that received IM messages use, so
     * both can be stored and displayed alike. mcInfo must carry a MicroClass, because its IM group
     * id becomes the target id.
     */
    public MicroClassMessageModel convertMessage(MicroClassMessage microClassMessage, UserModel userModel,
                                                 MicroClassInformation mcInfo) {
        MicroClassCustomMessage mcCustomMessage = new MicroClassCustomMessage();
        // Server audio holds the URL and length as separate fields, so they are wrapped into the
        // JSON shape that audio content has. Every other type keeps its content exactly as the
        // server sent it.
        if (microClassMessage.getType() == MicroClassCustomMessage.MessageType.AUDIO.getValue()) {
            AudioMessageContent audioMessageContent = new AudioMessageContent();
            audioMessageContent.setContent(microClassMessage.getContent());
            audioMessageContent.setLength(microClassMessage.getAudioLength());
            mcCustomMessage.setContent(GsonUtil.getGson().toJson(audioMessageContent));
        } else {
            mcCustomMessage.setContent(microClassMessage.getContent());
        }
        mcCustomMessage.setMessageType(MicroClassCustomMessage.MessageType.fromValue(microClassMessage.getType()));

        // The sender is built from the record's role, avatar, area and nickname only; no IM user
        // id is set.
        MicroClassSender sender = new MicroClassSender();
        sender.setRole(MicroClassMessage.SenderRole.fromValue(microClassMessage.getSenderRole()));
        sender.setAvatarAddress(microClassMessage.getAvatarAddress());
        sender.setArea(MicroClassMessage.Area.fromValue(microClassMessage.getArea()));
        sender.setNickname(microClassMessage.getNickname());
        mcCustomMessage.setSender(sender);

        MicroClassMessageModel message = new MicroClassMessageModel();
        message.setMessageType(microClassMessage.getType());
        message.setReceivedTime(TimeUtil.getTimeInMillis(microClassMessage.getTimestamp()));
        // The current user's own messages use the SELF view and are marked read. Other messages
        // keep the model's default view type and read state.
        if (microClassMessage.getUserId() == userModel.getUserId()) {
            message.setViewType(MicroClassMessageView.ViewType.SELF.getValue());
            message.setRead(true);
        }
        message.setContent(mcCustomMessage);
        // The IM server's message id becomes the model's id, so later deletes and likes can refer
        // to it.
        message.setNewUId(microClassMessage.getImServerMsgId());
        message.setLikeCount(microClassMessage.getLikeCount());
        message.setArea(microClassMessage.getArea());
        message.setTargetId(mcInfo.getMicroClass().getImServerGroupId());
        message.setFamilyMemberId(userModel.getSelfMemberId());
        return message;
    }

    /**
     * The return type depends on the message type: a String for TEXT, a path for IMAGE, a parsed
     * content object for the other known types, and null for OUTER and unlisted types. JSON parse
     * failures return null. TEXT and IMAGE have no try block, so errors there reach the caller.
     */
    public Object decodeContent(MicroClassMessageModel messageModel) {
        MicroClassCustomMessage mcMessage = messageModel.getContent();
        switch (mcMessage.getMessageType()) {
            case TEXT:
                byte[] bytes = Base64.decode(mcMessage.getContent().getBytes(), Base64.DEFAULT);
                return new String(bytes);
            case AUDIO:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), VoiceMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case IMAGE:
                return Utils.getImageFullPath(mcMessage.getContent());
            case LIKE:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), LikeMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case TRANSFER:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), TransmitMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case DELETE:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), DeleteMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case CONTROL:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), ControlMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case STATISTICS:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), MicroClassUpdateMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case PPT:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), PptMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case REWARD:
                try {
                    return GsonUtil.getGson().fromJson(mcMessage.getContent(), RewardMessageContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            // After parsing, the Base64 question text is replaced with its decoded string, so
            // callers get plain text alongside the image URLs.
            case QUESTION:
                try {
                    QuestionMessageContent questionMessageContent = GsonUtil.getGson().fromJson(mcMessage.getContent(), QuestionMessageContent.class);
                    byte[] bytesQues = Base64.decode(questionMessageContent.getContent().getBytes(), Base64.DEFAULT);
                    String orgString = new String(bytesQues);
                    questionMessageContent.setContent(orgString);
                    return questionMessageContent;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case OUTER:
                return null;
            default:
                return null;
        }
    }

    /**
     * A message with an IM id always maps to the same .amr file, so a download can be found again.
     * Without an id the name is the current millisecond, so it is distinct only across different
     * milliseconds.
     */
    public String getVoiceFile(Context context, MicroClassMessageModel message) {
        String file;
        if (TextUtils.isEmpty(message.getNewUId())) {
            file = Constants.getAudioPath(context) + System.currentTimeMillis() + ".amr";
        } else {
            file = Constants.getAudioPath(context) + message.getNewUId() + ".amr";
        }
        return file;
    }

    /**
     * Temporary id used until the send succeeds and sendMessageByRong replaces it with the server
     * UId. Two calls in the same millisecond produce the same id.
     */
    public String getTemMessageId(Context context) {
        return "micro_class_model_id" + System.currentTimeMillis();
    }

    /**
     * Queues the save on the save handler and returns at once, so the write completes after this
     * call.
     */
    public void saveMessage(final MicroClassMessageModel model) {
        mcSaveHandler.post(new Runnable() {
            @Override
            public void run() {
                model.save();
            }
        });
    }

    /**
     * Fetches the history between lowerTime and largerTime in ascending order with a very large
     * count, so the whole range comes back in one request, then converts and stores it. cb gets
     * true only when at least one message was stored. An empty range and a request failure both
     * give false.
     */
    public void syncHistoricDataWithServer(Context context, final MicroClassInformation mcInfo, int lowerTime, int largerTime,
                                           int mcId, final UserModel userModel, int area, final Callback cb) {
        getHistoricMessageList(context, mcId, userModel.getUserId(), lowerTime, largerTime,
                1000000, area, true, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    List<MicroClassMessage> microClassMessageList = (List<MicroClassMessage>)obj;
                    if (microClassMessageList != null && microClassMessageList.size() != 0) {
                        Logger.d("sync received messages: " + microClassMessageList.size());
                        List<MicroClassMessageModel> messageList = MicroClassManager.getInstance()
                                .convertMessage(microClassMessageList, userModel, mcInfo);
                        MicroClassStorage.getInstance().saveMessage(messageList);
                        if (cb != null) {
                            cb.doCallback(true, null);
                        }
                    } else {
                        Logger.d("no user historic message received");
                        if (cb != null) {
                            cb.doCallback(false, null);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                }
            }
        });
    }

    /**
     * Removes locally stored copies of messages the server lists as deleted, matching them by self
     * member id and IM message id. It reads the session's userModel field, so init must have run
     * first.
     */
    public void syncDeleteMessage(Context context, final MicroClassInformation microClassInformation,
                                  final Callback cb) {
        getInstance().getDeleteMessageList(context, microClassInformation.getMicroClass().getId(),
                userModel.getUserId(), new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    List<MicroClassMessageModel> messageList = MicroClassManager.getInstance()
                            .convertMessage((List<MicroClassMessage>)obj, userModel, microClassInformation);
                    for (MicroClassMessageModel messageModel:messageList) {
                        MicroClassStorage.getInstance().deleteMessage(userModel.getSelfMemberId(), messageModel.getNewUId());
                    }
                    if (cb != null) {
                        cb.doCallback(true, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                }
            }
        });
    }

    /**
     * Like the other Void wrappers, success carries only the true flag.
     */
    public void shareClass(Context context, int mcId, final Callback cb) {
        microClassRestServer.shareClass(context, mcId, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * The retry counter is reset here, so every explicit send, including a resend, gets the full
     * retry budget in sendMessageByRong.
     */
    public void sendMessage(final MicroClassMessageModel messageModel) {
        MicroClassCustomMessage content = messageModel.getContent();
        Logger.d("current connect status is: " + RongIMClient.getInstance().getCurrentConnectionStatus().getMessage());
        Logger.d("send message: messageType: " + content.getMessageType() + "messageContent: " + content.getContent());
        messageModel.setSendFailedRetryTimes(0);
        sendMessageByRong(messageModel);
    }

    /**
     * Audio goes back through the voice path, so a message whose upload had failed is uploaded
     * again. Other types are only re-sent. Neither branch calls notifyStart except through
     * sendVoiceMessage.
     */
    public void resend(MicroClassMessageModel messageModel) {
        if (messageModel.getMessageType() == MicroClassCustomMessage.MessageType.AUDIO.getValue()) {
            sendVoiceMessage(messageModel);
        } else {
            getInstance().sendMessage(messageModel);
        }
    }

    /**
     * Sends the model's custom content to its group with empty push content and push data. The
     * same model object is carried through every retry, so the counter and id updates all land on
     * it.
     */
    private void sendMessageByRong(final MicroClassMessageModel messageModel) {
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, messageModel.getTargetId(),
                messageModel.getContent(),
                "", "",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {
                        Logger.d("send message onAttached with messageId: " + message.getUId());
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        // The temporary id is replaced with the server UId before listeners hear
                        // of success, so they see the final id.
                        if (messageModel != null) {
                            Logger.d("send message success with messageId: " + message.getUId());
                            messageModel.setNewUId(message.getUId());
                            notifySuccess(messageModel);
                        }
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                        // retry up to three times before reporting the failure
                        if (messageModel.getSendFailedRetryTimes() < cn.belvatix.android.thermometer.microclass.control.Constants.MC_SEND_FAILED_RETRY_TIMES) {
                            // With a retry limit of N this makes up to N+1 attempts in total. Each
                            // retry is issued immediately from the error callback, with no delay
                            // between attempts.
                            Logger.d("send failed retry: " + messageModel.getNewUId());
                            messageModel.setSendFailedRetryTimes(messageModel.getSendFailedRetryTimes() + 1);
                            sendMessageByRong(messageModel);
                        } else {
                            Logger.d("send message error: " + errorCode.getMessage());
                            notifyError(messageModel);
                        }
                    }
                });
    }

    /**
     * Fetches a single image upload token and uploads the paths one at a time from startIndex,
     * appending each returned key to returnFilePaths. A null paths list does nothing and never
     * calls cb; otherwise cb must be non-null. imageIndex is a single field, so one batch should
     * run at a time.
     */
    public void uploadImages(Context context, final List<String> paths, final List<String> returnFilePaths, int startIndex,
                             int userId, final int mcId, final Handler handler, final  Callback cb) {
        if (paths != null) {
            imageIndex = startIndex;
            getUploadInfo(context, userId, mcId, new ICallback<UploadInfo>() {
                @Override
                public void onResponse(UploadInfo body, Response response) {
                    if (!response.isSuccessful()) {
                        cb.doCallback(false, null);
                    } else {
                        uploadImagesIteratively(paths, returnFilePaths, body, handler, cb);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    cb.doCallback(false, null);
                }
            });
        }
    }

    /**
     * Position of the next image in the batch currently uploading. It is shared across calls.
     */
    private int imageIndex;

    /**
     * Uploads paths[imageIndex], then recurses for the next one from the completion callback.
     * Example: three paths with startIndex 1 upload indices 1 and 2, post 1 and 2 to the handler,
     * add two keys, then report (true, null). A failure stops the batch and reports (false,
     * failedIndex). A startIndex at or past the end reports success at once.
     */
    private void uploadImagesIteratively(final List<String> paths, final List<String> returnFilePaths, final UploadInfo uploadInfo,
                                         final Handler handler, final  Callback cb) {
        if (imageIndex < paths.size()) {
            // Per-file progress goes to a new Handler, not the caller's. The caller's handler
            // receives only completed indices.
            uploadImage(paths.get(imageIndex), uploadInfo, new Handler(), new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        returnFilePaths.add(obj.toString());
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.obj = imageIndex;
                            handler.sendMessage(msg);
                        }
                        imageIndex++;
                        if (imageIndex < paths.size()) {
                            uploadImagesIteratively(paths, returnFilePaths, uploadInfo, handler, cb);
                        } else {
                            cb.doCallback(true, null);
                        }
                    } else {
                        cb.doCallback(false, imageIndex);
                    }
                }
            });
        } else {
            cb.doCallback(true, null);
        }
    }

    /**
     * Public entry for a single upload; this handler receives progress fractions.
     */
    public void uploadImage(final String path, UploadInfo uploadInfo, final Handler handler, final  Callback cb) {
        startUpload(path, uploadInfo, handler, cb);
    }

    /**
     * The key is the server-given prefix plus a random UUID and "_android.jpg", so repeated
     * uploads of one file get distinct keys. Failure passes info.error, a string. Progress is
     * posted without a null check, so handler must be non-null here, unlike in uploadVoice.
     */
    private void startUpload(String path, UploadInfo uploadInfo, final Handler handler, final Callback cb) {
        String key = uploadInfo.getFileName() + UUID.randomUUID() + "_android.jpg";
        String token = uploadInfo.getUploadToken();
        UploadManager uploadManager = new UploadManager(RestServerAPI.uploadConfiguration());
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            cb.doCallback(true, key);
                        } else {
                            cb.doCallback(false, info.error);
                            Logger.i("upload image failure: " + info.error);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Message msg = Message.obtain();
                                msg.obj = percent;
                                handler.sendMessage(msg);
                            }
                        }, null));
    }

    /**
     * Passes the caller's ICallback through unchanged, without the Callback conversion the other
     * wrappers apply.
     */
    public void getUploadInfo(Context context, int userId, int mcId, ICallback<UploadInfo> callback) {
        microClassRestServer.getImageUploadToken(context, userId, mcId, callback);
    }

    /**
     * On success the body is the class's slide list.
     */
    public void getPptList(Context context, int userId, int mcId, final Callback cb) {
        microClassRestServer.getPptList(context, userId, mcId, new ICallback<List<MicroClassPpt>>() {
            @Override
            public void onResponse(List<MicroClassPpt> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }

            }
        });
    }

    /**
     * Sends the full slide list to the server; success carries no body.
     */
    public void uploadPptList(Context context, int userId, int mcId, List<MicroClassPpt> ppts, final Callback cb) {
        microClassRestServer.uploadPptList(context, userId, mcId, ppts, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Requests a payment Charge object for the given channel and amount; the success body is that
     * Charge.
     */
    public void getCharge(Context context, int userId, int mcId, String channel, int amount, final Callback cb) {
        microClassRestServer.getCharge(context, userId, mcId, channel, amount, new ICallback<Charge>() {
            @Override
            public void onResponse(Charge body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if(cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Makes one slide per photo URL, in the given order, with only the class id and URL set.
     */
    public List<MicroClassPpt> generatePpt(List<String> photos, int mcId) {
        List<MicroClassPpt> pptList = new LinkedList<>();
        for (String photo:photos) {
            MicroClassPpt ppt = new MicroClassPpt();
            ppt.setMcId(mcId);
            ppt.setUrl(photo);
            pptList.add(ppt);
        }
        return pptList;
    }

    /**
     * Sent as a status message, so it is not saved locally before sending.
     */
    public void messageLike(String messageId) {
        MicroClassCustomMessage customMessage = getInstance().generateLikeModel(
                context, userModel, messageId, senderRole, sendArea);
        sendMessage(customMessage, null, true);
    }

    /**
     * Regular message: saved locally, then sent with the session's role and area.
     */
    public void sendPpt(String url, int index) {
        MicroClassCustomMessage customMessage = getInstance().generatePptModel(context, userModel, url, index, senderRole, sendArea);
        sendMessage(customMessage, null, false);
    }

    public void sendQuestion(String content, List<String> urls) {
        MicroClassCustomMessage customMessage = getInstance().generateQuestionModel(context, userModel, content, urls, senderRole, sendArea);
        sendMessage(customMessage, null, false);
    }

    public void sendText(String text) {
        MicroClassCustomMessage customMessage = getInstance().generateTextModel(context, userModel, text, senderRole, sendArea);
        sendMessage(customMessage, null, false);
    }

    /**
     * The area is forced to DOCTOR on both the sender and the local model, so a reward appears in
     * the doctor area whatever the session area is.
     */
    public void sendReward(int amount) {
        MicroClassCustomMessage customMessage = getInstance().generateRewardModel(context, userModel, amount, senderRole, sendArea);
        sendMessage(customMessage, MicroClassMessage.Area.DOCTOR, false);
    }

    /**
     * A status message, like a like, so no local row is written for the delete itself.
     */
    public void sendDelete(String messageId) {
        MicroClassCustomMessage customMessage = getInstance().generateDeleteModel(context, userModel, messageId, senderRole, sendArea);
        sendMessage(customMessage, null, true);
    }

    /**
     * Builds the local model, saves it when it is not a status message, announces it, then sends
     * it. The save comes before notifyStart so listeners can rely on the row existing. A null area
     * falls back to the session sendArea.
     */
    private void sendMessage(MicroClassCustomMessage customMessage, MicroClassMessage.Area area, boolean statusMessage) {
        MicroClassMessageModel message = new MicroClassMessageModel();
        message.setStatusMessage(statusMessage);
        message.setContent(customMessage);
        // The temporary id marks the pending row until onSuccess stores the server UId.
        message.setNewUId(getInstance().getTemMessageId(context));
        message.setViewType(MicroClassMessageView.ViewType.SELF.getValue());
        if (area != null) {
            message.setArea(area.getValue());
        } else {
            message.setArea(sendArea.getValue());
        }
        // Local send time, in milliseconds since the epoch, is used as the received time for
        // ordering and time labels.
        message.setReceivedTime(System.currentTimeMillis());
        message.setMessageSendingStatus(MicroClassMessageView.MessageSendingStatus.SENDING);
        message.setMessageType(customMessage.getMessageType().getValue());
        message.setTargetId(targetId);
        message.setFamilyMemberId(userModel.getSelfMemberId());
        if (!statusMessage) {
            message.save();
        }
        notifyStart(message);
        sendMessage(message);
    }

    /**
     * Called before any network work begins. It is reached both from the private sendMessage and
     * from sendVoiceMessage.
     */
    private void notifyStart(MicroClassMessageModel messageModel) {
        if (sendMessageListenList.size() > 0) {
            for (ISendMessageListen sendMessageListen:sendMessageListenList) {
                sendMessageListen.onStart(messageModel);
            }
        }
    }

    /**
     * Reached from the IM success callback after the model has its server id.
     */
    private void notifySuccess(MicroClassMessageModel messageModel) {
        if (sendMessageListenList.size() > 0) {
            for (ISendMessageListen sendMessageListen:sendMessageListenList) {
                sendMessageListen.onSuccess(messageModel);
            }
        }
    }

    /**
     * Reached after an upload failure in sendVoiceMessage or after the IM retries run out.
     */
    private void notifyError(MicroClassMessageModel messageModel) {
        if (sendMessageListenList.size() > 0) {
            for (ISendMessageListen sendMessageListen:sendMessageListenList) {
                sendMessageListen.onError(messageModel);
            }
        }
    }

    /**
     * Set by init or setMcId; used by the leave request and voice uploads.
     */
    public int getMcId() {
        return mcId;
    }

    /**
     * Changing it affects only later calls; the display group loaded for the earlier id is kept.
     */
    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    /**
     * Changes whose identity later messages carry. It does not reload the display group.
     */
    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public MicroClassMessage.SenderRole getSenderRole() {
        return senderRole;
    }

    /**
     * Read by every send helper when stamping the sender.
     */
    public void setSenderRole(MicroClassMessage.SenderRole senderRole) {
        this.senderRole = senderRole;
    }

    public MicroClassMessage.Area getSendArea() {
        return sendArea;
    }

    /**
     * The default area for locally built messages; rewards override it.
     */
    public void setSendArea(MicroClassMessage.Area sendArea) {
        this.sendArea = sendArea;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Also changes the receive filter, since incoming messages must match this id.
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Returns the live list, so changes made through it affect dispatch.
     */
    public List<ISendMessageListen> getSendMessageListenList() {
        return sendMessageListenList;
    }

    public MessageDisplayGroup getMessageDisplayGroup() {
        return messageDisplayGroup;
    }

    public McReceivedMessageManager getMessageManager() {
        return messageManager;
    }

    public MyReceiveMessageListener getMyReceiveMessageListener() {
        return myReceiveMessageListener;
    }

    /**
     * Returns the live set that the receive filter consults.
     */
    public HashSet<String> getMessageIdSet() {
        return messageIdSet;
    }

    /**
     * No duplicate check, so a second registration means a second call per event.
     */
    public void registerSendMessageListen(ISendMessageListen listen) {
        sendMessageListenList.add(listen);
    }

    public void registerReceiveMessageListen(IReceiveMessageListen listen) {
        receiveMessageListenList.add(listen);
    }

    /**
     * List.remove drops only the first occurrence, so a listener registered twice stays once.
     */
    public void removeSendMessageListen(ISendMessageListen listen) {
        if (sendMessageListenList.contains(listen)) {
            sendMessageListenList.remove(listen);
        }
    }

    /**
     * Same first-occurrence removal as for send listeners.
     */
    public void removeReceiveMessageListen(IReceiveMessageListen listen) {
        if (receiveMessageListenList.contains(listen)) {
            receiveMessageListenList.remove(listen);
        }
    }

    public MicroClassVoiceManager getVoiceManager() {
        return voiceManager;
    }

    /**
     * Admits only messages whose id is not in messageIdSet and whose target is the session group.
     * Queued display types reach listeners through McReceivedMessageManager, which also saves
     * them. Other types, such as LIKE, DELETE and CONTROL, go straight to listeners without being
     * saved here. It always returns false.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            // filter repeated message
            if (!messageIdSet.contains(message.getUId())) {
                // targetId is dereferenced, so this listener needs init to have set it.
                if (targetId.equals(message.getTargetId())) {
                    MicroClassMessageModel messageModel = new MicroClassMessageModel(message);
                    MicroClassCustomMessage customMessage = messageModel.getContent();
                    // A missing sender or area throws here. The exception is swallowed, the area
                    // is left unset and the message is still routed.
                    try {
                        messageModel.setTargetId(targetId);
                        messageModel.setFamilyMemberId(UserBusinessManager.getInstance().getFamilyMemberId());
                        messageModel.setArea(customMessage.getSender().getArea().getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These six are the types that become visible chat rows. Any other type is a
                    // control-style event handled directly by listeners.
                    if (customMessage.getMessageType() != MicroClassCustomMessage.MessageType.AUDIO
                            && customMessage.getMessageType() != MicroClassCustomMessage.MessageType.TEXT
                            && customMessage.getMessageType() != MicroClassCustomMessage.MessageType.IMAGE
                            && customMessage.getMessageType() != MicroClassCustomMessage.MessageType.PPT
                            && customMessage.getMessageType() != MicroClassCustomMessage.MessageType.QUESTION
                            && customMessage.getMessageType() != MicroClassCustomMessage.MessageType.REWARD) {
                        onMessageReceived(messageModel);
                    } else {
                        messageManager.addMessage(messageModel);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Bounds, in milliseconds, of the time labels already shown in one area; 0 means unset.
     * needShowTime reads and widens them.
     */
    public static class MessageDisplayTime {
        public long messageDisplayMaxTime;
        public long messageDisplayMinTime;
    }

    /**
     * One pair of bounds per area. It is persisted by endClass through MicroClassStorage and
     * reloaded by init.
     */
    public static class MessageDisplayGroup {
        public MessageDisplayTime userTime = new MessageDisplayTime();
        public MessageDisplayTime docTime = new MessageDisplayTime();
    }
}
