// Stand-in for okhttputils' com.zhy.http.okhttp.request.RequestCall: runs a built request in the
// background; the callback parses the response there and gets the result or the error on the main
// thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback ends in a NullPointerException on the main thread once the result or error
     * is posted, unlike okhttputils, which swaps in a default callback that ignores everything.
     */
    public <T> void execute(final Callback<T> callback) {
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response code: " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
