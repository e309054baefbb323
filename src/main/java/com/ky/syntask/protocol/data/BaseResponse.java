/*
 * Gson target holding the server's code and msg; CommonProtocol parses a success body into a class
 * of this type.
 */
package com.ky.syntask.protocol.data;

import java.io.Serializable;

/**
 * 通用响应数据
 */
public class BaseResponse implements Serializable {
    public int code;
    public String msg;
}
