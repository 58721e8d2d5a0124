/*
 * Caches micro-class chat messages in the local database (through the ActiveAndroid DAO) and keeps
 * small per-class values in SharedPreferences: the last viewed message time, the slide index the
 * presenter sent, the previewed slide index and a display-group object. It is one shared instance
 * obtained through getInstance. Message reads and deletes go straight to
 * MicroClassMessageModelDao. Each preference value lives in its own preferences file, named after
 * the class id and, for the user-specific values, the member id.
 */
package cn.belvatix.android.thermometer.microclass.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.activeandroid.ActiveAndroid;
import com.basic.util.GsonUtil;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.List;

/**
 * 微课数据缓存类。
 */
public class MicroClassStorage {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static MicroClassStorage ourInstance = new MicroClassStorage();
    private static final String MC_MESSAGE_VIEW_POINT = "MC_MESSAGE_VIEW_POINT";
    private static final String MC_MESSAGE_DISPLAY_TIME = "MC_MESSAGE_DISPLAY_TIME";
    private static final String MC_PPT_INDEX = "MC_PPT_INDEX";
    private static final String MC_PREVIEW_PPT_INDEX = "MC_PREVIEW_PPT_INDEX";

    public static MicroClassStorage getInstance() {
        return ourInstance;
    }


    public void saveMessage(List<MicroClassMessageModel> list) {
        // All saves in the list run in one transaction; endTransaction sits in finally, so the
        // transaction is closed even if a save throws.
        ActiveAndroid.beginTransaction();
        try {
            for (MicroClassMessageModel messageModel : list) {
                // A save that returns -1 is only logged, and the transaction is still marked
                // successful, so the other rows in the list are committed.
                if (messageModel.save() == -1) {
                    Logger.e("error save message model");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // 获取数据库中timestamp之后的消息
    public List<MicroClassMessageModel> getLocalMessage(long timestamp, int pageSize, boolean down, String rtmGroupId, int selfId, MicroClassMessage.Area area) {
        return MicroClassMessageModelDao.getMessageList(timestamp, pageSize, down, rtmGroupId, selfId, area);
    }

    // 获取某种类型的所有消息
    public List<MicroClassMessageModel> getAllMessage(int type, String rtmGroupId, int selfId, MicroClassMessage.Area area) {
        return MicroClassMessageModelDao.getAllMessage(type, rtmGroupId, selfId, area);
    }

    public HashSet<String> getLocalMessageIdSet(String rtmGroupId, int selfId, MicroClassMessage.Area area) {
        // Passes a very large page size with timestamp 0 and ascending order, so every stored
        // message for this group, user and area is read to collect ids.
        int maxCount = 10000000;
        List<MicroClassMessageModel> messages = MicroClassMessageModelDao.getMessageList(0, maxCount, true, rtmGroupId, selfId, area);
        // Stays null when the query returns null or no rows, so callers get null rather than an
        // empty set and must check for it.
        HashSet<String> ids = null;
        if (messages != null && messages.size() != 0) {
            ids = new HashSet<>();
            for (MicroClassMessageModel messageModel : messages) {
                ids.add(messageModel.getNewUId());
            }
        }
        return ids;
    }

    public MicroClassMessageModel getMessage(int selfId, String uid) {
        return MicroClassMessageModelDao.getMessage(uid, selfId);
    }

    public void deleteMessage(int selfId, String messageId) {
        MicroClassMessageModelDao.deleteMessage(messageId, selfId);
    }

    public void setViewPoint(Context context, UserModel userModel, long timestamp, int classId) {
        // The preferences file name joins class id, key and member id, e.g. class 12 and member 7
        // give "12MC_MESSAGE_VIEW_POINT7", so each user keeps a separate view point per class;
        // apply writes asynchronously.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_MESSAGE_VIEW_POINT + userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(MC_MESSAGE_VIEW_POINT, timestamp);
        editor.apply();
    }

    public long getViewPoint(Context context, UserModel userModel, int classId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_MESSAGE_VIEW_POINT + userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        // Returns 0 when no view point has been stored for this class and user.
        return mySharedPreferences.getLong(MC_MESSAGE_VIEW_POINT, 0);
    }

    /**
     * 记录主播当前发送的幻灯片序号
     */
    public void setSentPptIndex(Context context, int id, int classId) {
        // Unlike the view point, this file is keyed only by class id, so the value is not
        // separated by user.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_PPT_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(MC_PPT_INDEX, id);
        editor.apply();
        Logger.d("set sent ppt index: " + id);
    }

    public int getSentPptIndex(Context context, int classId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_PPT_INDEX, Context.MODE_PRIVATE);
        // -1 means no sent index has been recorded for this class.
        int id = mySharedPreferences.getInt(MC_PPT_INDEX, -1);
        Logger.d("get sent ppt index: " + id);
        return id;
    }

    /**
     * 记录预览过的幻灯片序号，未记录时为-1
     */
    public void setPreviewPptIndex(Context context, int id, int classId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_PREVIEW_PPT_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(MC_PREVIEW_PPT_INDEX, id);
        editor.apply();
    }

    public int getPreviewPptIndex(Context context, int classId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_PREVIEW_PPT_INDEX, Context.MODE_PRIVATE);
        // Reads the same per-class file that setPreviewPptIndex writes, defaulting to -1.
        return mySharedPreferences.getInt(MC_PREVIEW_PPT_INDEX, -1);
    }

    public void setDisplayGroup(Context context, UserModel userModel, int classId, MicroClassManager.MessageDisplayGroup group) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_MESSAGE_DISPLAY_TIME + userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The group is stored as a Gson JSON string, and getDisplayGroup parses it back into the
        // same type.
        editor.putString(MC_MESSAGE_DISPLAY_TIME, GsonUtil.getGson().toJson(group));
        editor.apply();
    }

    public MicroClassManager.MessageDisplayGroup getDisplayGroup(Context context, UserModel userModel, int classId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(classId + MC_MESSAGE_DISPLAY_TIME + userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        String json = mySharedPreferences.getString(MC_MESSAGE_DISPLAY_TIME, "");
        // A missing or empty string yields null instead of a parsed object.
        return TextUtils.isEmpty(json) ? null : GsonUtil.getGson().fromJson(json, MicroClassManager.MessageDisplayGroup.class);
    }
}
