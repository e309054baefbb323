/*
 * Process-wide setup and shared state. onCreate stores the singleton, configures service URLs and
 * third-party SDKs in initSdks, and registers ActivityTracker so that every created activity is
 * kept in a list until it is destroyed. It also registers NetworkExceptionReceiver for the app's
 * network-exception broadcast, which turns each error code into a toast, silence, or a forced
 * logout clearing stored and in-memory login state. The tracked list lets finishAllActivities
 * close every open screen at once.
 */
package com.fentavik.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.hyphenate.chatuidemo.DemoHelper;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.sdk.VideoSdk;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.AppGlobal;
import com.ky.syntask.utils.SpUtil;
import com.fentavik.R;
import com.fentavik.service.InitializeService;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.JPushHelper;
import com.fentavik.utils.UserSession;
import com.mob.MobSDK;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate only when still null; getInstance returns null before then.
     */
    private static MyApplication instance = null;
    private ActivityTracker activityTracker;
    private NetworkExceptionReceiver networkReceiver;
    /**
     * Filled by ActivityTracker on creation and emptied on destruction, so it holds the activities
     * that are still alive, in creation order.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();
    public static String defaultTag = "";
    public static Handler mainHandler = new Handler();

    public MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initSdks() {
        ApiConstants.init(this);
        ApiConstants.setUrls(
                "https://api.service.example/app/",
                "http://www.portal.example/",
                "http://webim.portal.example/",
                "http://ws.portal.example?url=portal.example",
                "http://webos.portal.example/netty/getLog",
                "",
                "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");

        VideoSdk.getInstance().init(this);  //视频通话初始化

        DemoHelper.getInstance().init(this.getApplicationContext());    //环信im初始化

        InitializeService.start(this);

        AppGlobal.setLogEnabled(false);
        AppGlobal.setAccountKeys("", "");
        AppGlobal.setApplication(this);
        SpUtil.saveAppType("ketao");

        // App key and secret come from the manifest meta-data entries Mob-AppKey and
        // Mob-AppSecret. If the package lookup fails, appInfo stays null and Mob initialisation is
        // skipped. Only whether the secret exists is logged, not the secret itself.
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String appKey = appInfo.metaData.getString("Mob-AppKey");
            String secretKey = appInfo.metaData.getString("Mob-AppSecret");
            AppLog.log("MyApplication", "mob appKey = " + appKey);
            AppLog.log("MyApplication", "mob AppSecret loaded = " + !TextUtils.isEmpty(secretKey));
            MobSDK.init(getApplicationContext(), appKey, secretKey);    //mob初始化
        }
    }


    public void addActivity(Activity a) {
        activities.add(a);
    }

    public void finishAllActivities() {
        int activitySize = activities.size();
        // The size is read once before the loop. finish only requests closing, and entries are
        // removed later by onActivityDestroyed. Activities that are already finishing are skipped.
        for (int i = 0; i < activitySize; i++) {
            Activity activity = activities.get(i);
            if (null != activity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void removeActivity(Activity a) {
        activities.remove(a);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
        initSdks();
        activityTracker = new ActivityTracker();
        // Registered after initSdks, so activities created from this point on are tracked.
        // onTerminate undoes both this registration and the receiver's.
        registerActivityLifecycleCallbacks(activityTracker);
        networkReceiver = new NetworkExceptionReceiver();
        IntentFilter filter = new IntentFilter();
        // The action the receiver listens for. Senders put an int under "code" and may put a
        // string under "message".
        filter.addAction("com.velmetia.netexception");
        // 只收本应用发出的广播: Android 13 起按不导出注册, 更早的系统要求发送方有本应用的签名级权限
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter, "com.fentavik.permission.NET_EXCEPTION", null);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(activityTracker);
        unregisterReceiver(networkReceiver);
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

    }

    private class NetworkExceptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code reads as -1.
            int errorCode = intent.getIntExtra("code", -1);
            String message = intent.getStringExtra("message");
            switch (errorCode) {
                // Forced sign-out: the user id is passed to setCurrentUserName before
                // setLoginInfo(null) runs. The push helper then gets the same clean action, under
                // a new sequence number, that the settings logout sends. No screen is opened here.
                case KyException.SINGLE_SIGN_ON:
                    SpUtil.clearLoginData();
                    UserSession.setCurrentUserName(UserSession.getUserId());
                    UserSession.setLoginInfo(null);
                    JPushHelper.TagAliasAction tagAliasAction = new JPushHelper.TagAliasAction();
                    tagAliasAction.actionType = JPushHelper.ACTION_CLEAN;
                    JPushHelper.sequence++;
                    tagAliasAction.alias = null;
                    tagAliasAction.isAlias = false;
                    JPushHelper.getInstance().sendAction(getApplicationContext(), JPushHelper.sequence, tagAliasAction);
                    break;
                case KyException.NETWORK_ERROR:
                    ToastUtil.showToast(getApplicationContext(), R.string.exception_net_error);
                    break;
                case KyException.NETWORK_CONNECT_TIMEOUT_ERROR:
                    ToastUtil.showToast(getApplicationContext(), R.string.exception_net_connect_timeout);
                    break;
                case KyException.CONTENT_ERROR:
                    ToastUtil.showToast(getApplicationContext(), R.string.exception_net_error);
                    break;
                // User cancellation is silent. A remote-login error shows the server message only
                // when it is non-empty; the default case does the same but falls back to the
                // generic network error text.
                case KyException.USER_CANCEL:
                    break;
                case KyException.REMOTE_LOGIN_ERROR:
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(getApplicationContext(), message);
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(getApplicationContext(), message);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.exception_net_error);
                    }
                    break;
            }

        }
    }
}
