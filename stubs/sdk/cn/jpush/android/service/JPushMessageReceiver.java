// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver: the app's subclass is
// registered in the manifest for JPushInterface.ACTION_RECEIVE_MESSAGE; the JPushInterface stand-in
// broadcasts each tag/alias result to it, and onReceive hands it to the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if (JPushInterface.OPERATION_TAG.equals(operation)) {
            onTagOperatorResult(context, message);
        } else if (JPushInterface.OPERATION_CHECK_TAG.equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if (JPushInterface.OPERATION_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
