/*
 * Remembers which user guides still need showing: initialize loads each guide type's flag from the
 * ACache entry keyed by its enum name, and setUserGuide persists a marker and clears the flag in
 * memory.
 */
package cn.belvatix.android.thermometer.control;

import android.content.Context;
import android.text.TextUtils;

import com.basic.util.ACache;

import java.util.HashMap;
import java.util.Map;

public class UserGuideManager {
    private static UserGuideManager instance = new UserGuideManager();

    public static UserGuideManager getInstance() {
        return instance;
    }

    private final Map<UserGuideType, Boolean> showUserGuides;

    private UserGuideManager() {
        showUserGuides = new HashMap<>();
    }

    /**
     * Must run before showUserGuide, because a type not loaded yet makes the map return null and
     * unboxing it throws.
     */
    public void initialize(Context context) {
        putToMap(context, UserGuideType.MEASURE);
        putToMap(context, UserGuideType.REPORT);
        putToMap(context, UserGuideType.HORIZONTAL_CHART);
        putToMap(context, UserGuideType.VERTICAL_CHART);
        putToMap(context, UserGuideType.HOW_TO_USE);
        putToMap(context, UserGuideType.TEM_METER);
        putToMap(context, UserGuideType.BINDING);
        putToMap(context, UserGuideType.RE_CONNECT);
    }

    private void putToMap(Context context, UserGuideType userGuideType) {
        String result = ACache.get(context).getAsString(userGuideType.toString());
        // A missing or empty cache entry means the guide has not been shown, so the flag is true.
        showUserGuides.put(userGuideType, TextUtils.isEmpty(result));
    }

    public boolean showUserGuide (UserGuideType userGuideType) {
        return showUserGuides.get(userGuideType);
    }

    public void setUserGuide(Context context, UserGuideType userGuideType) {
        // Any non-empty value would do; putToMap only checks for emptiness.
        ACache.get(context).put(userGuideType.toString(), "showed");
        showUserGuides.put(userGuideType, false);
    }

    public enum UserGuideType {
        HOW_TO_USE,
        MEASURE,
        REPORT,
        HORIZONTAL_CHART,
        VERTICAL_CHART,
        TEM_METER,
        BINDING,
        RE_CONNECT
    }
}
