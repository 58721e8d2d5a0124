/*
 * Gson target with no accessors, so its fields are read only by reflection, such as Gson's.
 */
package cn.belvatix.android.thermometer.sns.qq;

import com.google.gson.annotations.SerializedName;

/**
 * A QQ user as get_simple_userinfo returns it.
 */
public class QQUser {
    private String nickname;

    @SerializedName("figureurl_qq_2")
    private String avatar;
}
