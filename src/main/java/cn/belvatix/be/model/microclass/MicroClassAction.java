/*
 * Records one user action in a micro class, such as a share, comment, award, like or an
 * assistant's control step. Each action is a row with user, class, time, an action type int and an
 * optional JSON description. Static factory methods are the entry points. Each one checks that the
 * given ActionType belongs to its own category list and fills the common fields. For some
 * categories it also serialises a small nested desc object into actionDesc with a shared Gson
 * instance. ActionType and AwardItem translate between the stored ints and names through fromValue
 * and getValue.
 */
package cn.belvatix.be.model.microclass;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

public class MicroClassAction {

    /**
     * Shared by all factories; a single Gson instance can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * These category lists decide which factory accepts which ActionType. Each of the thirteen
     * ActionType constants appears in exactly one list, so each type has one factory family, and a
     * new ActionType that is not listed here is rejected by every factory.
     */
    private static List<ActionType> mcActions = Lists.newArrayList(ActionType.SHARE, ActionType.REGISTER, ActionType.ENTER, ActionType.LEAVE);
    private static List<ActionType> commentActions = Lists.newArrayList(ActionType.COMMENT);
    private static List<ActionType> awardActions = Lists.newArrayList(ActionType.AWARD);
    private static List<ActionType> likeActions = Lists.newArrayList(ActionType.LIKE_MESSAGE);
    private static List<ActionType> assistantActions = Lists.newArrayList(ActionType.START_CLASS, ActionType.END_CLASS,
            ActionType.ENABLE_COMMENT, ActionType.DISABLE_COMMENT, ActionType.DELETE_COMMENT, ActionType.TRANSMIT_COMMENT);


    /**
     * Every factory leaves this at 0.
     */
    private int id;
    private int userId;
    private int timestamp;
    private int mcId;           // 微课id
    /**
     * Holds ActionType.getValue() rather than the enum; read it back with ActionType.fromValue.
     */
    private int actionType;     // 事件类型
    private String actionDesc;  // 事件描述


    /**
     * Throws IllegalStateException from checkState unless the type is SHARE, REGISTER, ENTER or
     * LEAVE, so passing COMMENT throws. The result has a null actionDesc.
     */
    public static MicroClassAction createMcAction(int userId, int mcId, int timestamp, ActionType actionType) {
        Preconditions.checkState(mcActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        return microClassAction;
    }

    /**
     * Accepts only COMMENT. The desc is written as JSON with fields msgId and imMsgId, so msgId 42
     * with imMsgId "abc" gives {"msgId":42,"imMsgId":"abc"}; a null imMsgId is left out because
     * Gson skips null fields by default.
     */
    public static MicroClassAction createCommentAction(int userId, int mcId, int timestamp, ActionType actionType, int msgId, String imMsgId) {
        Preconditions.checkState(commentActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        microClassAction.setActionDesc(GSON.toJson(new CommentActionDesc(msgId, imMsgId)));
        return microClassAction;
    }

    /**
     * Accepts only AWARD and stores the item's enum name, not its number: AwardItem.HEART yields
     * {"item":"HEART"}. A null item throws NullPointerException at item.name().
     */
    public static MicroClassAction createAwardAction(int userId, int mcId, int timestamp, ActionType actionType, AwardItem item) {
        Preconditions.checkState(awardActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        microClassAction.setActionDesc(GSON.toJson(new AwardActionDesc(item.name())));
        return microClassAction;
    }

    /**
     * Accepts only LIKE_MESSAGE; the desc holds just the IM message id, written as
     * {"imMsgId":...}.
     */
    public static MicroClassAction createLikeAction(int userId, int mcId, int timestamp, ActionType actionType, String imMsgId) {
        Preconditions.checkState(likeActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        microClassAction.setActionDesc(GSON.toJson(new LikeActionDesc(imMsgId)));
        return microClassAction;
    }

    /**
     * Accepts the six assistant types and leaves actionDesc null; use the overload below when an
     * IM message id must be kept.
     */
    public static MicroClassAction createAssistantAction(int userId, int mcId, int timestamp, ActionType actionType) {
        Preconditions.checkState(assistantActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        return microClassAction;
    }

    /**
     * Its JSON has the same {"imMsgId":...} shape as a like action's, so only actionType tells the
     * two apart.
     */
    public static MicroClassAction createAssistantAction(int userId, int mcId, int timestamp, ActionType actionType, String imMsgId) { // 助手操作，事件描述中附带im消息id
        Preconditions.checkState(assistantActions.contains(actionType));
        MicroClassAction microClassAction = new MicroClassAction();
        microClassAction.setUserId(userId);
        microClassAction.setMcId(mcId);
        microClassAction.setTimestamp(timestamp);
        microClassAction.setActionType(actionType.getValue());
        microClassAction.setActionDesc(GSON.toJson(new AssistantActionDesc(imMsgId)));
        return microClassAction;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getMcId() {
        return mcId;
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    @Override
    public String toString() {
        return "MicroClassAction{" +
                "id=" + id +
                ", userId=" + userId +
                ", timestamp=" + timestamp +
                ", mcId=" + mcId +
                ", actionType=" + actionType +
                ", actionDesc='" + actionDesc + '\'' +
                '}';
    }

    /**
     * Values run from 0 to 12 in declaration order, grouped by the factory category that accepts
     * them.
     */
    public enum ActionType {
        // mcAction
        SHARE(0),
        REGISTER(1),
        ENTER(2),
        LEAVE(3),

        // comment action
        COMMENT(4),

        // award action
        AWARD(5),

        // like action
        LIKE_MESSAGE(6),

        // assistant action
        START_CLASS(7),
        END_CLASS(8),
        ENABLE_COMMENT(9),
        DISABLE_COMMENT(10),
        DELETE_COMMENT(11),
        TRANSMIT_COMMENT(12);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        /**
         * Unmatched numbers fall back to SHARE, so fromValue(99) returns SHARE; a null argument
         * throws NullPointerException when unboxed.
         */
        public static ActionType fromValue(Integer value) {
            for (ActionType type : ActionType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return SHARE;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Gson writes these fields under their names, so renaming a field in any desc class changes
     * the JSON keys put into actionDesc.
     */
    public static class CommentActionDesc {
        private int msgId;                      // server msg id
        private String imMsgId;                 // im server msg id

        public CommentActionDesc(int msgId, String imMsgId) {
            this.msgId = msgId;
            this.imMsgId = imMsgId;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    public static class AwardActionDesc {
        private String item;                   // 奖励项

        public AwardActionDesc(String item) {
            this.item = item;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }

    public static class LikeActionDesc {
        private String imMsgId;

        public LikeActionDesc(String imMsgId) {
            this.imMsgId = imMsgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    public static class AssistantActionDesc {
        private String imMsgId;

        public AssistantActionDesc(String imMsgId) {
            this.imMsgId = imMsgId;
        }

        public String getImMsgId() {
            return imMsgId;
        }

        public void setImMsgId(String imMsgId) {
            this.imMsgId = imMsgId;
        }
    }

    /**
     * createAwardAction stores name() rather than the int, so renaming a constant changes what is
     * written, while changing a number does not.
     */
    public enum AwardItem {
        PENNANT(0),
        HEART(1),
        FLOWER(2),
        LIKE(3);

        private final int value;

        AwardItem(int value) {
            this.value = value;
        }

        /**
         * Unmatched numbers fall back to LIKE; a null argument throws NullPointerException when
         * unboxed.
         */
        public static AwardItem fromValue(Integer value) {
            for (AwardItem item : AwardItem.values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return LIKE;
        }

        public int getValue() {
            return this.value;
        }
    }
}
