/*
 * Receives JPush results for alias, tag-check and tag operations and forwards each one to the
 * JPushHelper singleton. The tag-check and tag results are also logged with their tags and error
 * code. Each callback runs its helper handler before calling the superclass method.
 */
package com.fentavik.ketao;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.fentavik.utils.JPushHelper;

/**
 * @类名称：MyJPushMessageReceiver
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Unlike the two tag callbacks, alias results are not logged here.
        JPushHelper.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getTags()= " + jPushMessage.getTags());
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getErrorCode()= " + jPushMessage.getErrorCode());
        JPushHelper.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getTags()= " + jPushMessage.getTags());
        Log.d("MyJPushMessageReceiver", "onAliasOperatorResult jPushMessage.getErrorCode()= " + jPushMessage.getErrorCode());
        JPushHelper.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
