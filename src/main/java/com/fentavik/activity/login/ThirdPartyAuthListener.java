/*
 * Abstract ShareSDK listener whose constructor starts authorization on the named platform;
 * subclasses supply the completion, error and cancel callbacks.
 */
package com.fentavik.activity.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方授权 （QQ，微信， 新浪微博）
 *
 */
public abstract class ThirdPartyAuthListener implements PlatformActionListener {

    /**
     * 第三方授权
     * 
     * @param name
     *        授权平台的名称，如SinaWeibo.NAME , QQ.NAME等
     * */
    public ThirdPartyAuthListener(Context context, String name) {
        Platform plat = ShareSDK.getPlatform(name);
        plat.SSOSetting(false);
        // Registered before authorize() so the result reaches this object.
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

}
