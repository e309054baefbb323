package com.velmetia.middleplugin.utils;

import com.ky.syntask.protocol.data.LoginResponse;

/**
 * 本地存储的登录用户，与登录接口同一数据
 */
public class LoginInfo extends LoginResponse.LoginInfo {
}
