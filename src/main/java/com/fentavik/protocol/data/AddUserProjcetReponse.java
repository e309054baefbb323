/*
 * Base response after adding or editing a project; its data carries only the saved record's id.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 添加或编辑项目
 */
public class AddUserProjcetReponse extends BaseResponse {
    public AddUserProject data;

    /**
     * 保存后的项目
     */
    public static class AddUserProject extends BaseData {
        public int id;
    }
}
