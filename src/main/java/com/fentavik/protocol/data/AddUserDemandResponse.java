/*
 * Base response after adding or editing a project demand; its data carries only the saved record's
 * id.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 添加或编辑项目需求
 */
public class AddUserDemandResponse extends BaseResponse {
    public AddUserDemand data;

    /**
     * 保存后的需求
     */
    public static class AddUserDemand extends BaseData {
        public int id;
    }
}
