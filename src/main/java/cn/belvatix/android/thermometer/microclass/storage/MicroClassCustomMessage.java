/*
 * Carries one chat message's payload (type code, text, sender and audio length) as an IM message
 * content in two wire forms. One form is JSON bytes, written by encode and read by the byte[]
 * constructor. The other is an Android Parcel, written by writeToParcel and read by the Parcel
 * constructor. Each pair must agree on key names or on field order. The type is held as a raw int
 * and turned into a MessageType only when read, so a code with no constant survives a round trip
 * unchanged.
 */
package cn.belvatix.android.thermometer.microclass.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.basic.util.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These flags ask the IM library to store this message and to count it as unread.
 */
@MessageTag(value = "MicroClassMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MicroClassCustomMessage extends MessageContent {
    /**
     * Codes are not contiguous and are not declared in numeric order; 9 has no constant.
     */
    public enum MessageType {
        OUTER(-1),
        DEFAULT(0),                //默认
        TEXT(1),                //文字
        AUDIO(2),                //音频
        IMAGE(3),                //图片
        LIKE(4),                //点赞
        TRANSFER(6),            //成员发言
        DELETE(7),                //删除消息
        CONTROL(8),
        STATISTICS(5),            //统计
        PPT(10),                //ppt图片
        QUESTION(11),            //教师提问
        REWARD(12);                //老师提问奖励

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        /**
         * Scans every constant; a code with no constant, such as 9, falls back to DEFAULT instead
         * of failing. val is unboxed for the comparison, so a null argument throws.
         */
        public static MessageType fromValue(Integer val) {
            for (MessageType type : MessageType.values()) {
                if (type.getValue() == val) {
                    return type;
                }
            }
            return MessageType.DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public byte[] encode() {
        // Gson writes this object's fields as JSON; the byte[] constructor reads back the keys
        // content, messageType, sender and audioLength.
        return GsonUtil.getGson().toJson(this).getBytes();
    }

    public MicroClassCustomMessage() {

    }

    private int messageType;
    private String content;
    private MicroClassSender sender;
    private int audioLength;

    /**
     * Each key is optional: a missing key leaves its field at 0 or null. A JSONException is
     * swallowed, which keeps any fields already set and returns a partly filled message.
     */
    public MicroClassCustomMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }
            if (jsonObj.has("messageType")) {
                // Stored without validation; getMessageType maps an unknown code to DEFAULT.
                this.messageType = jsonObj.optInt("messageType");
            }
            if (jsonObj.has("sender")) {
                // optString yields the nested sender object as JSON text, which Gson then maps
                // onto MicroClassSender's fields.
                this.sender = GsonUtil.getGson().fromJson(jsonObj.optString("sender"), MicroClassSender.class);
            }
            if (jsonObj.has("audioLength")) {
                this.audioLength = jsonObj.optInt("audioLength");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: content, messageType, sender, audioLength.
     * Changing one side alone misreads every later field.
     */
    public MicroClassCustomMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.messageType = ParcelUtils.readIntFromParcel(in);
        this.sender = ParcelUtils.readFromParcel(in, MicroClassSender.class);
        this.audioLength = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<MicroClassCustomMessage> CREATOR = new Creator<MicroClassCustomMessage>() {
        @Override
        public MicroClassCustomMessage createFromParcel(Parcel source) {
            return new MicroClassCustomMessage(source);
        }

        @Override
        public MicroClassCustomMessage[] newArray(int size) {
            return new MicroClassCustomMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.messageType);
        ParcelUtils.writeToParcel(dest, this.sender);
        ParcelUtils.writeToParcel(dest, this.audioLength);
    }

    public MessageType getMessageType() {
        // Converts on each call; for example, a stored 9 returns DEFAULT while the field still
        // holds 9 for encode and writeToParcel.
        return MessageType.fromValue(messageType);
    }

    public void setMessageType(MessageType messageType) {
        // A null argument throws here.
        this.messageType = messageType.getValue();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MicroClassSender getSender() {
        return sender;
    }

    public void setSender(MicroClassSender sender) {
        this.sender = sender;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    @Override
    public String toString() {
        return "MicroClassCustomMessage{" +
                "messageType=" + messageType +
                ", content='" + content + '\'' +
                ", sender=" + sender +
                '}';
    }
}
