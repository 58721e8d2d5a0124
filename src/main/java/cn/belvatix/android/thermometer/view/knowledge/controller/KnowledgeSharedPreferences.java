/*
 * Caches knowledge-section lists as Gson JSON strings in private SharedPreferences, with one
 * preferences file per list kind and one per knowledge category. Setters serialize the list and
 * save it with apply, which updates memory at once and writes to disk in the background. Getters
 * return the stored JSON unparsed, so callers deserialize it themselves.
 */
package cn.belvatix.android.thermometer.view.knowledge.controller;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.be.model.web.CategoryInfo;
import cn.belvatix.be.model.web.KnowledgeInfo;
import cn.belvatix.be.model.web.PosterInfo;

import com.basic.util.GsonUtil;

import java.util.List;

public class KnowledgeSharedPreferences {

    /**
     * POSTER_INFO and CATEGORY_INFO each serve both as a preferences file name and as the key
     * inside that file.
     */
    private static final String POSTER_INFO = "POSTER_INFO";
    private static final String CATEGORY_INFO = "CATEGORY_INFO";
    /**
     * Only a prefix for file names: category 7 uses file KNOWLEDGE_INFO7 with key KNOWLEDGE_INFO,
     * so categories never overwrite each other.
     */
    private static final String KNOWLEDGE_INFO = "KNOWLEDGE_INFO";
    private static KnowledgeSharedPreferences knowledgeInstance = new KnowledgeSharedPreferences();

    private KnowledgeSharedPreferences() {
    }

    public static KnowledgeSharedPreferences getInstance() {
        return knowledgeInstance;
    }

    public void setListPosterInfo(Context context, List<PosterInfo> listInfo) {

        SharedPreferences preferences = context.getSharedPreferences(POSTER_INFO, Context.MODE_PRIVATE);
        // Saving again replaces the earlier JSON; a new list is not merged with what was stored.
        String json = GsonUtil.getGson().toJson(listInfo);

        SharedPreferences.Editor localEditor = preferences.edit();
        localEditor.putString(POSTER_INFO, json);
        localEditor.apply();

    }

    public String getListPosterInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POSTER_INFO, Context.MODE_PRIVATE);

        // Falls back to an empty string when nothing has been saved, which callers must handle
        // before parsing.
        return preferences.getString(POSTER_INFO, "");
    }


    public void setListCategoryInfo(Context context, List<CategoryInfo> listInfo) {

        SharedPreferences preferences = context.getSharedPreferences(CATEGORY_INFO, Context.MODE_PRIVATE);
        String json = GsonUtil.getGson().toJson(listInfo);

        SharedPreferences.Editor localEditor = preferences.edit();
        localEditor.putString(CATEGORY_INFO, json);
        localEditor.apply();

    }

    public String getListCategoryInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CATEGORY_INFO, Context.MODE_PRIVATE);

        return preferences.getString(CATEGORY_INFO, "");
    }


    public void setListKnowledgeInfo(Context context, int category_id, List<KnowledgeInfo> listInfo) {

        SharedPreferences preferences = context.getSharedPreferences(KNOWLEDGE_INFO + String.valueOf(category_id), Context.MODE_PRIVATE);
        String json = GsonUtil.getGson().toJson(listInfo);

        SharedPreferences.Editor localEditor = preferences.edit();
        localEditor.putString(KNOWLEDGE_INFO, json);
        localEditor.apply();

    }

    /**
     * Must be called with the same category_id used when saving, since the id selects the file.
     */
    public String getListKnowledgeInfo(Context context, int category_id) {
        SharedPreferences preferences = context.getSharedPreferences(KNOWLEDGE_INFO + String.valueOf(category_id), Context.MODE_PRIVATE);

        return preferences.getString(KNOWLEDGE_INFO, "");
    }
}
