/*
 * Process-wide singleton that hands every call unchanged to one PushDataStorage, created eagerly
 * with the class. Callers save incoming push payloads, then page through stored items by count and
 * page, fetch one by id, or decode a stored item's data.
 */
package cn.belvatix.android.thermometer.push.controller;

import cn.belvatix.android.thermometer.push.storage.PushContentModel;
import cn.belvatix.android.thermometer.push.storage.PushDataStorage;
import cn.belvatix.be.model.PushContents;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PushManager {

    /**
     * Built during class initialization, so the storage exists before the first getInstance call.
     */
    private static PushManager ourInstance = new PushManager();
    private PushDataStorage pushDataStorage;

    public static PushManager getInstance() {
        return ourInstance;
    }

    private PushManager() {
        pushDataStorage = new PushDataStorage();
    }

    public PushContentModel savePushData(String data, PushContents pushContents){
        return pushDataStorage.savePushData(data, pushContents);
    }

    public PushContentModel getPushContent(long id){
        return pushDataStorage.getPushContent(id);
    }

    public List<PushContentModel> getPushContentList(int count, int page){
        return pushDataStorage.getPushContentList(count, page);
    }

    public PushContents.PushData getPushData(PushContentModel pushContentModel){
        return pushDataStorage.getPushData(pushContentModel);
    }

    /**
     * Decoding errors from the stored payload propagate to the caller unchanged.
     */
    public Object getPushDataContent(PushContentModel pushContentModel) throws JsonParseException, UnsupportedEncodingException {
        return pushDataStorage.getPushDataContent(pushContentModel);
    }

    public List<PushContentModel> getPushCenterList(int count, int page){
        return pushDataStorage.getPushCenterList(count, page);
    }


}
