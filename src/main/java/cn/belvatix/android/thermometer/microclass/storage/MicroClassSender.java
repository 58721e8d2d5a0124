/*
 * Holds who sent a chat message (id, avatar address, nickname, role and area) and carries it
 * across processes as a Parcel. It also travels as JSON inside MicroClassCustomMessage, where Gson
 * fills its fields directly. Role and area are kept as ints and cast to byte before each
 * conversion to a MicroClassMessage enum. writeToParcel and the Parcel constructor must use the
 * same order: three strings, then area, then role.
 */
package cn.belvatix.android.thermometer.microclass.storage;

import android.os.Parcel;
import android.os.Parcelable;

import cn.belvatix.be.model.microclass.MicroClassMessage;

import io.rong.common.ParcelUtils;

public class MicroClassSender implements Parcelable {
    private String userId;
    private String avatarAddress;
    private String nickname;
    /**
     * Kept as an int but cast to byte in the getter, so only -128 to 127 survive; for example, 200
     * reads as -56.
     */
    private int role;
    private int area;

    public MicroClassSender() {
    }

    /**
     * Each int read has its own try, so a failure on area still lets role be read. A field whose
     * read fails keeps 0.
     */
    public MicroClassSender(Parcel p) {
        this.userId = ParcelUtils.readFromParcel(p);
        this.avatarAddress = ParcelUtils.readFromParcel(p);
        this.nickname = ParcelUtils.readFromParcel(p);
        try {
            this.setArea(MicroClassMessage.Area.fromValue(ParcelUtils.readIntFromParcel(p).byteValue()));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            this.setRole(MicroClassMessage.SenderRole.fromValue(ParcelUtils.readIntFromParcel(p).byteValue()));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * role and area must be non-null, since their values are read here.
     */
    public MicroClassSender(String userId, String avatarAddress, String nickname, MicroClassMessage.SenderRole role, MicroClassMessage.Area area) {
        this.userId = userId;
        this.avatarAddress = avatarAddress;
        this.nickname = nickname;
        this.role = role.getValue();
        this.area = area.getValue();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public MicroClassMessage.SenderRole getRole() {
        // The byte cast runs before the lookup; what fromValue returns for an unmatched byte
        // depends on MicroClassMessage.
        return MicroClassMessage.SenderRole.fromValue((byte) role);
    }

    public void setRole(MicroClassMessage.SenderRole role) {
        this.role = role.getValue();
    }

    public MicroClassMessage.Area getArea() {
        return MicroClassMessage.Area.fromValue((byte) area);
    }

    public void setArea(MicroClassMessage.Area area) {
        this.area = area.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getUserId());
        ParcelUtils.writeToParcel(dest, this.getAvatarAddress());
        ParcelUtils.writeToParcel(dest, this.getNickname());
        // If the conversion throws, a 0 is written in its place so the reader still finds five
        // values in order.
        try {
            ParcelUtils.writeToParcel(dest, this.getArea().getValue());
        } catch (Exception ee) {
            ee.printStackTrace();
            ParcelUtils.writeToParcel(dest, 0);
        }
        try {
            // Same fallback as area: writing 0 keeps role in its slot for the Parcel constructor.
            ParcelUtils.writeToParcel(dest, this.getRole().getValue());
        } catch (Exception ee) {
            ee.printStackTrace();
            ParcelUtils.writeToParcel(dest, 0);
        }
    }

    public static final Creator<MicroClassSender> CREATOR = new Creator<MicroClassSender>() {
        @Override
        public MicroClassSender createFromParcel(Parcel source) {
            return new MicroClassSender(source);
        }

        @Override
        public MicroClassSender[] newArray(int size) {
            return new MicroClassSender[size];
        }
    };

    @Override
    public String toString() {
        return "MicroClassSender{" +
                "userId='" + userId + '\'' +
                ", avatarAddress='" + avatarAddress + '\'' +
                ", nickname='" + nickname + '\'' +
                ", role=" + role +
                ", area=" + area +
                '}';
    }
}
