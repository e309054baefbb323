/*
 * Base for form-encoded POST calls made with OkHttp on the calling thread. execute takes the
 * subclass's parameter map, and request checks network connectivity, lets the subclass fill the
 * map, URL-encodes the map as the body and sends it. The JSON reply must hold an integer "code":
 * code 1 goes to parseResponse, and any other code, an empty body, a timeout or an interrupted
 * call becomes a thrown KyException. Subclasses supply the map, the Context and the common fields.
 */
package com.ky.syntask.protocol.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ky.syntask.BaseProtocol;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.exception.NetException;
import com.ky.syntask.utils.Logger;
import com.ky.syntask.utils.NetworkUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 基类  POST 请求
 */
public abstract class PostBaseProtocol extends BaseProtocol {
    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private String logTag = "PostBaseProtocol";
    public String url = "";
    public boolean enabled = false;
    public Context context = null;

    protected void fail(int code, String msg) throws KyException {
        throw new KyException(code, msg);
    }

    /**
     * 执行请求
     */
    @Override
    public void execute(Bundle args) throws KyException, IOException, JSONException {
        // The Bundle is not read here; the parameters come only from getParamMap.
        request(getParamMap());
    }

    /**
     * 解析结果
     */
    protected void parseResponse(JSONObject object) {
        //业务逻辑 走到这里
    }

    /**
     * 填充参数
     */
    protected abstract void fillParams(HashMap<String, String> params);

    /**
     * 请求
     */
    protected void request(HashMap<String, String> params) throws KyException, IOException, JSONException {
        // Must run before the connectivity check, since the subclass sets context here.
        initContext();
        if (!NetworkUtil.isConnected(context)) {
            // With no connection nothing is sent; the CONTENT_ERROR code makes NetException use
            // the request_fail message.
            throw new NetException(KyException.CONTENT_ERROR, new Exception());
        }
        StringBuffer paramBuffer = new StringBuffer();
        StringBuffer formParamBuffer = new StringBuffer();
        // Exceptions from fillParams are printed and swallowed, so the request goes out with
        // whatever fields were added before the failure.
        if (params != null) {
            try {
                fillParams(params);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // paramBuffer holds raw values and is used only for logging; the form body is built
        // separately with encoded values.
        paramBuffer.append(url).append("?");
        for (String k : params.keySet()) {
            String v = params.get(k);
            if (v == null) v = "";
            paramBuffer.append(k).append("=").append(v).append("&");
            // Values are URL-encoded as UTF-8, so a=1 and b="x y" give "a=1&b=x+y". Pairs follow
            // the map's iteration order, which need not match the signing order.
            formParamBuffer.append(k).append("=").append(URLEncoder.encode(v, "UTF-8")).append("&");
        }
        // Removes the trailing '&' left after the last pair.
        if (paramBuffer.length() > 0) {
            paramBuffer.deleteCharAt(paramBuffer.length() - 1);
        }
        if (formParamBuffer.length() > 0) {
            formParamBuffer.deleteCharAt(formParamBuffer.length() - 1);
        }
        String formData = formParamBuffer.toString();
        Logger.logError(logTag, "url = " + paramBuffer.toString());
        // A new client is built for every request, with a 25-second connect timeout; read and
        // write timeouts keep OkHttp's defaults.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = RequestBody.create(FORM_TYPE, formData);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            // execute() blocks until the reply arrives, so this must run off the main thread, as
            // TaskUtil's worker thread does.
            String body = httpClient.newCall(request).execute().body().string();
            Logger.logError(logTag, "result = " + body);
            if (TextUtils.isEmpty(body)) {
                // fail always throws, so the return after it is never reached.
                fail(-1, "");
                return;
            }
            // A body that is valid JSON but not an object makes the cast throw ClassCastException,
            // which is not caught here.
            JSONObject json = (JSONObject) new JSONTokener(body).nextValue();
            // A missing or non-integer "code" throws JSONException to the caller, which TaskUtil
            // reports as JSON_ERROR.
            int code = json.getInt("code");
            Logger.logError(logTag, "code = " + code);
            if (code == KyException.STATUS_OK) {
                parseResponse(json);
            } else {
                fail(code, json.getString("msg"));
            }
        } catch (SocketTimeoutException e) {
            fail(KyException.NETWORK_CONNECT_TIMEOUT_ERROR, "");
        } catch (InterruptedIOException e) {
            //拦截被终止
            Logger.logError(logTag, "");
            // A call cut off by an interrupt is reported as USER_CANCEL; other IOExceptions pass
            // through unchanged.
            fail(KyException.USER_CANCEL, "");
        }
    }

    /**
     * 获取参数
     */
    protected abstract HashMap<String, String> getParamMap();

    /**
     * 初始化Context
     */
    protected abstract void initContext();
}
