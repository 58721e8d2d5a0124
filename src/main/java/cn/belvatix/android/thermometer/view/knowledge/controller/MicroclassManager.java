/*
 * Asks the server, through the singleton's rest layer, for one micro class's information for a
 * given user, and reports the outcome through a Callback. A successful HTTP response passes true
 * and the MicroClassInformation body. An unsuccessful one passes false and null. A transport
 * failure passes false with the Throwable as data, so callers can tell the two failure kinds
 * apart.
 */
package cn.belvatix.android.thermometer.view.knowledge.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.view.knowledge.network.IMicroclassRestServer;
import cn.belvatix.android.thermometer.view.knowledge.network.MicroclassRestServerImpl;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.util.Callback;

public class MicroclassManager {
    private static MicroclassManager ourInstance = new MicroclassManager();

    public static MicroclassManager getInstance() {
        return ourInstance;
    }
    private MicroclassManager() {
    }
    private final IMicroclassRestServer microClassRestServer = new MicroclassRestServerImpl();

    /**
     * mcId becomes a path segment of the request URL and userId a query parameter; a null cb drops
     * the result.
     */
    public void getClassAuthorized(Context context, int mcId,int userId, final Callback cb) {
        microClassRestServer.getClassAuthorized(context, mcId, userId, new ICallback<MicroClassInformation>() {
            @Override
            public void onResponse(MicroClassInformation body, Response response) {
                if(!response.isSuccessful()){
                    if(cb!=null){
                        cb.doCallback(false,null);
                    }
                }else{
                    if(cb!=null){
                        cb.doCallback(true,body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(cb!=null){
                    cb.doCallback(false,t);
                }
            }
        });
    }
}
