/*
 * Singleton that stores pingback records locally through the two DAOs and uploads them per user.
 * Each upload method takes a snapshot of every stored record for the user, converts the records to
 * server models and sends them in one request. It deletes exactly that snapshot only when the
 * server reports success, so records from failed uploads, or saved while a request is in flight,
 * wait for the next upload. The optional callback receives the success flag and a message.
 */
package cn.belvatix.android.thermometer.statistics.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.statistics.network.IStatisticsRestServer;
import cn.belvatix.android.thermometer.statistics.network.StatisticsRestServerImpl;
import cn.belvatix.android.thermometer.statistics.storage.PingbackInfoModel;
import cn.belvatix.android.thermometer.statistics.storage.PingbackInfoModelDao;
import cn.belvatix.android.thermometer.statistics.storage.PingbackPathInfoModel;
import cn.belvatix.android.thermometer.statistics.storage.PingbackPathInfoModelDao;
import cn.belvatix.be.model.pingback.PingbackInfo;
import cn.belvatix.be.model.pingback.PingbackPathInfo;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class PingbackManager {
    private final IStatisticsRestServer restServer = new StatisticsRestServerImpl();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PingbackManager ourInstance = new PingbackManager();

    public static PingbackManager getInstance() {
        return ourInstance;
    }

    private PingbackManager() {
    }

    public void savePingbackInfo(int userId, int sessionStartTime, String widget, int statisticsType, int statisticsValue) {
        PingbackInfoModelDao.savePingbackInfo(userId, sessionStartTime, widget, statisticsType, statisticsValue);
    }

    /**
     * The DAO takes sessionStartTime before the page names, unlike this method's parameter order.
     */
    public void savePingbackPathInfo(int userId, String fromPageName, String toPageName, int sessionStartTime) {
        PingbackPathInfoModelDao.savePingbackPathInfo(userId, sessionStartTime, fromPageName, toPageName);
    }


    public void uploadPingbackInfo(Context context, int userId, final Callback cb) {
        final List<PingbackInfoModel> models = PingbackInfoModelDao.getAllModels(userId);
        // With no stored records, no request is made and cb is never invoked.
        if(models != null && models.size() != 0) {
            Logger.d("ping back count: " + models.size());
            List<PingbackInfo> serverList = new LinkedList<>();
            for(PingbackInfoModel model : models) {
                serverList.add(PingbackInfoModelDao.getServerModel(model));
            }
            restServer.uploadPingbackInfo(context, serverList, new ICallback<Void>() {
                @Override
                public void onResponse(Void body, Response response) {
                    if(response.isSuccessful()) {
                        // Deletes the snapshot list, not the user's current records, so anything
                        // saved during the request survives.
                        PingbackInfoModelDao.deleteModels(models);
                        Logger.d("upload pingback successfully, delete models");
                    }
                    // On an unsuccessful response the records are kept, and cb receives false with
                    // the server message.
                    if(cb != null) {
                        cb.doCallback(response.isSuccessful(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A transport failure keeps every record and passes the throwable's message to
                    // cb.
                    if(cb != null) {
                        cb.doCallback(false, t.getMessage());
                    }
                }
            });
        }
    }

    public void uploadPingbackPathInfo(Context context, int userId, final Callback cb) {
        final List<PingbackPathInfoModel> models = PingbackPathInfoModelDao.getAllModels(userId);
        // Same snapshot, send and delete-on-success flow as uploadPingbackInfo, applied to page
        // path records.
        if(models != null && models.size() != 0) {
            Logger.d("ping back path count: " + models.size());
            List<PingbackPathInfo> serverList = new LinkedList<>();
            for(PingbackPathInfoModel model : models) {
                serverList.add(PingbackPathInfoModelDao.getServerModel(model));
            }
            restServer.uploadPingbackPathInfo(context, serverList, new ICallback<Void>() {
                @Override
                public void onResponse(Void body, Response response) {
                    if(response.isSuccessful()) {
                        PingbackPathInfoModelDao.deleteModels(models);
                        Logger.d("upload pingbackPathInfo successfully, delete models");
                    }
                    if(cb != null) {
                        cb.doCallback(response.isSuccessful(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if(cb != null) {
                        cb.doCallback(false, t.getMessage());
                    }
                }
            });
        }
    }
}
