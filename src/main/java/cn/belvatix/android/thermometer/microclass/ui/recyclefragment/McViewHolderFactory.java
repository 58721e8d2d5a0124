/*
 * Builds a new McGroupViewHolder on each call from class names registered per message type,
 * creating one sub-holder instance per type through reflection. register must be called before the
 * adapter creates rows, because create returns null when nothing is registered. If any class
 * cannot be loaded or instantiated, the whole group is dropped and null is returned.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import java.util.HashMap;

/**
 * MessageView holder组合工厂
 */

public class McViewHolderFactory implements McMessageViewAdapter.IMcViewHolderFactory {

    private McGroupViewHolder mcGroupViewHolder = new McGroupViewHolder();

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////注册──根据消息协议类型创建View/////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    private HashMap<Integer, String> holderClassMap = new HashMap<>();

    /**
     * 创建
     */
    @Override
    public McGroupViewHolder create() {

        McGroupViewHolder returnHolder;

        // The do-while(false) block lets each failure break straight to the single return.
        do {
            if (holderClassMap.size() == 0) {
                returnHolder = null;
                break;
            }

            HashMap<Integer, McMessageViewAdapter.IMcMessageViewHolder> returnMap = new HashMap<>();
            try {
                // Each class needs a public no-argument constructor and must implement
                // IMcMessageViewHolder, or the cast fails and the whole group is discarded.
                for (int type : holderClassMap.keySet()) {
                    returnMap.put(type, (McMessageViewAdapter.IMcMessageViewHolder) Class.forName(holderClassMap.get(type)).newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();

                returnHolder = null;
                break;
            }

            returnHolder = new McGroupViewHolder();

            returnHolder.setHolderMap(returnMap);

        } while (false);

        return returnHolder;
    }

    /**
     * 注册
     */
    public void register(int messageType, String clsMessageViewHolder) {
        // Later calls for the same type overwrite the earlier name and affect only groups created
        // afterwards.
        holderClassMap.put(messageType, clsMessageViewHolder);
    }
}
