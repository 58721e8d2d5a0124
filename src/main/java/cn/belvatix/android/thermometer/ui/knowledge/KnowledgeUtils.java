/*
 * Returns the language code from CommonUtil.getLanguage; knowledge requests use it as their
 * language parameter.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;

import com.basic.util.CommonUtil;

public class KnowledgeUtils {

    public static int getLanguage(Context context) {
        return CommonUtil.getLanguage(context);
    }

}
