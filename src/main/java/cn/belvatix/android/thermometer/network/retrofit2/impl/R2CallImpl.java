/*
 * Wraps a Retrofit call so callers see the library's own ICall, Request and Response types instead
 * of Retrofit's. Both execute() and enqueue() pass Retrofit's response through generateResponse,
 * which copies headers, turns the body into a string, logs the exchange and, for failed HTTP
 * codes, replaces the message with a server-coded or locally mapped error text. Transport failures
 * in enqueue() never reach generateResponse; they become a NetworkException carrying a localized
 * message. As with any Retrofit Call, the wrapped call may be executed or enqueued only once, and
 * cancel and state queries go straight to it.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.BelvatixError;
import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.NetworkEvent;
import cn.belvatix.android.thermometer.network.basic.Request;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.network.exceptions.NetworkException;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

@SuppressWarnings(value = {"unchecked"})
class R2CallImpl<T> implements ICall<T> {

    // One Gson instance serves both directions: serializing a success body to a string and parsing
    // an error body as BelvatixError.
    private final Gson gson = new Gson();
    private Call<T> call;
    private Context context;

    R2CallImpl(Context context, Call<T> call){
        this.call=call;
        this.context = context;
    }

    @Override
    public Response execute() throws IOException {
        // Blocks the calling thread, so this must not run on the Android main thread.
        retrofit2.Response<T> response = call.execute();

        return generateResponse(response);
    }

    @Override
    public void enqueue(final ICallback<T> callback) {

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {

                // The callback receives both the typed body (null when the HTTP code is not a
                // success) and the converted Response; non-2xx codes arrive here, not in
                // onFailure.
                callback.onResponse(response.body(), generateResponse(response));
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // Reached for I/O errors, cancellation or conversion failures, where no HTTP
                // response exists to convert.
                Logger.e(call.request().toString() + "\n" + t.toString());
                // 网络异常
                NetworkException networkException = new NetworkException(context.getString(R.string.network_error), t);
                callback.onFailure(networkException);
            }
        });
    }



    @Override
    public boolean isExecuted() {

        return call.isExecuted();
    }

    @Override
    public void cancel() {

        call.cancel();
    }

    @Override
    public boolean isCanceled() {

        return call.isCanceled();
    }

    private Response generateResponse(retrofit2.Response response){

        // The request is rebuilt from the raw OkHttp response, so it reflects headers and URL
        // changes made by interceptors.
        Request request = generateRequest(response.raw().request());

        Map<String, String> headers = new HashMap<>();
        for(String name : response.headers().names()){
            // OkHttp's Headers.get returns the last value for a name, so a header sent twice keeps
            // only its final value in this map.
            headers.put(name, response.headers().get(name));
        }

        String body = null;
        if(response.body() != null){
            // A success body is re-serialized with Gson, so a String "ok" is stored as "\"ok\""
            // with quotes, and a byte[] {1,2} as "[1,2]".
            body = gson.toJson(response.body());
        } else if(response.errorBody() != null){
            try {
                // Reading the error body consumes its stream; a read failure leaves body null.
                body = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Failed responses are always logged at error level, successes only when network logs are
        // switched on.
        if(!response.isSuccessful()){
            Logger.e(response.raw().toString());
        }else if(BelvatixNetwork.getInstance().isShowLogs()){
            Logger.i(response.raw().toString());
        }

        Response resp = new Response(request, response.code(), response.message(), headers, body
                , response.raw().sentRequestAtMillis(), response.raw().receivedResponseAtMillis());

        // get server defined error message
        if(!response.isSuccessful()){
            // Server-supplied error codes take priority; the local message keyed by the HTTP
            // status is the fallback, and if both are empty Retrofit's status message stays.
            if(!getCustomErrorMessage(resp)){

                // get local defined error message
                String message = ErrorCode.getInstance(context).getMessage(response.code());
                if(!TextUtils.isEmpty(message)){
                    resp.setMessage(message);
                }
            }
            Logger.e("response body : " + resp.getBody());

        }

        return resp;
    }

    // Returns true only when the body parses as BelvatixError and its code has a non-empty local
    // message. Any parse error is swallowed and yields false.
    private boolean getCustomErrorMessage(Response resp){

        try {
            BelvatixError belvatixError = gson.fromJson(resp.getBody(), BelvatixError.class);
            if(belvatixError != null){
                String msg = ErrorCode.getInstance(context).getMessage(belvatixError.getErrorCode());
                if(!TextUtils.isEmpty(msg)){
                    resp.setMessage(msg);
                    // The NetworkEvent is broadcast only when the HTTP status equals one of these
                    // two codes and the error code mapped to a message.
                    if (resp.getCode() == ErrorCode.CODE_PERMISSION_DENIED || resp.getCode() == ErrorCode.CODE_BAD_REQUEST) {
                        LollypopEventBus.post(new LollypopEvent(new NetworkEvent(belvatixError.getErrorCode())));
                    }
                    return true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;

    }

    // Converts OkHttp's request into the library's Request, keeping URL, method, last value per
    // header, body text and tag.
    private Request generateRequest(okhttp3.Request request){

        Map<String, String> headers = new HashMap<>();
        for(String name : request.headers().names()){
            headers.put(name, request.headers().get(name));
        }

        String body = null;
        if(request.body() != null){
            body = request.body().toString();
        }

        return new Request(request.url().toString(), request.method(), headers, body, request.tag());
    }

}
