/*
 * Records point-earning actions: checkPoints turns a registered action name into a
 * PointTransactionInfo and uploads it through PointManager. A successful reply carrying the
 * SUCCESS flag goes to the listener, and a transport failure is stored through
 * PointTransactionModelDao. clearFailedModels later re-uploads the stored records and deletes each
 * one the server accepts. An action must be registered with addPointAction or setActionTypeMap
 * before checkPoints does anything for it.
 */
package cn.belvatix.android.thermometer.wallet.points.control;

import android.content.Context;

import cn.belvatix.android.thermometer.wallet.points.storage.PointTransactionModel;
import cn.belvatix.android.thermometer.wallet.points.storage.PointTransactionModelDao;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class PointEarnManager {


    /**
     * Maps an action name to the transaction type sent to the server; setActionTypeMap may set it
     * to null, and the methods below allow for that.
     */
    private HashMap<String, Integer> actionTypeMap = new HashMap<>();
    private PointEarnListener listener;

    private PointEarnManager() {
    }

    public static PointEarnManager getInstance() {
        return ourInstance;
    }

    private static PointEarnManager ourInstance = new PointEarnManager();

    public void checkPoints(final Context context, int userId, int resourceId, String action) {
        // An unregistered action, or a null map, is ignored silently, so nothing is uploaded or
        // saved.
        if (actionTypeMap != null && actionTypeMap.containsKey(action)) {
            PointTransactionInfo pointTransactionInfo = new PointTransactionInfo();
            pointTransactionInfo.setUserId(userId);
            pointTransactionInfo.setResourceId(resourceId);
            pointTransactionInfo.setType(actionTypeMap.get(action));
            pointTransactionInfo.setLanguage(CommonUtil.getLanguage(context));
            pointTransactionInfo.setTimestamp(TimeUtil.getTimestamp(System.currentTimeMillis()));
            uploadTransaction(context, pointTransactionInfo);
        }
    }

    private void uploadTransaction(final Context context, final PointTransactionInfo pointTransactionInfo) {
        //upload server
        PointManager.getInstance().uploadTransactionRecord(context, pointTransactionInfo, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                // PointManager passes null both for an unsuccessful HTTP response and for a
                // successful one without a body, so neither outcome is shown or saved.
                if (obj == null) {
                    return;
                }
                if (result) {
                    PointEarnInfo pointEarnInfo = (PointEarnInfo) obj;
                    if (pointEarnInfo.getFlag() == PointEarnInfo.Flag.SUCCESS.getValue()) {
                        showToast(context, (PointEarnInfo) obj);
                    }
                } else {
                    // Reached only from onFailure, where obj is the Throwable, so only these
                    // records are kept for a later clearFailedModels.
                    saveFailedTransaction(pointTransactionInfo);
                }
            }
        });
    }


    /**
     * Forwards the result to the listener if one is set; with no listener, the success is dropped.
     */
    private void showToast(Context context, PointEarnInfo earnInfo) {
        if (listener != null) {
            listener.transactionUploadSuccess(earnInfo);
        }
    }

    private void saveFailedTransaction(PointTransactionInfo pointTransactionInfo) {
        //save locally
        PointTransactionModelDao.saveTransactionInfo(pointTransactionInfo);
    }


    public void clearFailedModels(final Context context, final int userId) {
        List<PointTransactionModel> models = PointTransactionModelDao.getLocalModels(userId);
        if (models == null || models.size() == 0) {
            return;
        }
        Logger.d("failed-uploaded transaction models: " + models.size());
        // Each stored record is uploaded at once, without waiting for the previous one, and any
        // record whose upload does not succeed stays stored for the next call.
        for (final PointTransactionModel model: models) {
            PointTransactionInfo transactionInfo = PointTransactionModelDao.convertToServerModel(model);
            PointManager.getInstance().uploadTransactionRecord(context, transactionInfo, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        Logger.d("upload failed model successfully");
                        PointTransactionModelDao.deleteModel(model);
                    }
                }
            });
        }
    }

    public PointEarnListener getListener() {
        return listener;
    }

    public void setListener(PointEarnListener listener) {
        this.listener = listener;
    }

    public HashMap<String, Integer> getActionTypeMap() {
        return actionTypeMap;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it change which actions
     * checkPoints accepts.
     */
    public void setActionTypeMap(HashMap<String, Integer> actionTypeMap) {
        this.actionTypeMap = actionTypeMap;
    }

    public void addPointAction(String action, int type) {
        if (actionTypeMap == null) {
            actionTypeMap = new HashMap<>();
        }
        // Registering an action a second time overwrites its earlier type.
        actionTypeMap.put(action, type);
    }

    public interface PointEarnListener {
        void transactionUploadSuccess(PointEarnInfo pointEarnInfo);
    }
}
