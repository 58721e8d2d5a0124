/*
 * Base fragment for a micro-class chat room. It keeps the shown messages in one list, drops
 * duplicates by id, and drives a pull-to-refresh recycler view through McMessageViewAdapter.
 * Incoming messages pass through handleMessageList or handleMessage. These keep only messages for
 * the class's IM group, append or prepend content messages, and turn like, transfer and delete
 * messages into updates of rows already in the list. Messages the user sends arrive through the
 * ISendMessageListen callbacks, filtered by the subclass's inRightRoom; they are shown at once and
 * later marked as sent or failed. The list is locked by synchronizing on it, because the main
 * thread and a worker handler both touch it; adapter notifications and empty-view changes are
 * posted to the main looper.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.ISendMessageListen;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassVoiceManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage.MessageType;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView.IMicroClassMessageAction;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView.MessageSendingStatus;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView.VoiceMessageStatus;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter.IMcViewHolderFactory;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter.MyViewHolder;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.BelvatixRefreshRecyclerView;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.microclass.DeleteMessageContent;
import cn.belvatix.be.model.microclass.LikeMessageContent;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.TransmitMessageContent;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Also acts as the voice manager's listener, repainting the play state of audio rows. It is the
 * send listener that initView registers and onDestroy removes.
 */
public abstract class BaseChatRoomFragment extends BelvatixFragment implements MicroClassVoiceManager.VoiceManagerListener, ISendMessageListen {
    protected ViewGroup noContentView;
    protected BelvatixRefreshRecyclerView refreshRecyclerView;

    /**
     * Shown messages in display order. The adapter is built with this same list object, so every
     * change happens under synchronized(modelList) and is followed by a posted notify.
     */
    protected final List<MicroClassMessageModel> modelList = new LinkedList<>();
    /**
     * Ids from getNewUId of every message already handled or sent, used to drop duplicates. Ids
     * are never removed here, even when their message is deleted.
     */
    protected HashSet<String> messageIdSet = new HashSet<>();

    protected IMcViewHolderFactory holderFactory;
    protected McMessageViewAdapter messageViewAdapter;
    protected UserModel userModel;
    protected ChatRoomFragmentActionListen chatRoomFragmentActionListen;

    /**
     * Must be set before messages arrive, because handleMessage compares each message's target id
     * with this class's IM server group id.
     */
    protected MicroClassInformation microClassInformation;
    protected String targetId;

    /**
     * Set by the recycler's pull-up status listener. Together with realTimeMode it decides whether
     * a newly appended message jumps the list to its last row.
     */
    protected boolean viewAtBottom;
    protected boolean realTimeMode;

    protected IMicroClassMessageAction action;

    protected long docViewPoint;

    protected int screenWidth;

    protected Handler mainHandler;
    /**
     * Worker handler fetched by name from the shared thread pool in the constructor. Like-count
     * updates run on it, away from the main thread.
     */
    protected LollypopHandler mcWorkHandler;

    protected ArrayList<MicroClassMessageModel> pptModelList = new ArrayList<>();


    public BaseChatRoomFragment() {
        mcWorkHandler = LollypopThreadPool.getInstance().get("MICRO_CLASS");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is reused as it is, so initView and the
        // send-listener registration run only when the layout is freshly inflated.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            return this.view;
        } else {
            this.view = inflater.inflate(getFragmentId(), container, false);
            initView(view);
            return this.view;
        }

    }

    protected abstract int getFragmentId();

    protected abstract int getRefreshViewId();

    protected abstract int getNoContentId();

    /**
     * called when the list is pulled down to refresh
     */
    protected abstract void pullDownRefresh();

    /**
     * called when the list is pulled up to refresh
     */
    protected abstract void pullUpRefresh();

    /**
     * Reads holderFactory, microClassInformation, screenWidth and action once, to build the
     * adapter. Their setters must therefore run before onCreateView, because later calls do not
     * reach the adapter.
     */
    protected void initView(View view) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Paired with removeSendMessageListen in onDestroy; from this point on, send callbacks can
        // arrive.
        MicroClassManager.getInstance().registerSendMessageListen(this);
        noContentView = (ViewGroup) view.findViewById(getNoContentId());
        refreshRecyclerView = (BelvatixRefreshRecyclerView) view.findViewById(getRefreshViewId());
        messageViewAdapter = new McMessageViewAdapter(getContext(), holderFactory, modelList, microClassInformation, screenWidth, action);
        // Mode.BOTH enables both pull directions, and each one is forwarded to the subclass's
        // paging hook.
        refreshRecyclerView.setMode(false, Mode.BOTH, messageViewAdapter, new BelvatixRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh() {
                pullUpRefresh();
            }
        });
        refreshRecyclerView.setViewStatusListener(new BelvatixRefreshRecyclerView.ViewStatusListener() {
            @Override
            public void onViewPullUpCompletely(boolean atBottom) {
                viewAtBottom = atBottom;
            }
        });

        // Returns false so the recycler still handles the touch and scrolls normally. Only on
        // ACTION_UP does it take focus and notify the optional action listener.
        refreshRecyclerView.getPullToRefreshRecyclerView().getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    refreshRecyclerView.requestFocus();

                    if (chatRoomFragmentActionListen != null) {
                        chatRoomFragmentActionListen.onTouch();
                    }
                }
                return false;
            }
        });
    }


    /**
     * Writes through the shared storage under the current userModel, so setUserModel must have
     * been called first.
     */
    protected void setViewPoint(long viewPoint, int classId) {
        MicroClassStorage.getInstance().setViewPoint(getContext(), userModel, viewPoint, classId);
    }

    /**
     * View points are kept per user and per class id, through the shared storage.
     */
    protected long getViewPoint(int classId) {
        return MicroClassStorage.getInstance().getViewPoint(getContext(), userModel, classId);
    }


    /**
     * Posted to the main thread so worker code can call it. The list size is read when the
     * runnable runs, not when it is posted. INVISIBLE, rather than GONE, keeps the recycler's
     * layout space.
     */
    protected void checkNoContent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (modelList.size() > 0) {
                    refreshRecyclerView.setVisibility(View.VISIBLE);
                    noContentView.setVisibility(View.GONE);
                } else {
                    refreshRecyclerView.setVisibility(View.INVISIBLE);
                    noContentView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Any exception thrown by the refresh view is printed and then dropped.
     */
    protected void endRefresh(boolean delay, boolean pullDown) {

        try {
            if (pullDown) {
                refreshRecyclerView.onRefreshCompletePullUp(delay);
            } else {
                refreshRecyclerView.onRefreshCompletePullDown(delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list is ignored. Appended pages end with a full refresh, while prepended pages end
     * with an insert offset so the visible rows stay in place.
     */
    protected void handleMessageList(List<MicroClassMessageModel> modelList, boolean toLastPosition) {
        if (modelList != null) {
            // Each message in a prepended page goes in at index 0, which would invert the page, so
            // the page is reversed first. For example, [a, b, c] becomes [c, b, a]; putting c,
            // then b, then a at the front leaves [a, b, c] ahead of the old rows.
            if (!toLastPosition) {
                modelList = CommonUtil.reverseList(modelList);
            }
            for (MicroClassMessageModel messageModel : modelList) {
                handleMessage(messageModel, false, toLastPosition);
            }
            if (toLastPosition) {
                notifyDataChange();
            } else {
                // The parameter hides the field, so the offset is the size of the incoming page,
                // including any messages that handleMessage skipped.
                notifyDataInserted(modelList.size());
            }
        }
    }

    /**
     * Accepts a message only if its id is new and its target is this class's IM server group;
     * every other message is ignored without notice.
     */
    public void handleMessage(MicroClassMessageModel messageModel, boolean notify, boolean toLastPosition) {
        if (!messageIdSet.contains(messageModel.getNewUId()) &&
                microClassInformation.getMicroClass().getImServerGroupId().equals(messageModel.getTargetId())) {
            // The id is recorded before any decoding, so a message whose handling throws below is
            // never processed again.
            addMessageToSet(messageModel);
            try {
                MicroClassCustomMessage messageContent = messageModel.getContent();
                Logger.d("message received: " + messageContent.toString());
                // Content types become rows. LIKE, TRANSFER and DELETE only act on rows already in
                // the list and are never shown themselves.
                switch (messageContent.getMessageType()) {
                    case TEXT:
                        addView(messageModel, notify, toLastPosition);
                        break;
                    case IMAGE:
                        addView(messageModel, notify, toLastPosition);
                        break;
                    case AUDIO:
                        addView(messageModel, notify, toLastPosition);
                        // Audio rows are also queued in the voice manager, in the same direction
                        // as the list. handleMessageRemove takes them out again.
                        MicroClassManager.getInstance().getVoiceManager().addModel(messageModel, false, toLastPosition);
                        break;
                    case PPT:
                        addView(messageModel, notify, toLastPosition);
                        break;
                    case REWARD:
                        addView(messageModel, notify, toLastPosition);
                        break;
                    case QUESTION:
                        addView(messageModel, notify, toLastPosition);
                        break;
                    case LIKE:
                        // decodeContent's result is cast to the type expected for each control
                        // message. A mismatch throws, and the catch below swallows it.
                        LikeMessageContent likeMessageContent = (LikeMessageContent) MicroClassManager.getInstance().decodeContent(messageModel);
                        final String messageId = likeMessageContent.getOriginMessageId();
                        addMessageLikeCount(messageId);
                        break;
                    case TRANSFER:
                        TransmitMessageContent transmitMessageContent = (TransmitMessageContent) MicroClassManager.getInstance().decodeContent(messageModel);
                        notifyTransferMessage(transmitMessageContent);
                        break;
                    case DELETE:
                        DeleteMessageContent deleteMessageContent = (DeleteMessageContent) MicroClassManager.getInstance().decodeContent(messageModel);
                        deleteMessageById(deleteMessageContent.getOriginMessageId());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void deleteMessageById(String messageId) {
        Logger.d("delete message: " + messageId);
        // The id set is checked here on the caller's thread, and again when the posted runnable
        // runs.
        if (!TextUtils.isEmpty(messageId) && messageIdSet.contains(messageId)) {
            deleteMessage(modelList, messageIdSet, messageId);
        }
    }

    /**
     * Runs on the main thread. It finds the first row whose id matches, removes it, releases its
     * audio state, and refreshes the empty view and the adapter. It then deletes the stored copy
     * under the user's own member id. The id stays in messageIdSet, so a copy of the same message
     * delivered again is still ignored.
     */
    protected void deleteMessage(final List<MicroClassMessageModel> modelList, final HashSet<String> messageIdSet,
                                 final String messageId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageIdSet.contains(messageId)) {
                    synchronized (modelList) {
                        MicroClassMessageModel model = null;
                        for (MicroClassMessageModel messageModel : modelList) {
                            if (!TextUtils.isEmpty(messageModel.getNewUId()) && messageModel.getNewUId().equals(messageId)) {
                                model = messageModel;
                                break;
                            }
                        }
                        if (model != null) {
                            modelList.remove(model);
                            handleMessageRemove(model);
                            checkNoContent();
                            notifyDataChange();
                            MicroClassStorage.getInstance().deleteMessage(userModel.getSelfMemberId(), messageId);
                        }
                    }
                }
            }
        });
    }


    /**
     * Refreshes the whole adapter, then asks the refresh view to offset by count rows so prepended
     * rows do not push the current view. Any exception is printed and dropped.
     */
    protected void notifyDataInserted(final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    messageViewAdapter.notifyDataSetChanged();
                    refreshRecyclerView.afterInsertItemOffset(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void notifyDataChange() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                messageViewAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * MessageType.fromValue maps the model's stored int type; only AUDIO needs extra cleanup.
     */
    protected void handleMessageRemove(MicroClassMessageModel messageModel) {
        MessageType messageType = MessageType.fromValue(messageModel.getMessageType());
        switch (messageType) {
            case AUDIO:
                MicroClassManager.getInstance().getVoiceManager().removeModel(messageModel);
                break;
        }
    }


    /**
     * Only shows a toast, and only when the transfer is addressed to the current IM user and the
     * new message id already exists in the list. It scans the whole list and changes no row.
     */
    protected void notifyTransferMessage(TransmitMessageContent transmitMessageContent) {
        Logger.d("transfer message: " + transmitMessageContent.getNewMessageId()
                + "user id: " + transmitMessageContent.getEncodedUserId());
        if (!transmitMessageContent.getEncodedUserId()
                .equals(UserBusinessManager.getInstance().getUserModel().getImUserId())) {
            Logger.d("transmit userId doesn't match, local user id: "
                    + UserBusinessManager.getInstance().getUserModel().getImUserId());
        } else {
            Logger.d("transmit userId matches");
            MicroClassMessageModel localMessage = null;
            synchronized (modelList) {
                for (MicroClassMessageModel messageModel : modelList) {
                    if (messageModel.getNewUId().equals(transmitMessageContent.getNewMessageId())) {
                        localMessage = messageModel;
                    }
                }
            }
            if (localMessage != null) {
                Toast.makeText(getContext(), getString(R.string.feo_mc_transfer_message_notification), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void addMessageLikeCount(final String messageId) {
        Logger.d("add like count: " + messageId);
        // Runs on the MICRO_CLASS worker. Under the list lock it increments and saves the first
        // matching model, then posts a main-thread update for that model's row, which is applied
        // only if the row is visible at that moment.
        mcWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageIdSet.contains(messageId)) {
                    synchronized (modelList) {
                        for (final MicroClassMessageModel model : modelList) {
                            if (model.getNewUId().equals(messageId)) {
                                model.setLikeCount(model.getLikeCount() + 1);
                                model.save();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MicroClassMessageView messageView = getVisibleView(model);
                                        if (messageView != null) {
                                            messageView.addLikeCount(1);
                                        }
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a locally sent message right away; status messages are not shown. The row is appended
     * with notify, so the list refresh is already posted before the delayed scroll.
     */
    public void onSendMessage(MicroClassMessageModel messageModel) {
        if (!messageIdSet.contains(messageModel.getNewUId())) {
            if (!messageModel.isStatusMessage()) {
                addView(messageModel, true, true);
                scrollToBottom();
                addMessageToSet(messageModel);
            }
        }
    }

    /**
     * Because of the 20 ms delay, this runs after the notifyDataChange that addView already
     * posted, so the adapter holds the new row when it scrolls. The target position is read when
     * the runnable runs.
     */
    public void scrollToBottom() {
        if (modelList.size() > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshRecyclerView.getPullToRefreshRecyclerView().getRefreshableView()
                            .scrollToPosition(modelList.size());
                }
            }, 20);
        }
    }

    /**
     * Inserts at the end or the front under the list lock. With notify set, it posts a refresh
     * and, for appends, jumps to the last row only when realTimeMode is on and the view was last
     * seen at the bottom. It returns null.
     */
    protected MicroClassMessageView addView(MicroClassMessageModel messageModel, boolean notify, boolean addToLast) {
        synchronized (modelList) {
            if (addToLast) {
                modelList.add(messageModel);
            } else {
                modelList.add(0, messageModel);
            }
        }
        checkNoContent();
        if (notify) {
            notifyDataChange();
            if (addToLast) {
                //scroll to bottom
                if (realTimeMode && viewAtBottom) {
                    refreshRecyclerView.setSelection(modelList.size() - 1);
                }
            }
        }
        return null;

    }

    /**
     * A null model is ignored, and a duplicate id simply stays in the set once.
     */
    protected void addMessageToSet(MicroClassMessageModel messageModel) {
        if (messageModel != null) {
            messageIdSet.add(messageModel.getNewUId());
        }
    }


    /**
     * Returns null when no row is visible or any lookup step fails.
     */
    protected MicroClassMessageView getFirstVisibleView() {
        MicroClassMessageView micMessageView = null;
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) refreshRecyclerView.getLayoutManager();
            int firstVisPos = layoutManager.findFirstVisibleItemPosition();
            micMessageView = getViewAtPos(firstVisPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return micMessageView;
    }


    /**
     * Scans only the laid-out visible positions and compares models with equals. Any exception
     * ends the search with null, so a message that is off screen never gets a view here.
     */
    protected MicroClassMessageView getVisibleView(MicroClassMessageModel microClassMessageModel) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) refreshRecyclerView.getLayoutManager();
            int firstVisPos = layoutManager.findFirstVisibleItemPosition();
            int lastVisPos = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisPos; i <= lastVisPos; i++) {
                MicroClassMessageView messageView = getViewAtPos(i);
                if (messageView.getMessage().equals(microClassMessageModel)) {
                    return messageView;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an adapter position to its holder's message view. A position that is not laid out, or
     * any other failure, gives null.
     */
    protected MicroClassMessageView getViewAtPos(int pos) {
        MicroClassMessageView messageView = null;
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) refreshRecyclerView.getLayoutManager();
            View view = layoutManager.findViewByPosition(pos);
            MyViewHolder myViewHolder = (MyViewHolder) refreshRecyclerView.getPullToRefreshRecyclerView().getRefreshableView().getChildViewHolder(view);
            messageView = myViewHolder.messageView;
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return messageView;
    }


    /**
     * destroy the fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, so no send callbacks reach this fragment after
        // it is destroyed.
        MicroClassManager.getInstance().removeSendMessageListen(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * initialize the first page
     */
    public abstract void initFirstPage(Callback callback);


    @Override
    public void changeVoicePlayStatus(MicroClassMessageModel micClassMessageModel, VoiceMessageStatus status) {
        // Only a visible row is repainted. PLAYING shows the audio animation, and every other
        // status hides it.
        MicroClassMessageView messageView = getVisibleView(micClassMessageModel);
        if (messageView != null) {
            if (status == VoiceMessageStatus.PLAYING) {
                messageView.showAudioGif(true);
            } else {
                messageView.showAudioGif(false);
            }
        }
    }

    public void setChatRoomFragmentActionListen(ChatRoomFragmentActionListen chatRoomFragmentAction) {
        this.chatRoomFragmentActionListen = chatRoomFragmentAction;
    }

    public void setHolderFactory(IMcViewHolderFactory holderFactory) {
        this.holderFactory = holderFactory;
    }

    public void setMicroClassInformation(MicroClassInformation microClassInformation) {
        this.microClassInformation = microClassInformation;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setAction(IMicroClassMessageAction action) {
        this.action = action;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }


    @Override
    public void onStart(final MicroClassMessageModel messageModel) {
        // A send has started. The message is shown only if the subclass accepts it as belonging to
        // this room.
        if (inRightRoom(messageModel)) {
            onSendMessage(messageModel);
        }

    }

    @Override
    public void onSuccess(final MicroClassMessageModel messageModel) {
        // On success a content message is recorded and marked SUCCESS. A successful DELETE status
        // message is instead passed to deleteMessage, which removes the target row through
        // handleMessage on the main thread.
        if (inRightRoom(messageModel)) {
            if (!messageModel.isStatusMessage()) {
                addMessageToSet(messageModel);
                changeMessageStatus(messageModel, MessageSendingStatus.SUCCESS);
            } else {
                if (messageModel.getMessageType() == MessageType.DELETE.getValue()) {
                    deleteMessage(messageModel, true);
                }
            }
        }

    }


    @Override
    public void onError(MicroClassMessageModel messageModel) {
        // changeMessageStatus skips status messages, so a failed DELETE only produces the
        // delete-failed toast, and the row stays.
        if (inRightRoom(messageModel)) {
            changeMessageStatus(messageModel, MessageSendingStatus.FAILED);
            if (messageModel.getMessageType() == MessageType.DELETE.getValue()) {
                deleteMessage(messageModel, false);
            }
        }

    }

    /**
     * judge whether a message is the same room as current chatroom
     * @param messageModel the message which users want to judge
     * @return TRUE or FALSE
     */
    protected abstract boolean inRightRoom(MicroClassMessageModel messageModel);

    /**
     * Checks getActivity and isAdded before getString, which needs an attached fragment. On
     * success, handleMessage's DELETE branch removes the original row, but only if the delete
     * message's own id is not yet in messageIdSet and its target is this group.
     */
    private void deleteMessage(final MicroClassMessageModel model, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    String toastText;
                    if (success) {
                        toastText = getString(R.string.feo_mc_delete_success);
                        handleMessage(model, true, true);
                    } else {
                        toastText = getString(R.string.feo_mc_delete_failed);
                    }
                    Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Status messages are skipped. The new status is set, a refresh is posted and the model is
     * saved; the failure toast appears only while the fragment is attached.
     */
    private void changeMessageStatus(MicroClassMessageModel messageModel, MessageSendingStatus status) {
        if (!messageModel.isStatusMessage()) {
            messageModel.setMessageSendingStatus(status);
            notifyDataChange();

            messageModel.save();
            if (status == MessageSendingStatus.FAILED) {
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.send_failed_hint_text), Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    /**
     * Lets the host react when the user lifts a finger on the message list.
     */
    public interface ChatRoomFragmentActionListen {
        void onTouch();
    }

}
