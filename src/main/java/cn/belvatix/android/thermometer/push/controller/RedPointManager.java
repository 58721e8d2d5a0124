/*
 * Tracks which badge categories (ME, PUSH_CENTER, KNOWLEDGE) are shown, in an in-memory list
 * mirrored to SharedPreferences so it survives restarts. init reloads stored flags, addType adds
 * categories from a push item's type, and removeType clears one; each change is persisted, then
 * reported to the single callback registered for that category. Registering a callback replays a
 * shown state at once, so a screen that registers after the point was added still draws it.
 */
package cn.belvatix.android.thermometer.push.controller;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.push.storage.PushContentModel;
import cn.belvatix.be.model.PushContents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Red point manager
 */

public class RedPointManager {

    public enum RedPointType {ME, PUSH_CENTER, KNOWLEDGE};

    private static final String RED_POINT_TYPE = "RED_POINT_TYPE";
    private static RedPointManager instance = new RedPointManager();

    /**
     * Holds each shown type at most once, because addType skips types already present.
     */
    private final List<RedPointType> redPointTypes = new ArrayList<>();
    /**
     * One callback per type; registering again for the same type replaces the previous one.
     */
    private final Map<RedPointType, Callback> callbacks = new HashMap<>();

    public static RedPointManager getInstance(){

        return instance;
    }

    private RedPointManager(){}

    /**
     * Callbacks already registered are notified for each restored type, since restoring goes
     * through addType.
     */
    public void init(Context context){

        for (RedPointType redPointType : RedPointType.values()) {
            boolean showFlag = isRedPointShown(context, redPointType);
            if(showFlag){
                addType(context, redPointType);
            }
        }
    }

    public void addType(Context context, PushContentModel pushContentModel){
        // ACTIVITY, REBATE and MICRO_CLASS_REWARD each light both the push center and the ME
        // entry; push types not listed here change nothing.
        switch(PushContents.Type.fromString(pushContentModel.getType())){
            case KNOWLEDGE:
                addType(context, RedPointType.KNOWLEDGE);
                break;
            case ACTIVITY:
                addType(context, RedPointType.PUSH_CENTER);
                addType(context, RedPointType.ME);
                break;
            case REBATE:
                addType(context, RedPointType.PUSH_CENTER);
                addType(context, RedPointType.ME);
                break;
            case MICRO_CLASS_REWARD:
                addType(context, RedPointType.PUSH_CENTER);
                addType(context, RedPointType.ME);
                break;
        }
    }

    /**
     * A new type is persisted before its callback fires, and repeated adds neither rewrite
     * preferences nor notify again.
     */
    private void addType(Context context, RedPointType type){

        boolean exist = false;
        for (RedPointType redPointType : redPointTypes) {
            if (type.equals(redPointType)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            redPointTypes.add(type);
            saveRedPointShown(context, type, true);

            Callback callback = callbacks.get(type);
            if (callback != null) {
                callback.doCallback(type, true);
            }
        }
    }

    /**
     * Replays only the shown state; a type not in the list produces no callback, not a false one.
     */
    private void checkShow(RedPointType type){
        Callback callback = callbacks.get(type);
        if (callback != null) {
            for (RedPointType redPointType : redPointTypes) {
                if (redPointType.equals(type)) {
                    callback.doCallback(type, true);
                }
            }
        }
    }

    public void removeType(Context context, RedPointType type){

        synchronized (redPointTypes) {
            for (RedPointType redPointType : redPointTypes) {
                if (redPointType.equals(type)) {
                    saveRedPointShown(context, type, false);

                    Callback callback = callbacks.get(type);
                    if (callback != null) {
                        callback.doCallback(redPointType, false);
                    }
                    // The break right after removal is required, because continuing the for-each
                    // over a modified ArrayList would throw ConcurrentModificationException.
                    redPointTypes.remove(redPointType);
                    break;
                }
            }
        }
    }

    public void registerCallback(RedPointType redPointType, Callback callback){
        callbacks.put(redPointType, callback);
        checkShow(redPointType);
    }

    public void unregisterCallback(RedPointType redPointType){
        for (RedPointType type : callbacks.keySet()) {
            if(type.equals(redPointType)){
                // Breaking right after removal keeps the key-set iteration from continuing over a
                // modified HashMap.
                callbacks.remove(redPointType);
                break;
            }
        }
    }

    /**
     * apply() writes asynchronously; the key is the enum constant's name, e.g. "PUSH_CENTER".
     */
    private void saveRedPointShown(Context context, RedPointType type, boolean showFlag){

        SharedPreferences sharedPreferences = context.getSharedPreferences(RED_POINT_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(type.toString(), showFlag);
        editor.apply();
    }

    private boolean isRedPointShown(Context context, RedPointType type){

        SharedPreferences settings = context.getSharedPreferences(RED_POINT_TYPE, 0);

        // Types never saved read as not shown.
        return settings.getBoolean(type.toString(), false);
    }

    public interface Callback{
        void doCallback(RedPointType type, boolean showFlag);
    }

}
