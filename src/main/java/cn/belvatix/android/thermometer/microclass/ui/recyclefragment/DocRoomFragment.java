/*
 * Shows the document-area messages of a micro class from local storage, resuming at a saved view
 * point. initFirstPage reads the view point for the class id and syncs server history from that
 * point up to now into storage, followed by a sync of deletions. It then collects every stored PPT
 * message and loads a downward page from the view point. Later pages are read locally, anchored on
 * the top item when pulling down and on lastLocalModel when pulling up. PPT messages keep a
 * 1-based index in pptModelList order, which is renumbered on removal; tapping one opens a photo
 * viewer over all PPT images. onDestroy saves the received time of the first visible message minus
 * one as the new view point.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import android.content.Intent;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.IViewPhotoCallback;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassPhotoViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.PptMessageContent;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DocRoomFragment extends BaseChatRoomFragment implements IViewPhotoCallback {


    @Override
    protected int getFragmentId() {
        return R.layout.fragment_live_room;
    }

    @Override
    protected int getNoContentId() {
        return R.id.docRoomNoContent;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.docRoomRefreshView;
    }

    @Override
    protected void pullDownRefresh() {
        // Pull-down reads the page above the topmost item from local storage and never contacts
        // the server.
        refreshDocRoomFromLocal(Constants.HISTORY_MESSAGE_PER_PAGE, false);
    }

    @Override
    protected void pullUpRefresh() {
        refreshDocRoomFromLocal(Constants.HISTORY_MESSAGE_PER_PAGE, true);
    }

    @Override
    protected boolean inRightRoom(MicroClassMessageModel messageModel) {
        return messageModel.getArea() == MicroClassMessage.Area.DOCTOR.getValue();
    }

    @Override
    public void initFirstPage(final Callback cb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MicroClassManager.getInstance().getVoiceManager().registerVoiceManagerListener(DocRoomFragment.this);
                // Reads the view point that onDestroy stores under this class id.
                docViewPoint = getViewPoint(microClassInformation.getMicroClass().getId());
                // Seeding lastLocalModel with the view point gives pull-up a valid anchor before
                // any downward page has been loaded.
                lastLocalModel = new MicroClassMessageModel();
                lastLocalModel.setReceivedTime(docViewPoint);
                Logger.d("view point get: " + docViewPoint);
                // Only the span from the view point up to now is synced, with both ends converted
                // to timestamps.
                syncHistoricData(TimeUtil.getTimestamp(docViewPoint), TimeUtil.getTimestamp(System.currentTimeMillis()), new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object object) {
                        // PPT collection runs after the sync so that synced PPT messages are
                        // numbered as well.
                        initPptImage();
                        refreshDocRoomFromLocal(Constants.HISTORY_MESSAGE_PER_PAGE, true);
                        checkNoContent();
                        refreshRecyclerView.setReady();
                        if (cb != null) {
                            cb.doCallback(true, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 设置观看点
        if (microClassInformation != null) {
            // With no visible message getCurViewPoint returns 0, so -1 is saved; a first visible
            // message received at 5000 saves 4999.
            setViewPoint(getCurViewPoint() - 1, microClassInformation.getMicroClass().getId());
        }
    }

    /**
     * 获取当前观看点
     */
    private long getCurViewPoint() {
        // The result stays 0 when there is no visible view or the view holds no model.
        long viewPoint = 0;
        MicroClassMessageView messageView = getFirstVisibleView();
        if (messageView == null) {
            Logger.d("view point messageView null");
        } else {
            MicroClassMessageModel messageModel = messageView.getMessage();
            if (messageModel != null) {
                Logger.d("view point set: " + messageModel.getReceivedTime());
                viewPoint = messageModel.getReceivedTime();
            } else {
                Logger.d("view point messageModel null");
            }
        }
        return viewPoint;
    }

    /**
     * 通过微课堂Id从服务器获取历史数据并添加到本地
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param cb        回调
     */
    private void syncHistoricData(int startTime, int endTime, final Callback cb) {
        // On success the delete sync runs next and receives cb, so the caller learns the result
        // only after both steps; on failure cb gets the first result directly.
        MicroClassManager.getInstance().syncHistoricDataWithServer(getContext(), microClassInformation, startTime, endTime, microClassInformation.getMicroClass().getId(), userModel, MicroClassMessage.Area.DOCTOR.getValue(), new Callback() {
            @Override
            public void doCallback(Boolean result, Object object) {
                if (result) {
                    MicroClassManager.getInstance().syncDeleteMessage(getContext(), microClassInformation, cb);
                } else {
                    if (cb != null) {
                        cb.doCallback(result, object);
                    }
                }
            }
        });
    }

    /**
     * Last item of the most recent downward page, used as the anchor for the next pull-up.
     */
    private MicroClassMessageModel lastLocalModel;

    private boolean refreshDocRoomFromLocal(int pageCount, boolean down) {
        long timestamp = 0;
        // With an empty list the view point is the anchor in both directions.
        if (modelList.size() == 0) {
            // 刚打开注入初始值
            timestamp = docViewPoint;
        } else if (down) {
            // 上拉刷新
            timestamp = lastLocalModel.getReceivedTime();
        } else {
            // 下拉刷新
            timestamp = modelList.get(0).getReceivedTime();
        }
        // This local variable shadows the field modelList, so from here on the name refers to the
        // page just read.
        List<MicroClassMessageModel> modelList = MicroClassStorage.getInstance().getLocalMessage(timestamp, pageCount, down, targetId, userModel.getSelfMemberId(),
                MicroClassMessage.Area.DOCTOR);
        // An empty page closes history in the requested direction.
        if (modelList.size() == 0) {
            Logger.d("end get history doctor: " + down);
            endGettingHistoryMessage(down);
            return  false;
        } else {
            if (!down) {
                // An upward page is reversed before it is prepended, while a downward page keeps
                // its order and its last element becomes the pull-up anchor.
                modelList = CommonUtil.reverseList(modelList);
            } else {
                lastLocalModel = modelList.get(modelList.size() - 1);
            }
            handleMessageList(modelList, down);
            // A short page, for example 7 messages when HISTORY_MESSAGE_PER_PAGE is 20, closes
            // history; a full page leaves paging open. The check uses the constant rather than
            // pageCount.
            if (modelList.size() < Constants.HISTORY_MESSAGE_PER_PAGE) {
                endGettingHistoryMessage(down);
            } else {
                endRefresh(false, down);
            }
            return true;
        }
    }

    /**
     * Same as the discussion room, but auto-clear is enabled for the document area.
     */
    protected void endGettingHistoryMessage(boolean down) {
        Logger.d("end get history message doc:　" + down);
        endRefresh(true, down);
        if (down) {
            realTimeMode = true;
            MicroClassManager.getInstance().getMessageManager().setEnableAutoClear(MicroClassMessage.Area.DOCTOR, true);
        }
    }

    private void initPptImage() {
        // Every stored PPT message is appended in the order storage returns them.
        List<MicroClassMessageModel> pptModelList = MicroClassStorage.getInstance().getAllMessage(MicroClassCustomMessage.MessageType.PPT.getValue(), targetId, userModel.getSelfMemberId(), MicroClassMessage.Area.DOCTOR);
        if (pptModelList != null && pptModelList.size() != 0) {
            for (MicroClassMessageModel messageModel : pptModelList) {
                addPptImage(messageModel, true);
            }
        }
    }

    /**
     * A model already in the list, as judged by contains, is skipped, and nothing is added when
     * addToLast is false. The index is the size after the append, so the first PPT gets 1.
     */
    private void addPptImage(MicroClassMessageModel messageModel, boolean addToLast) {
        if (!pptModelList.contains(messageModel)) {
            if (addToLast) {
                pptModelList.add(messageModel);
                messageModel.setLocalPptIndex(pptModelList.size());
            }
        }
    }

    /**
     * 显示ppt移除后对应下标改变
     */
    private void sortPptModels() {
        // Renumbers from each model's position, so removing the second of three PPTs moves the
        // third from 3 to 2.
        for (MicroClassMessageModel messageModel : pptModelList) {
            messageModel.setLocalPptIndex(pptModelList.indexOf(messageModel) + 1);
        }
    }

    @Override
    protected void handleMessageRemove(MicroClassMessageModel messageModel) {
        // The base removal runs first, then the PPT list is updated.
        super.handleMessageRemove(messageModel);
        // Only PPT messages need extra handling; every other type leaves the list unchanged.
        switch (MicroClassCustomMessage.MessageType.fromValue(messageModel.getMessageType())) {
            case PPT:
                if (pptModelList.contains(messageModel)) {
                    pptModelList.remove(messageModel);
                    sortPptModels();
                }
                break;
        }
    }

    @Override
    protected MicroClassMessageView addView(MicroClassMessageModel messageModel, boolean notify, boolean addToLast) {
        // PPT messages are registered in pptModelList before the base class adds their view.
        if (messageModel.getMessageType() == MicroClassCustomMessage.MessageType.PPT.getValue()) {
            addPptImage(messageModel, addToLast);
        }
        return super.addView(messageModel, notify, addToLast);
    }

    /**
     * 点击展示PPT
     */
    @Override
    public void viewPhoto(MicroClassMessageModel messageModel) {
        // Only PPTs in the list open the viewer, and the start index is the 0-based list position
        // while localPptIndex is 1-based.
        if (pptModelList.contains(messageModel)) {
            Intent intent = new Intent(getActivity(), MicroClassPhotoViewActivity.class);
            MicroClassPhotoViewActivity.ViewSetting viewSetting = new MicroClassPhotoViewActivity.ViewSetting(getString(R.string.feo_mc_view_ppt_title), getFullUrls(), pptModelList.indexOf(messageModel), "", true);
            // The settings reach the photo activity as JSON under the key VIEW_SETTING.
            intent.putExtra("VIEW_SETTING", GsonUtil.getGson().toJson(viewSetting));
            startActivity(intent);
        }
    }

    /**
     * The URLs follow pptModelList order, so the start index passed to the viewer points at the
     * tapped image.
     */
    private List<String> getFullUrls() {
        List<String> pptList = new ArrayList<>();
        for (MicroClassMessageModel messageModel: pptModelList) {
            // The cast expects decodeContent to return a PptMessageContent for every model in this
            // list.
            PptMessageContent pptMessageContent = (PptMessageContent) MicroClassManager.getInstance().decodeContent(messageModel);
            pptList.add(Utils.getImageFullPath(pptMessageContent.getUrl()));
        }
        return pptList;
    }

}
