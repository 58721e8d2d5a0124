/*
 * Composite view holder that maps message types to sub-holders and forwards init and reset to
 * every one of them, so a single row can hold the parts for all registered message types.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import android.view.View;

import java.util.HashMap;

/**
 * MessageView holder组合
 */

public class McGroupViewHolder implements McMessageViewAdapter.IMcMessageViewHolder {

    /**
     * Keyed by message type; McViewHolderFactory replaces this map through setHolderMap.
     */
    private HashMap<Integer, McMessageViewAdapter.IMcMessageViewHolder> holderMap = new HashMap<>();

    @Override
    public void init(View view) {
        // The check guards against setHolderMap having been given null.
        if (holderMap != null) {
            for (McMessageViewAdapter.IMcMessageViewHolder holder : holderMap.values()) {
                holder.init(view);
            }
        }
    }

    @Override
    public void reset() {
        if (holderMap != null) {
            for (McMessageViewAdapter.IMcMessageViewHolder holder : holderMap.values()) {
                holder.reset();
            }
        }
    }

    /**
     * Returns null for a type with no registered holder.
     */
    public McMessageViewAdapter.IMcMessageViewHolder getHolder(int messageType) {
        return holderMap.get(messageType);
    }

    public HashMap<Integer, McMessageViewAdapter.IMcMessageViewHolder> getHolderMap() {
        return holderMap;
    }

    /**
     * The given map is stored as it is, so later changes to it also affect this holder.
     */
    public void setHolderMap(HashMap<Integer, McMessageViewAdapter.IMcMessageViewHolder> holderMap) {
        this.holderMap = holderMap;
    }
}
