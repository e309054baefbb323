/*
 * Base response for the update check: the offered version code, whether the update is forced,
 * release notes and a download address.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 新版本检查
 */
public class NewVersionResponse extends BaseResponse {
    public NewVersion data;

    public static class NewVersion extends BaseData {
        public int versionCode;
        /** 0 可选更新, 1 强制更新 */
        public int strongUp;
        public String updateContent;
        public String downloadUrl;
    }
}
