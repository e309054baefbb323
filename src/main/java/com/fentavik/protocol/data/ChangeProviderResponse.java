/*
 * Base response holding a fresh batch of technical service providers as ProviderInfo entries.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.ProviderInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 换一批技术服务机构
 */
public class ChangeProviderResponse extends BaseResponse {
    public ArrayList<ProviderInfo> data;
}
