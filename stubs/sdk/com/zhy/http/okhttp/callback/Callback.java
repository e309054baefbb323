// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback: parses a response (background
// thread) and receives the result, the error and the progress (main thread).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** progress: 0..1 of total bytes. */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
