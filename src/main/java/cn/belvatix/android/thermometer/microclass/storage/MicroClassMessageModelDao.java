package cn.belvatix.android.thermometer.microclass.storage;

import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

class MicroClassMessageModelDao {
    /**
     * Returns the whole conversation for one member and area, oldest first.
     */
    static List<MicroClassMessageModel> getMessageList(String groupId, int familyMemberId, MicroClassMessage.Area area) {
        return new Select().from(MicroClassMessageModel.class)
                .where(" targetId = ? and familyMemberId = ? and area = ?", groupId, familyMemberId, area.getValue())
                .orderBy("receivedTime")
                .execute();
    }

    /**
     * Pages by receivedTime, with timestamp as the bound. down=true returns up to size messages
     * strictly after timestamp, oldest first. down=false returns those strictly before timestamp,
     * newest first. For example, timestamp=1000, size=20, down=false gives the 20 latest messages
     * earlier than 1000. Messages with exactly the same time as timestamp are excluded in both
     * directions.
     */
    static List<MicroClassMessageModel> getMessageList(long timestamp, int size, boolean down, String groupId, int familyMemberId, MicroClassMessage.Area area) {
        String symbol;
        String sortingCon;
        if (down) {
            symbol = ">";
            sortingCon = " ASC";
        } else {
            symbol = "<";
            sortingCon = " DESC";
        }

        return new Select().from(MicroClassMessageModel.class)
                .where("receivedTime " + symbol + "? and targetId = ? and familyMemberId = ? and area = ?", timestamp, groupId, familyMemberId, area.getValue())
                .orderBy("receivedTime" + sortingCon)
                .limit(size)
                .execute();
    }

    static List<MicroClassMessageModel> getAllMessage(int messageType, String groupId, int familyMemberId, MicroClassMessage.Area area) {
        return new Select().from(MicroClassMessageModel.class)
                .where(" messageType = ? and targetId = ? and familyMemberId = ? and area = ?", messageType, groupId, familyMemberId, area.getValue())
                .orderBy("receivedTime")
                .execute();
    }

    /**
     * Returns null when nothing matches. The unique group allows at most one row per uid and
     * member.
     */
    static MicroClassMessageModel getMessage(String uid, int familyMemberId) {
        return new Select().from(MicroClassMessageModel.class)
                .where("newUId = ? and familyMemberId = ? ", uid, familyMemberId)
                .executeSingle();
    }

    /**
     * Deletes only the given member's copy of the message.
     */
    static void deleteMessage(String uid, int familyMemberId) {
        new Delete().from(MicroClassMessageModel.class)
                .where("newUId = ? and familyMemberId = ? ", uid, familyMemberId)
                .execute();
    }
}
