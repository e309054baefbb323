/*
 * Sends a POST request for any URL, using a caller-supplied parameter map and a response class
 * chosen at run time. Callers set the URL, the map and the response class, then run it through
 * PostBaseProtocol.request, which calls fillParams on that same map. fillParams adds client,
 * device, user, account and city fields plus a timestamp, then signs every non-empty value with an
 * MD5 over a fixed key order. A success body is parsed with Gson into the response class and kept
 * for getResponse.
 */
package com.ky.syntask.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.post.PostBaseProtocol;
import com.ky.syntask.utils.AppGlobal;
import com.ky.syntask.utils.AppVersionInfo;
import com.ky.syntask.utils.DeviceInfo;
import com.ky.syntask.utils.Md5Util;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通用协议,只负责网络POST 访问
 */

public class CommonProtocol extends PostBaseProtocol {
    private BaseResponse response;
    /**
     * The map is not copied: fillParams writes the common fields and the signature into this same
     * object, so the caller sees them after the request.
     */
    private HashMap<String, String> params;
    private Class<? extends BaseResponse> responseClass;

    public void setResponseClass(Class<? extends BaseResponse> cls) {
        responseClass = cls;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(HashMap<String, String> params) {

        this.params = params;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        // Runs only when the server code is STATUS_OK, so getResponse stays null after any failed
        // request.
        response = new Gson().fromJson(json.toString(), responseClass);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BaseResponse getResponse() {
        return response;
    }

    @Override
    protected void fillParams(HashMap<String, String> map) {

        map.put("version", AppVersionInfo.getVersionName());
        map.put("versionCode", AppVersionInfo.getVersionCode() + "");
        map.put("platForm", "android");
        map.put("sysVersion", DeviceInfo.getSysVersion());
        map.put("deviceType", DeviceInfo.getDeviceType());
        map.put("userId", UserCache.getUserId());
        map.put("sessionId", DeviceInfo.getSessionId());
        map.put("applicationName", SpUtil.getAppType());
        map.put("accountkey", AppGlobal.accountKey);
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        //地理位置id
        if (SpUtil.getCity() != null) {
            map.put("channelId", SpUtil.getCity().channelId);
            map.put("yunId", SpUtil.getCity().yunId);
            map.put("channelUserId", SpUtil.getCity().channelUserId);
        }
        // Keys are sorted in descending order, ignoring case, and non-empty values are joined with
        // no separator. For example a=1, B=2 and c="" give the order c, B, a and the source "21",
        // which Md5Util salts and hashes; the result is sent lowercased.
        Set<String> set = map.keySet();
        List<String> list = new ArrayList<String>(set);
        Collections.sort(list, new ParamComparator());
        String signSource = "";
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(map.get(list.get(i)))) {
                signSource += map.get(list.get(i));
            }
        }
        map.put("signature", Md5Util.md5(signSource).toLowerCase());
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    protected HashMap<String, String> getParamMap() {
        return this.params;
    }

    @Override
    protected void initContext() {
        context = AppGlobal.application;
    }


    /**
     * Orders strings in reverse of their case-insensitive natural order; the raw type means any
     * non-String key would throw ClassCastException.
     */
    private class ParamComparator implements Comparator {

        public int compareReversed(String obj1, String obj2) {
            return obj2.toLowerCase().compareTo(obj1.toLowerCase());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareReversed((String) o1, (String) o2);
        }

        @Override
        public boolean equals(Object object) {
            // This only affects comparing this comparator with another object; it does not change
            // how keys are sorted.
            return false;
        }
    }


}
