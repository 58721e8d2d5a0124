/*
 * Gson target for the users/show reply. parse decodes it with the app's shared Gson, and the
 * fields have no getters.
 */
package cn.belvatix.android.thermometer.sns.weibo.openapi.models;

import com.basic.util.GsonUtil;
import com.google.gson.annotations.SerializedName;

/**
 * A Weibo user as users/show returns it.
 */
public class User {
    private long id;

    @SerializedName("screen_name")
    private String screenName;

    @SerializedName("profile_image_url")
    private String profileImageUrl;

    public static User parse(String json) {
        return GsonUtil.getGson().fromJson(json, User.class);
    }
}
