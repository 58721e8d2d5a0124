/*
 * Stores incoming push messages and turns stored rows back into typed content. savePushData writes
 * a row whose pushData column holds the JSON of the message body. getPushData reads that JSON
 * back, and getPushDataContent parses its content into a model class chosen by the row's type,
 * decoding URL fields. The list methods pass paging straight to PushContentModelDao, which returns
 * the newest rows first.
 */
package cn.belvatix.android.thermometer.push.storage;

import android.text.TextUtils;

import cn.belvatix.android.thermometer.push.model.LocalPushCommonBody;
import cn.belvatix.be.model.Activity;
import cn.belvatix.be.model.Control;
import cn.belvatix.be.model.Knowledge;
import cn.belvatix.be.model.MessageCenterMessage;
import cn.belvatix.be.model.PushContents;
import cn.belvatix.be.model.Rebate;

import com.basic.util.GsonUtil;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Purpose：推送数据管理者
 */
public class PushDataStorage {

    public PushDataStorage() {
    }


    /**
     * 保存推送内容
     */
    public PushContentModel savePushData(String data, PushContents pushData) {
        // The raw push JSON fills the row's own fields; only the body is stored separately below.
        PushContentModel pushContentModel = GsonUtil.getGson().fromJson(data, PushContentModel.class);
        // Overwrites pushData with just the body, which is the form getPushData expects when it
        // reads the row back.
        pushContentModel.setPushData(GsonUtil.getGson().toJson(pushData.getBody()));
        // ActiveAndroid assigns the row its Id on save, and the DAO uses that Id for lookups and
        // for newest-first ordering.
        pushContentModel.save();
        Logger.d(pushData.toString());
        return pushContentModel;
    }

    public PushContentModel getPushContent(long id) {
        return PushContentModelDao.get(id);
    }


    public List<PushContentModel> getPushContentList(int pageSize, int pageNumber) {
        // pageNumber counts from 1. With pageSize 10 and pageNumber 2, the DAO reads the 20 newest
        // rows and returns rows 10 to 19; a page past the end comes back empty.
        return PushContentModelDao.getPushDataList(pageSize, pageNumber);
    }

    /**
     * 将从数据库获取到的推送内容转换为推送实体
     */
    public PushContents.PushData getPushData(PushContentModel pushContentModel) {
        String json = pushContentModel.getPushData();
        return GsonUtil.getGson().fromJson(json, PushContents.PushData.class);
    }

    /**
     * 将推送内容解析为真正的推送内容实体
     *
     * @throws com.google.gson.JsonParseException
     * @throws java.io.UnsupportedEncodingException
     */
    public Object getPushDataContent(PushContentModel pushContentModel)
            throws JsonParseException, UnsupportedEncodingException {

        PushContents.PushData pushData = getPushData(pushContentModel);
        Object content = null;

        // The stored type string, not the body, selects the model class. A type with no case below
        // leaves content null.
        switch (PushContents.Type.fromString(pushContentModel.getType())) {
            case KNOWLEDGE: {
                // The content's string form is parsed as JSON into the model class for this type.
                content = GsonUtil.getGson().fromJson(pushData.getContent().toString(), Knowledge.class);
                Knowledge knowledge = (Knowledge) content;

                if (!TextUtils.isEmpty(knowledge.getContentUrl())) {
                    // Decoding as UTF-8 turns percent escapes back into characters, so %2F becomes
                    // /. Null and empty URLs are skipped, since TextUtils.isEmpty covers both.
                    String urlText = URLDecoder.decode(knowledge.getContentUrl(), "UTF-8");
                    knowledge.setContentUrl(urlText);
                }
                break;
            }
            case ACTIVITY: {
                content = GsonUtil.getGson().fromJson(pushData.getContent().toString(), Activity.class);
                Activity activity = (Activity) content;

                if (!TextUtils.isEmpty(activity.getContentUrl())) {
                    String urlText = URLDecoder.decode(activity.getContentUrl(), "UTF-8");
                    activity.setContentUrl(urlText);
                }

                // Activity, like Rebate, also carries an image URL that gets the same decoding.
                if (!TextUtils.isEmpty(activity.getImageUrl())) {
                    String imageUrlText = URLDecoder.decode(activity.getImageUrl(), "UTF-8");
                    activity.setImageUrl(imageUrlText);
                }
                break;
            }
            case REBATE: {
                content = GsonUtil.getGson().fromJson(pushData.getContent().toString(),
                        Rebate.class);
                Rebate rebate = (Rebate) content;

                if (!TextUtils.isEmpty(rebate.getContentUrl())) {
                    String urlText = URLDecoder.decode(rebate.getContentUrl(), "UTF-8");
                    rebate.setContentUrl(urlText);
                }

                if (!TextUtils.isEmpty(rebate.getImageUrl())) {
                    String imageUrlText = URLDecoder.decode(rebate.getImageUrl(), "UTF-8");
                    rebate.setImageUrl(imageUrlText);
                }
                break;
            }
            case CONTROL: {
                content = GsonUtil.getGson().fromJson(pushData.getContent().toString(),
                        Control.class);
                break;
            }

            case MICRO_CLASS: {
                // The body is tagged with MICRO_CLASS so callers such as PushReceiver can tell
                // which screen it belongs to.
                content = GsonUtil.getGson().fromJson(pushData.getContent().toString(),
                        LocalPushCommonBody.class);
                ((LocalPushCommonBody) content).setContentType(PushContents.Type.MICRO_CLASS);
                break;
            }
            case MICRO_CLASS_REWARD: {

                // Unlike the other cases, the content is first serialized back to JSON with Gson
                // and then parsed into MessageCenterMessage.
                String data = GsonUtil.getGson().toJson(pushData.getContent());
                content = GsonUtil.getGson().fromJson(data, MessageCenterMessage.class);
                break;
            }
        }


        return content;
    }

    public List<PushContentModel> getPushCenterList(int pageSize, int pageNumber) {
        return PushContentModelDao.getPushCenterList(pageSize, pageNumber);
    }
}
