// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.DemoHelper (the app's copy of the demo
// module): holds the app context and the current IM user name, and logs out of the IM client.
package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.db.DemoDBManager;

public class DemoHelper {
    private static DemoHelper instance;

    private Context appContext;
    private String currentUserName;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setCurrentUserName(String userName) {
        currentUserName = userName;
    }

    /** callback may be null. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
        currentUserName = null;
        DemoDBManager.getInstance().closeDB();
    }
}
