/*
 * Shows the discussion-area messages of a micro class, fetching them page by page from the server
 * through MicroClassManager. initFirstPage posts work to mainHandler, registers this fragment as a
 * voice listener, loads the newest page, then checks for empty content, closes history loading
 * downward, marks the refresh view ready and reports true. Pulling down fetches the page before
 * the topmost loaded message, while pulling up loads nothing and just closes the refresh. Closing
 * history downward turns on realTimeMode and enables auto-clear for the discussion area.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 互动课堂，微课堂分为课堂（文档）和互动课堂
 */

public class ChatRoomFragment extends BaseChatRoomFragment {

    @Override
    protected int getFragmentId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    protected int getNoContentId() {
        return R.id.chatRoomNoContent;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.chatRoomRefreshView;
    }

    @Override
    protected void pullDownRefresh() {
        // The callback is empty because getUserHistoricMessage applies the results and ends the
        // refresh itself.
        getUserHistoricMessage(new Callback() {
            @Override
            public void doCallback(Boolean result, Object object) {

            }
        });
    }

    @Override
    protected void pullUpRefresh() {
        // Uses the same first argument that a fetch returning no messages uses, so the bottom is
        // treated as exhausted straight away.
        endRefresh(true, true);
    }

    @Override
    protected boolean inRightRoom(MicroClassMessageModel messageModel) {
        // Only discussion-area messages belong in this room.
        return messageModel.getArea() == MicroClassMessage.Area.DISCUSS.getValue();
    }

    @Override
    public void initFirstPage(final Callback cb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registration runs inside the posted runnable, before the first fetch is started.
                MicroClassManager.getInstance().getVoiceManager().registerVoiceManagerListener(ChatRoomFragment.this);
                getUserHistoricMessage(new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object object) {
                        checkNoContent();
                        // Passing true for the downward direction is what switches the fragment
                        // into real-time mode.
                        endGettingHistoryMessage(true);
                        refreshRecyclerView.setReady();
                        if (cb != null) {
                            cb.doCallback(true, null);
                        }
                    }
                });
            }
        });
    }

    protected void endGettingHistoryMessage(boolean down) {
        Logger.d("end get history message user:　" + down);
        endRefresh(true, down);
        if (down) {
            // Only the downward end switches to real-time mode, because new messages join at the
            // bottom of the list.
            realTimeMode = true;
            MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DISCUSS, true);
        }
    }

    /**
     * 获取用户互动消息
     */
    private void getUserHistoricMessage(final Callback cb) {
        // The anchor is 0 when nothing is loaded yet, otherwise the received time of the top item,
        // since older pages are inserted at index 0.
        long time = 0;
        if (modelList.size() != 0) {
            time = modelList.get(0).getReceivedTime();
        }
        // The anchor time is converted with TimeUtil.getTimestamp and sent with a page size of
        // HISTORY_MESSAGE_PER_PAGE and the discussion area value.
        MicroClassManager.getInstance().getHistoricMessageList(ChatRoomFragment.this.getContext(), microClassInformation.getMicroClass().getId(),
                userModel.getUserId(), 0, TimeUtil.getTimestamp(time), Constants.HISTORY_MESSAGE_PER_PAGE, MicroClassMessage.Area.DISCUSS.getValue(), false, new Callback() {

                    @Override
                    public void doCallback(Boolean result, Object object) {
                        if (result) {
                            List<MicroClassMessage> microClassMessageList = ((List<MicroClassMessage>) object);
                            // A null or empty page ends the refresh with the same flag that
                            // pullUpRefresh uses and reports false to the caller.
                            if (microClassMessageList == null || microClassMessageList.size() == 0) {
                                Logger.d("no user historic message received");
                                endRefresh(true, false);
                                if (cb != null) {
                                    cb.doCallback(false, null);
                                }
                            } else {
                                // The page is reversed before conversion and then handed to
                                // handleMessageList with false, so it is added in front of the
                                // existing items.
                                microClassMessageList = CommonUtil.reverseList(microClassMessageList);
                                Logger.d("received messages: " + microClassMessageList.size());
                                List<MicroClassMessageModel> messageList =
                                        MicroClassManager.getInstance().convertMessage(microClassMessageList, UserBusinessManager.getInstance().getUserModel(), microClassInformation);
                                handleMessageList(messageList, false);
                                endRefresh(false, false);
                                if (cb != null) {
                                    cb.doCallback(true, null);
                                }
                            }
                        } else {
                            // A failed request ends the refresh without the exhausted flag, so the
                            // user can pull again.
                            endRefresh(false, false);
                            if (cb != null) {
                                cb.doCallback(false, null);
                            }
                        }
                    }
                });
    }

}
