/*
 * Represents one message posted in a micro class. It pairs the server's own id with the IM
 * server's id, and holds the sender's display details, the type and content, a like counter, and
 * flags for status, sender role and display area. The flags are stored as raw ints and bytes. The
 * nested Type, Status, SenderRole and Area enums map those numbers to names through fromValue and
 * getValue, each falling back to a default constant when no number matches.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassMessage {

    private int id;
    private String imServerMsgId;
    private int userId;
    private int timestamp;
    private int mcId;
    /**
     * Holds a Type value; Type.fromValue turns anything outside 0 to 3 and 10 to 12 into UNKNOWN.
     */
    private int type;
    private String content;
    private int likeCount;
    /**
     * These byte flags default to 0, so a new message reads as ENABLED, sent by USER and shown in
     * DISCUSS until they are set.
     */
    private byte status;  // 状态，0-启用、1-禁用
    private byte senderRole;  // 发送者的角色，0-user、1-doctor、2-assistant、3-system
    private byte area;  // 信息在微课中的显示区域，0-discuss、1-doctor
    private String nickname;
    private String avatarAddress;
    private String imUserId;
    /**
     * A Java byte is signed and holds only -128 to 127, and casting a larger int wraps around, so
     * (byte) 200 becomes -56.
     */
    private byte audioLength;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImServerMsgId() {
        return imServerMsgId;
    }

    public void setImServerMsgId(String imServerMsgId) {
        this.imServerMsgId = imServerMsgId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(byte senderRole) {
        this.senderRole = senderRole;
    }

    public byte getArea() {
        return area;
    }

    public void setArea(byte area) {
        this.area = area;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public byte getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(byte audioLength) {
        this.audioLength = audioLength;
    }

    @Override
    public String toString() {
        return "MicroClassMessage{" +
                "id=" + id +
                ", imServerMsgId='" + imServerMsgId + '\'' +
                ", userId=" + userId +
                ", timestamp=" + timestamp +
                ", mcId=" + mcId +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", likeCount=" + likeCount +
                ", status=" + status +
                ", senderRole=" + senderRole +
                ", area=" + area +
                ", nickname='" + nickname + '\'' +
                ", avatarAddress='" + avatarAddress + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", audioLength='" + audioLength + '\'' +
                '}';
    }

    /**
     * Numbers 4 to 9 are unused; the last three constants start at 10.
     */
    public enum Type {
        UNKNOWN(0),
        TEXT(1),
        AUDIO(2),
        IMAGE(3),

        PPT(10), // ppt
        QUESTION(11), // 用户提问
        REWARD(12); // 打赏

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Scans every constant; unmatched numbers such as 5 give UNKNOWN, and a null argument
         * throws NullPointerException when unboxed.
         */
        public static Type fromValue(Integer value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum Status {
        ENABLED((byte) 0),
        DISABLED((byte) 1);

        private final byte value;

        Status(byte value) {
            this.value = value;
        }

        /**
         * Any byte other than 0 or 1 maps to ENABLED, so an unexpected stored value shows the
         * message as enabled; a null argument throws NullPointerException.
         */
        public static Status fromValue(Byte value) {
            for (Status status : values()) {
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

    public enum SenderRole {
        USER((byte) 0), // 用户
        DOCTOR((byte) 1), // 医生
        ASSISTANT((byte) 2),
        SYSTEM((byte) 3);

        private final byte value;

        SenderRole(byte value) {
            this.value = value;
        }

        /**
         * Bytes outside 0 to 3 map to USER; a null argument throws NullPointerException when
         * unboxed.
         */
        public static SenderRole fromValue(Byte value) {
            for (SenderRole role : values()) {
                if (role.getValue() == value) {
                    return role;
                }
            }
            return USER;
        }

        public byte getValue() {
            return this.value;
        }
    }

    public enum Area {
        DISCUSS((byte) 0),
        DOCTOR((byte) 1);

        private final byte value;

        Area(byte value) {
            this.value = value;
        }

        /**
         * Any byte other than 0 or 1 maps to DISCUSS; a null argument throws NullPointerException
         * when unboxed.
         */
        public static Area fromValue(Byte value) {
            for (Area area : values()) {
                if (area.getValue() == value) {
                    return area;
                }
            }
            return DISCUSS;
        }

        public byte getValue() {
            return this.value;
        }
    }
}
