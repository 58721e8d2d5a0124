/*
 * Records a user's sign-up to one micro class, with the time, the user's IM id and a chat status
 * byte that ChatStatus maps to enabled or disabled.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassRegistry {

    private int id;
    /**
     * An int, like the timestamps in the other micro class models, so pass values in the same
     * unit.
     */
    private int timestamp;
    private int userId;
    private int mcId;           // 微课id
    /**
     * Defaults to 0, which ChatStatus reads as ENABLED, so a new registration can chat until this
     * is set to 1.
     */
    private byte chatStatus;    // 用户报名微课后的聊天状态
    private String imUserId;    // 用户的im id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMcId() {
        return mcId;
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public byte getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(byte chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    @Override
    public String toString() {
        return "MicroClassRegistry{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", userId=" + userId +
                ", mcId=" + mcId +
                ", chatStatus=" + chatStatus +
                ", imUserId='" + imUserId + '\'' +
                '}';
    }

    public enum ChatStatus {
        ENABLED((byte) 0),
        DISABLED((byte) 1);

        private final byte value;

        ChatStatus(byte value) {
            this.value = value;
        }

        /**
         * Any byte other than 0 or 1 falls back to ENABLED, so an unexpected stored value leaves
         * chat allowed; a null argument throws NullPointerException when unboxed.
         */
        public static ChatStatus fromValue(Byte value) {
            for (ChatStatus status : ChatStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return ENABLED;
        }

        public byte getValue() {
            return this.value;
        }
    }
}
