/*
 * Draws one message row in a micro-class chat. setData stores the message, copies the row's outer
 * widgets from the OuterHolder kept in the view holder, then builds a text, image, audio,
 * question, PPT or reward view and adds it to the body only if that view says it should show. The
 * fields messageModel, messageView and the outer widgets are shared state: init fills them, then
 * setMessageDetail, checkMessageStatus and the click handlers read them. The inner view must exist
 * before setMessageDetail runs, because each setViewType call passes through to it. Tapping the
 * like area updates and saves the model and reports the like to MicroClassManager. Tapping the
 * failed icon hands the model to the host's resend callback, and a long press can open a delete
 * dialog.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.control.IViewPhotoCallback;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassSender;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertItemDelete;
import cn.belvatix.android.thermometer.sys.widgets.listitems.BoundedLinearLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Does not inflate its own children; every widget comes from the holder passed to setData. Until
 * setData has run, the widget fields are null.
 */
public class MicroClassMessageView extends LinearLayout implements View.OnClickListener {

    /**
     * Copied from OuterHolder in init. Methods that touch these fail with null references if
     * called before setData.
     */
    private TextView timeText;
    private TextView speaker;
    private View redPoint;
    private ImageView icon;
    private ViewGroup body;
    private ImageView likeIcon;
    private TextView likeNo;
    private ImageView resendIcon;
    private ImageView sendingFailed;
    private ViewGroup likeContainer;
    private ViewGroup messageContainer;
    private ViewGroup messageStatusContainer;

    /**
     * Like total shown in likeNo. setMessageDetail loads it from the model only when the like icon
     * is visible, and addLikeCount raises it after a tap.
     */
    private int likeCount;
    /**
     * Used to limit the body width to screenWidth minus 110 dp. In init, a value of zero means no
     * limit is applied.
     */
    private int screenWidth;
    private MicroClassMessage.Area area;
    private MicroClassCustomMessage.MessageType messageType;
    private MicroClassMessageModel messageModel;
    private MicroClassInformation microClassInformation;
    /**
     * Holds the time a SENDING status was last bound; it starts at 0. minGifTime is the shortest
     * time, in milliseconds, that the sending look stays on screen before a failure replaces it.
     */
    private MessageSendingStatus messageStatus;
    private long sendingStartTime, sendingGifStartTime;
    private int minGifTime = 1200;
    private int gifWindowTime = 200;

    /**
     * Host callback. Besides the photo-viewing calls inherited from IViewPhotoCallback, it
     * receives the model whose failed-send icon was tapped.
     */
    public interface IMicroClassMessageAction extends IViewPhotoCallback {

        void resend(MicroClassMessageModel message);

    }

    /**
     * Set by setData and setMicroClassMessageAction. Only the PPT inner view is given it, and
     * onClick checks it for null before calling resend.
     */
    private IMicroClassMessageAction microClassMessageAction;

    // ========================================================
    // RongCloud
    // ========================================================

    private Conversation.ConversationType conversationType;
    /**
     * These values are only stored and returned by the accessors at the end of the class.
     */
    private String targetId;
    private String pushContent;
    private String pushData;
    private MessageContent content;
    private Callback callback;


    // ========================================================
    // Message View Interface
    // ========================================================

    private IMicroClassMessageView messageView;

    /**
     * Only calls super. The widget fields stay null until setData binds a holder.
     */
    public MicroClassMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies widget references from the holder, wires the two click targets and decides whether
     * the normal container shows. Any exception is printed and swallowed, leaving the remaining
     * fields as they were. Examples are a holder entry that is not an OuterHolder, or a body that
     * is not a BoundedLinearLayout.
     */
    private void init(Context context, McGroupViewHolder viewHolder) {
        try {
            // The holder stores the OuterHolder under the OUTER message-type value.
            OuterHolder outerHolder = (OuterHolder) viewHolder.getHolder(MicroClassCustomMessage.MessageType.OUTER.getValue());
            timeText = outerHolder.timeText;
            redPoint = outerHolder.redPoint;
            speaker = outerHolder.speaker;
            icon = outerHolder.icon;
            body = outerHolder.body;
            likeIcon = outerHolder.likeIcon;
            likeNo = outerHolder.likeNo;
            resendIcon = outerHolder.resendIcon;
            sendingFailed = outerHolder.sendingFailed;
            // Tags the failed icon with the model being bound. The delayed failure runnable in
            // checkMessageStatus compares this tag by reference to tell whether the row has since
            // been rebound.
            sendingFailed.setTag(messageModel);
            likeContainer = outerHolder.likeContainer;
            messageContainer = outerHolder.messageContainer;
            messageStatusContainer = outerHolder.messageStatusContainer;

            // Example: if screenWidth is 1080 px and 110 dp converts to 330 px, the body is
            // limited to 750 px wide.
            if (screenWidth != 0) {
                ((BoundedLinearLayout) body).setmBoundedWidth(screenWidth - CommonUtil.dpToPx(110));
            }

            // Sets likeNo to the not-liked colour first; setMessageDetail switches it to the
            // primary colour when the model is liked.
            likeNo.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));

            // Both click targets go to onClick, which branches on the view id.
            sendingFailed.setOnClickListener(this);
            likeContainer.setOnClickListener(this);

            // Only the four bubble types make the normal container visible. PPT and any other type
            // leave its visibility unchanged, and OuterHolder.reset hides it.
            switch (MicroClassCustomMessage.MessageType.fromValue(messageModel.getMessageType())) {
                case AUDIO:
                case IMAGE:
                case TEXT:
                case QUESTION:
                    outerHolder.normalMessageContainer.setVisibility(VISIBLE);
                    break;
                case PPT:
                default:
                    break;
            }

            initTimeText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a time header appears above the message. DISPLAY and HIDE are stored
     * decisions. UNDETERMINED asks MicroClassManager, then saves the answer into the model, so
     * later binds of the same message take the DISPLAY or HIDE branch.
     */
    private void initTimeText() {
        boolean needDisplayTime = false;

        MicroClassManager.getInstance().decodeContent(messageModel);

        switch (messageModel.getTimeDisplayState()) {
            case DISPLAY:
                needDisplayTime = true;
                // Received time is in milliseconds and is logged in seconds; for example,
                // 1500000123456 is logged as 1500000123.
                Logger.d("time text, display: " + messageModel.getId() + "/" + (messageModel.getReceivedTime() / 1000));
                break;
            case UNDETERMINED:
                // The area is stored as an int and narrowed to a byte to look up the Area
                // constant.
                needDisplayTime = MicroClassManager.getInstance().needShowTime(
                        MicroClassMessage.Area.fromValue(Byte.valueOf((byte) messageModel.getArea())),
                        messageModel.getReceivedTime());

                Logger.d("time text, undetermined: " + messageModel.getId() + "/" + needDisplayTime + "/" + (messageModel.getReceivedTime() / 1000));

                if (needDisplayTime) {
                    messageModel.setTimeDisplayState(MicroClassMessageModel.TimeDisplayState.DISPLAY);
                } else {
                    messageModel.setTimeDisplayState(MicroClassMessageModel.TimeDisplayState.HIDE);
                }

                // Persists the decision so it does not have to be recomputed when the message is
                // shown again.
                messageModel.save();

                break;
            case HIDE:
                needDisplayTime = false;
                Logger.d("time text, hide: " + messageModel.getId() + "/" + (messageModel.getReceivedTime() / 1000));
                break;
        }

        // The time text is only ever made visible here. A recycled row depends on
        // OuterHolder.reset to hide it again.
        if (needDisplayTime) {
            timeText.setVisibility(VISIBLE);
            timeText.setText(Utils.getMcMessageTimeString(getContext(), TimeUtil.getTimestamp(messageModel.getReceivedTime())));
        }
    }

    /**
     * Main binding call. It returns whether the inner view was added to the body. A message type
     * outside the six handled cases returns false, and no inner view is added to the body.
     */
    public boolean setData(MicroClassMessageModel message, MicroClassInformation information,
                           McGroupViewHolder viewHolder, int screenWidth, IMicroClassMessageAction action) {
        boolean needShow = false;

        this.microClassMessageAction = action;
        this.microClassInformation = information;
        this.messageModel = message;
        // Runs before init. On the first bind the body is still null, so only the field is stored,
        // and init then applies the width limit from it.
        setScreenWidth(screenWidth);

        // The context argument is taken from the view itself.
        init(getContext(), viewHolder);

        switch (MicroClassCustomMessage.MessageType.fromValue(message.getMessageType())) {
            case AUDIO:
                needShow = setAudioData(message, screenWidth, viewHolder);
                break;
            case IMAGE:
                needShow = setImageData(message, screenWidth, viewHolder);
                break;
            case TEXT:
                needShow = setTextData(message, screenWidth, viewHolder);
                break;
            case QUESTION:
                needShow = setQuestionData(message, screenWidth, viewHolder);
                break;
            case PPT:
                needShow = setPptData(message, screenWidth, viewHolder);
                break;
            case REWARD:
                needShow = setRewardData(message, screenWidth, viewHolder);
                break;
            default:
                break;
        }

        return needShow;
    }

    /**
     * A new inner view is created on each bind. Its setData runs before setMessageDetail so that
     * messageView exists when view types are passed through to it. The inner view gets the shared
     * long-press listener and is added to the body only when its setData returns true.
     */
    public boolean setTextData(MicroClassMessageModel message, int screenWidth, McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassTextMessageView textMessageView = new MicroClassTextMessageView(getContext(), null);
        messageView = textMessageView;
        needShow = messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        setMessageDetail(message);

        if (needShow) {
            body.addView(textMessageView);
        }

        return needShow;
    }

    /**
     * Same steps as setTextData, using the image view.
     */
    public boolean setImageData(MicroClassMessageModel message, int screenWidth, McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassImageMessageView microClassMessageView = new MicroClassImageMessageView(getContext(), null);
        messageView = microClassMessageView;

        needShow = messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        setMessageDetail(message);

        if (needShow) {
            body.addView(microClassMessageView);
        }

        return needShow;
    }

    /**
     * Same steps as setTextData, using the audio view. showAudioGif later relies on messageView
     * being of this class.
     */
    public boolean setAudioData(MicroClassMessageModel message, int screenWidth, McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassAudioMessageView microClassMessageView = new MicroClassAudioMessageView(getContext(), null);
        messageView = microClassMessageView;

        needShow = messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        setMessageDetail(message);

        if (needShow) {
            body.addView(microClassMessageView);
        }

        return needShow;
    }

    /**
     * Same steps as setTextData, using the question view.
     */
    public boolean setQuestionData(final MicroClassMessageModel message, int screenWidth, final McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassQuestionMessageView microClassMessageView = new MicroClassQuestionMessageView(getContext(), null);
        messageView = microClassMessageView;
        needShow = messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        setMessageDetail(message);

        if (needShow) {
            body.addView(microClassMessageView);
        }

        return needShow;
    }

    /**
     * Same steps as setTextData, except the host action is passed to the PPT view before its data
     * is set.
     */
    public boolean setPptData(final MicroClassMessageModel message, int screenWidth, final McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassPptMessageView microClassMessageView = new MicroClassPptMessageView(getContext(), null);
        microClassMessageView.setMicroClassMessageAction(microClassMessageAction);
        messageView = microClassMessageView;
        needShow = messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        setMessageDetail(message);

        if (needShow) {
            body.addView(microClassMessageView);
        }

        return needShow;
    }

    /**
     * The result of the inner setData is not used here. Whether the reward row shows is decided by
     * setIsDoc, which is told whether the current user is this class's doctor.
     */
    public boolean setRewardData(final MicroClassMessageModel message, int screenWidth, final McGroupViewHolder viewHolder) {
        boolean needShow;
        MicroClassRewardMessageView microClassMessageView = new MicroClassRewardMessageView(getContext(), null);
        messageView = microClassMessageView;
        messageView.setData(message, screenWidth, viewHolder, innerLongClickListen);
        // Compares the class doctor's user id with the signed-in user's id, using ==.
        boolean isDoc = microClassInformation.getDoctor().getUserId() == UserBusinessManager.getInstance().getUserId();
        needShow = microClassMessageView.setIsDoc(isDoc);
        setMessageDetail(message);

        if (needShow) {
            body.addView(microClassMessageView);
        }

        return needShow;
    }

    /**
     * setMessageDetail overwrites this value from the model on every bind.
     */
    public void setArea(MicroClassMessage.Area area) {
        this.area = area;
    }

    // ========================================================
    // Common Message
    // ========================================================

    private void setMessageDetail(MicroClassMessageModel message) {
        // Fills the parts of the row shared by all types: view type, unread dot, speaker name and
        // avatar, like state and sending status. It must run after the inner view's setData.
        // Exceptions, for example from a missing sender, are printed and swallowed, leaving the
        // later steps undone.
        try {
            this.messageModel = message;

            this.area = MicroClassMessage.Area.fromValue((byte) message.getArea());
            this.messageType = MicroClassCustomMessage.MessageType.fromValue(message.getMessageType());

            boolean hasSetType = false;

            // A SELF view type stored in the model is applied first and remembered. ASSISTANT and
            // other roles then keep it instead of switching to USER, but a DOCTOR sender still
            // overrides it.
            if (message.getViewType() == ViewType.SELF.getValue()) {
                hasSetType = true;
                setViewType(ViewType.SELF);
            }

            // For audio only: an unread message shows the red dot, and a read one hides it.
            if (messageType == MicroClassCustomMessage.MessageType.AUDIO) {
                if (message.isRead()) {
                    showRedPoint(false);
                } else {
                    showRedPoint(true);
                }
            }

            MicroClassCustomMessage mcMessage = message.getContent();
            MicroClassSender sender = mcMessage.getSender();

            String namePrefix = "";

            // The like controls are shown only for a DOCTOR sender in the DOCTOR area. In every
            // other case they keep the hidden state reset() gave them.
            switch (sender.getRole()) {
                case DOCTOR:
                    setViewType(ViewType.DOCTOR);
                    namePrefix = getContext().getString(R.string.feo_mc_expert);
                    if (this.area == MicroClassMessage.Area.DOCTOR) {
                        likeContainer.setVisibility(VISIBLE);
                        likeIcon.setVisibility(VISIBLE);
                        likeNo.setVisibility(VISIBLE);
                    }
                    break;
                case ASSISTANT:
                    if (!hasSetType) {
                        setViewType(ViewType.USER);
                    }
                    namePrefix = getContext().getString(R.string.feo_mc_host);
                    break;
                default:
                    if (!hasSetType) {
                        setViewType(ViewType.USER);
                    }
                    break;
            }

            // The role suffix follows a space, so a sender with no role suffix gets a name ending
            // in a space.
            String name = sender.getNickname() + " " + namePrefix;
            speaker.setText(name);
            BelvatixImageUtils.loadAsRoundImage(getContext(), Utils.getAvatarFullPath(sender.getAvatarAddress()), icon);

            // Uses the like icon's visibility, set just above for doctor messages in the doctor
            // area, to decide whether to load like data.
            if (likeIcon.getVisibility() == VISIBLE) {
                likeCount = message.getLikeCount();

                Logger.d("like count: " + likeCount + "|" + message.getNewUId());

                String likeString = "" + message.getLikeCount();

                likeNo.setText(likeString);

                boolean isLike = message.isLike();

                // Only the liked look is applied here. The not-liked icon and grey colour come
                // from reset() and init.
                if (isLike) {
                    likeIcon.setSelected(true);
                    likeIcon.setImageResource(R.drawable.mc_message_like_selected);
                    likeNo.setTextColor(CommonUtil.getColor(getContext(), R.color.text_primary_color));
                }
            }

            // Runs last so that the view type chosen for the sending status replaces the
            // role-based one set above.
            checkMessageStatus(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the model's sending status onto the status area. A null status leaves everything
     * unchanged. Each branch ends with a setViewType call, so the status view type is the last one
     * applied.
     */
    public void checkMessageStatus(MicroClassMessageModel message) {
        if (message.getMessageSendingStatus() != null) {
            switch (message.getMessageSendingStatus()) {
                case SUCCESS:
                    likeContainer.setVisibility(VISIBLE);
                    messageStatusContainer.setVisibility(GONE);
                    setViewType(ViewType.SEND_SUCCESS);
                    break;
                case SENDING:
                    likeContainer.setVisibility(GONE);
                    messageStatusContainer.setVisibility(VISIBLE);
                    // Records when the sending animation started, so a later FAILED bind on this
                    // instance can keep it visible for at least minGifTime.
                    sendingGifStartTime = System.currentTimeMillis();
                    // While sending, the resend icon serves as the visible indicator; showFailed
                    // hides it again.
                    showResend(true);
                    setViewType(ViewType.SENDING);
                    break;
                case FAILED:
                    // Example: sending bound at 10000 ms and failure at 10500 ms gives a delay of
                    // 10000 + 1200 - 10500 = 700 ms; a failure at 11300 ms shows at once. If no
                    // SENDING bind has set the start time, it is 0 and the failure shows at once.
                    Long currentTime = System.currentTimeMillis();

                    // keep the sending animation for at least minGifTime before showing the failure
                    Logger.d("gif delay time: " + (sendingGifStartTime + minGifTime - currentTime));
                    if (currentTime < (sendingGifStartTime) + minGifTime) {
                        // The Handler is created on the calling thread's looper, so this must run
                        // on the UI thread; the posted Runnable is never removed, but it does
                        // nothing if the row's widgets are bound to another message within the
                        // delay.
                        final MicroClassMessageModel failedMessage = message;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (sendingFailed.getTag() == failedMessage) {
                                    showFailed();
                                }
                            }
                        }, (sendingGifStartTime + minGifTime - currentTime));
                    } else {
                        showFailed();
                    }
                    // The failed view type is set straight away, even when the failure widgets are
                    // shown after the delay.
                    setViewType(ViewType.SEND_FAILED);
                    break;
            }

            messageStatus = message.getMessageSendingStatus();
        }
    }

    public void showResend(boolean show) {
        if (show) {
            resendIcon.setVisibility(VISIBLE);
        } else {
            resendIcon.setVisibility(GONE);
        }
    }

    /**
     * Passes the type to the current inner view. Calling it before a per-type setter has created
     * messageView throws a NullPointerException.
     */
    public void setViewType(ViewType viewType) {
        messageView.setViewType(viewType);
    }

    /**
     * Swaps the sending look for the tappable failed icon and hides the like area. Tapping that
     * icon goes through onClick to the host's resend.
     */
    private void showFailed() {
        setViewType(ViewType.SEND_FAILED);
        likeContainer.setVisibility(GONE);
        messageStatusContainer.setVisibility(VISIBLE);
        showResend(false);
        sendingFailed.setVisibility(VISIBLE);
    }

    public MicroClassMessageModel getMessage() {
        return messageModel;
    }

    public String getViewHolderClass() {
        return OuterHolder.class.getName();
    }

    /**
     * Changes only the local count; onClick updates and saves the model's count separately.
     * Example: a count of 4 plus 1 shows 5.
     */
    public void addLikeCount(int amount) {
        this.likeCount = this.likeCount + amount;
        setLikeCount(this.likeCount);
    }

    /**
     * Replaces the local count and shows it as plain digits.
     */
    public void setLikeCount(int count) {
        this.likeCount = count;
        String countText = count + "";
        likeNo.setText(countText);
    }

    /**
     * Does nothing for non-audio messages. Starting playback also clears the unread dot.
     */
    public void showAudioGif(boolean show) {
        if (messageType != MicroClassCustomMessage.MessageType.AUDIO) {
            return;
        }

        if (show) {
            showRedPoint(false);
        }

        ((MicroClassAudioMessageView) messageView).showVoiceGif(show);
    }

    /**
     * Passed to every inner view's setData. It reads messageModel when the press happens, so it
     * acts on the message currently bound. It always consumes the long press. The delete dialog
     * appears only when the signed-in user is this class's doctor and the sender id equals the
     * user's IM id. Confirming sends a delete for the message's new UId through MicroClassManager.
     */
    private View.OnLongClickListener innerLongClickListen = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MicroClassCustomMessage message = messageModel.getContent();
            MicroClassSender sender = message.getSender();
            String senderId = sender.getUserId();

            if (microClassInformation.getDoctor().getUserId() == UserBusinessManager.getInstance().getUserModel().getUserId() &&
                    senderId != null && senderId.equals(UserBusinessManager.getInstance().getUserModel().getImUserId())) {
                AlertItemDelete alertItemDelete = new AlertItemDelete(getContext(), new Callback() {
                    @Override
                    public void doCallback(Boolean success, Object value) {
                        if (success) {
                            MicroClassManager.getInstance().sendDelete(messageModel.getNewUId());
                        }
                    }
                });
                alertItemDelete.setText(getContext().getString(R.string.feo_mc_delete_message));
                alertItemDelete.show();
            }
            return true;
        }
    };


    /**
     * Ignores quick repeat taps and taps before any message is bound. A like applies only while
     * the icon is not selected. Once applied, the model's like flag re-selects the icon on later
     * binds, so each message takes at most one like from this view.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick() || messageModel == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.microClassMessageLikeContainer) {
            if (!likeIcon.isSelected()) {
                likeIcon.setSelected(true);
                likeIcon.setImageResource(R.drawable.mc_message_like_selected);
                likeNo.setTextColor(CommonUtil.getColor(getContext(), R.color.text_primary_color));

                if (messageModel != null) {
                    // The model is updated and saved before the manager is told, so a rebind shows
                    // the new count even before the server replies.
                    messageModel.setLikeCount(messageModel.getLikeCount() + 1);
                    messageModel.setLike(true);
                    messageModel.save();

                    Logger.d("add count: 1" + "|" + messageModel.getNewUId());
                }

                // Keeps the shown number in step with the model. Example: if the model count goes
                // from 4 to 5 and likeCount was loaded as 4, likeNo now shows 5.
                addLikeCount(1);

                MicroClassManager.getInstance().messageLike(messageModel.getNewUId());
            }
        } else if (id == R.id.mcSendingFailed) {

            // Returns the row to the sending look before calling the host. If no callback is set,
            // only the look changes.
            showResend(true);
            sendingFailed.setVisibility(GONE);

            if (microClassMessageAction != null) {
                microClassMessageAction.resend(messageModel);
            }
        }
    }

    public void showRedPoint(boolean isShow) {
        if (isShow) {
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    public void setMicroClassMessageAction(IMicroClassMessageAction action) {
        this.microClassMessageAction = action;
    }

    /**
     * Integer codes 1 to 3, and fromValue returns SUCCESS for any other code. The Integer argument
     * is unboxed for the comparison, so passing null throws a NullPointerException.
     */
    public enum MessageSendingStatus {
        SUCCESS(1),
        SENDING(2),
        FAILED(3);

        private final int value;

        MessageSendingStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageSendingStatus fromValue(Integer status) {
            for (MessageSendingStatus constant : values()) {
                if (constant.getValue() == status) {
                    return constant;
                }
            }

            return SUCCESS;
        }
    }

    /**
     * Integer codes 1 to 6, also used for the view type stored in the model. fromValue returns
     * USER for any other code, so 7 gives USER. A null argument throws when it is unboxed.
     */
    public enum ViewType {
        DOCTOR(1),
        USER(2),
        SELF(3),
        SEND_FAILED(4),
        SEND_SUCCESS(5),
        SENDING(6);

        private final int value;

        ViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ViewType fromValue(Integer status) {
            for (ViewType constant : values()) {
                if (constant.getValue() == status) {
                    return constant;
                }
            }

            return USER;
        }
    }

    /**
     * Codes 1 and 2. fromValue returns STOP for any other code, and a null argument throws when it
     * is unboxed.
     */
    public enum VoiceMessageStatus {
        PLAYING(1),
        STOP(2);

        private final int value;

        VoiceMessageStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VoiceMessageStatus fromValue(Integer status) {
            for (VoiceMessageStatus constant : values()) {
                if (constant.getValue() == status) {
                    return constant;
                }
            }

            return STOP;
        }
    }

    /**
     * Finds the outer widgets once for each inflated row and restores their defaults when the row
     * is reused. Several bind steps only switch things on, such as the time text, the liked icon
     * and the like controls. A recycled row therefore depends on reset to switch them off.
     */
    public static class OuterHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public TextView timeText;
        public View redPoint;
        public TextView speaker;
        public ImageView icon;
        public ViewGroup body;
        public ViewGroup normalMessageContainer;
        // like
        public ImageView likeIcon;
        public TextView likeNo;
        public ImageView resendIcon;
        public ImageView sendingFailed;
        public ViewGroup likeContainer;
        public ViewGroup messageContainer;
        public ViewGroup messageStatusContainer;

        @Override
        public void init(View view) {
            timeText = (TextView) view.findViewById(R.id.mcMessageTimeText);
            messageContainer = (ViewGroup) view.findViewById(R.id.mcMessageContainer);
            normalMessageContainer = (ViewGroup) view.findViewById(R.id.normalMessageContainer);
            redPoint = view.findViewById(R.id.redPointMessage);
            speaker = (TextView) view.findViewById(R.id.microClassMessageSpeaker);
            icon = (ImageView) view.findViewById(R.id.microClassMessageIcon);
            body = (ViewGroup) view.findViewById(R.id.microClassMessageBody);
            likeIcon = (ImageView) view.findViewById(R.id.microClassMessageLikeIcon);
            likeNo = (TextView) view.findViewById(R.id.microClassMessageLikeNo);
            resendIcon = (ImageView) view.findViewById(R.id.mcResend);
            sendingFailed = (ImageView) view.findViewById(R.id.mcSendingFailed);
            likeContainer = (ViewGroup) view.findViewById(R.id.microClassMessageLikeContainer);
            messageStatusContainer = (ViewGroup) view.findViewById(R.id.microClassMessageSendingStatusContainer);
        }

        @Override
        public void reset() {
            timeText.setVisibility(GONE);
            messageContainer.setOnLongClickListener(null);
            normalMessageContainer.setVisibility(GONE);
            icon.setImageDrawable(null);
            likeNo.setText("0");
            likeNo.setVisibility(GONE);
            likeIcon.setImageResource(R.drawable.mc_message_like);
            likeIcon.setSelected(false);
            likeIcon.setVisibility(GONE);
            sendingFailed.setVisibility(GONE);
            redPoint.setVisibility(GONE);
            resendIcon.setVisibility(GONE);
        }
    }

    // ========================================================
    // RongCloud
    // ========================================================

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public MicroClassCustomMessage.MessageType getMessageType() {
        return messageType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Once widgets are bound, a new width changes the body's limit immediately. Before that, init
     * applies it from the stored field.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;

        if (body != null) {
            ((BoundedLinearLayout) body).setmBoundedWidth(screenWidth - CommonUtil.dpToPx(110));
        }
    }

    /**
     * setMessageDetail overwrites this value from the model on every bind.
     */
    public void setMessageType(MicroClassCustomMessage.MessageType messageType) {
        this.messageType = messageType;
    }
}
