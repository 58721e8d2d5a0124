/*
 * Maps one chat message to a row of an ActiveAndroid table, adding local state such as likes, read
 * flag, download status and sending status to the fields copied from an IM Message. Enum-valued
 * state is kept in int columns and converted on each get and set. The payload is kept as the Gson
 * JSON of a MicroClassCustomMessage and parsed again on every getContent call. Fields without
 * @Column live only in memory and read as their defaults on a loaded row.
 * MicroClassMessageModelDao selects rows by conversation, family member, area and newUId.
 */
package cn.belvatix.android.thermometer.microclass.storage;

import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.GsonUtil;

import io.rong.imlib.model.Message;

import java.io.File;

@Table(name = "MicroClassMessageModel")
public class MicroClassMessageModel extends Model {
    public enum TimeDisplayState {
        UNDETERMINED(0),        //未确定
        DISPLAY(1),            //要显示
        HIDE(2);            //要隐藏

        private final int value;

        TimeDisplayState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * An unknown code maps to UNDETERMINED, which is also what a never-set column (0) reads
         * as.
         */
        public static TimeDisplayState fromValue(Integer value) {
            for (TimeDisplayState type : TimeDisplayState.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return TimeDisplayState.UNDETERMINED;
        }
    }


    public enum DownloadState {
        DOWNLOADED(1),            //已下载
        UN_DOWNLOADED(2),        //未下载
        IS_DOWNLOADING(3);        //正在下载

        private final int value;

        DownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * There is no code 0, so a model whose downloadState was never set reads as UN_DOWNLOADED
         * through this fallback.
         */
        public static DownloadState fromValue(Integer value) {
            for (DownloadState state : DownloadState.values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            return DownloadState.UN_DOWNLOADED;
        }
    }

    //控制时间戳的是否绘制
    @Column(name = "timeDisplayState")
    private int timeDisplayState;

    //会话id
    @Column(name = "targetId")
    private String targetId;

    //消息id
    @Column(name = "messageId")
    private int messageId;

    //消息序列id
    @Column(name = "newUId", onUniqueConflicts = Column.ConflictAction.FAIL, uniqueGroups = {"group1"})
    private String newUId;

    //发送者id
    @Column(name = "senderUserId")
    private String senderUserId;

    //消息接受时间
    @Column(name = "receivedTime")
    private long receivedTime;

    //消息内容
    @Column(name = "content")
    private String content;

    //扩展信息
    @Column(name = "extra")
    private String extra;

    //点赞
    @Column(name = "likeCount")
    private int likeCount;

    //自己是否点赞
    @Column(name = "like")
    private boolean like;

    @Column(name = "read")
    private boolean read;

    @Column(name = "viewType")
    private int viewType;

    /**
     * newUId and familyMemberId form unique group "group1" with FAIL. Saving a second row with the
     * same pair therefore fails rather than replacing the first.
     */
    @Column(name = "familyMemberId", onUniqueConflicts = Column.ConflictAction.FAIL, uniqueGroups = {"group1"})
    private int familyMemberId;

    //MicroClassMessage.Area
    @Column(name = "area")
    private int area;

    //MicroClassMessageView.MessageSendingStatus
    @Column(name = "messageSendingStatus")
    private int messageSendingStatus;

    /**
     * Not a column: it is null on a loaded row until set again.
     */
    private MicroClassMessageView.VoiceMessageStatus voiceMessageStatus;

    //发送语音时保存录音后的缓存地址
    private File voiceFile;

    //保存接收的音频文件的path
    @Column(name = "voiceFilePath")
    private String voiceFilePath;

    //DownloadState
    @Column(name = "downloadState")
    private int downloadState;


    //用于重新发送的地址
    @Column(name = "audioCache")
    private String audioCache;


    /**
     * Raw MessageType code. The Message constructor stores it already normalized, so a code with
     * no constant arrives as DEFAULT's 0.
     */
    @Column(name = "messageType")
    private int messageType;

    @Column(name = "myUId")
    private String myUId;


    //自己发出的消息重新发送的次数
    private int sendFailedRetryTimes;

    //是否上传成功
    @Column(name = "hasUpload")
    private boolean hasUpload;

    //是否是状态提示
    private boolean statusMessage;

    /**
     * Not a column, so it is 0 on every loaded row.
     */
    private int localPptIndex;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public MicroClassCustomMessage getContent() {
        // Parses the stored JSON on every call and returns a new object, so edits to it are kept
        // only if passed back to setContent and saved. Gson returns null here when content was
        // never set.
        return GsonUtil.getGson().fromJson(this.content, MicroClassCustomMessage.class);
    }

    public void setContent(MicroClassCustomMessage messageContent) {
        // Uses the same Gson form as encode, which is the form getContent parses back.
        this.content = GsonUtil.getGson().toJson(messageContent);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public MicroClassMessageModel() {
        super();
    }

    /**
     * Copies the identity fields from the IM message. familyMemberId and all local flags stay at
     * their defaults here. familyMemberId is half of the unique key, so the caller has to set it
     * before saving.
     */
    public MicroClassMessageModel(Message m) {
        super();
        this.targetId = m.getTargetId();
        this.messageId = m.getMessageId();
        this.senderUserId = m.getSenderUserId();
        this.receivedTime = m.getReceivedTime();
        // Serializes the content whatever its class, but getContent always parses it back as
        // MicroClassCustomMessage.
        this.content = GsonUtil.getGson().toJson(m.getContent());
        this.extra = m.getExtra();
        this.newUId = m.getUId();

        // Only a MicroClassCustomMessage payload sets messageType and area; for any other content
        // both stay 0.
        if (m.getContent() instanceof MicroClassCustomMessage) {
            MicroClassCustomMessage messageContent = (MicroClassCustomMessage) m.getContent();
            // Goes through getMessageType, so a raw code with no constant, such as 9, is stored as
            // 0.
            setMessageType(messageContent.getMessageType().getValue());
            // Without a sender, area stays 0.
            if (messageContent.getSender() != null)
                setArea(messageContent.getSender().getArea().getValue());
        }
    }

    public String getNewUId() {
        return newUId;
    }

    public void setNewUId(String newUId) {
        this.newUId = newUId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }


    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }


    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getArea() {
        return area;
    }


    public void setArea(int area) {
        this.area = area;
    }

    public String getAudioCache() {
        return audioCache;
    }

    public void setAudioCache(String audioCache) {
        this.audioCache = audioCache;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public MicroClassMessageView.MessageSendingStatus getMessageSendingStatus() {
        // The column defaults to 0 when no status was ever set.
        return MicroClassMessageView.MessageSendingStatus.fromValue(messageSendingStatus);
    }

    public void setMessageSendingStatus(MicroClassMessageView.MessageSendingStatus messageSendingStatus) {
        // A null status throws here; setDownloadState and setTimeDisplayState behave the same way.
        this.messageSendingStatus = messageSendingStatus.getValue();
    }

    public MicroClassMessageView.VoiceMessageStatus getVoiceMessageStatus() {
        return voiceMessageStatus;
    }

    public void setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus voiceMessageStatus) {
        this.voiceMessageStatus = voiceMessageStatus;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    /**
     * Not a column, so this is null on any loaded row; voiceFilePath is the stored path.
     */
    public File getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(File voiceFile) {
        this.voiceFile = voiceFile;
    }

    public DownloadState getDownloadState() {
        // Example: a new row holds 0, which matches no constant, so this returns UN_DOWNLOADED.
        return DownloadState.fromValue(this.downloadState);
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState.getValue();
    }

    public int getSendFailedRetryTimes() {
        // Not a column, so the count restarts at 0 whenever the row is loaded again.
        return sendFailedRetryTimes;
    }

    public void setSendFailedRetryTimes(int sendFailedRetryTimes) {
        this.sendFailedRetryTimes = sendFailedRetryTimes;
    }

    public boolean isHasUpload() {
        return hasUpload;
    }

    public void setHasUpload(boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    public boolean isStatusMessage() {
        // Not a column, so this is false on any loaded row.
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public TimeDisplayState getTimeDisplayState() {
        // A never-set column holds 0 and reads as UNDETERMINED.
        return TimeDisplayState.fromValue(timeDisplayState);
    }

    public void setTimeDisplayState(TimeDisplayState timeDisplayState) {
        this.timeDisplayState = timeDisplayState.getValue();
    }

    public int getLocalPptIndex() {
        return localPptIndex;
    }

    public void setLocalPptIndex(int localPptIndex) {
        this.localPptIndex = localPptIndex;
    }
}
