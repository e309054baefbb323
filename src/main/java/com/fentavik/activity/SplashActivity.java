/*
 * Runs the launch screen. onCreate collects the dangerous permissions not yet granted, and
 * onResume requests them. Once none are pending, it sets up JPush notification defaults and asks
 * the server for the newest app version. The version reply either moves straight on or opens an
 * optional or forced update dialog. Moving on waits one second, then opens MainActivity or
 * GuidePageActivity and finishes this screen. requestDone, set when the version request completes,
 * gates both the delayed jump and the onResume start, so a resume after the reply starts nothing
 * again.
 */
package com.fentavik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.AppVersion;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.velmetia.middleplugin.listener.DialogActionListener;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.protocol.data.NewVersionResponse;
import com.fentavik.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    private String logTag = SplashActivity.class.getSimpleName();

    /**
     * Read in initJPush from SpUtil before the version request starts, then used by
     * enterNextScreen to choose the next screen.
     */
    private boolean hasSeenGuide = false;
    private boolean hasPermission = false;
    /**
     * Set first thing in the request's completion callback; jumpWhenReady does nothing while it is
     * false.
     */
    private boolean requestDone = false;

    private NewVersionResponse.NewVersion newVersion;


    //定义需要的permissions
    public static String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CALENDAR
    };
    /**
     * Permissions still to ask for. onCreate fills it with those not yet granted, and
     * onRequestPermissionsResult rebuilds it with only those refused without "don't ask again".
     */
    ArrayList<String> permissionsToRequest = new ArrayList<>();

    //标记手动设置权限的信息
    boolean locationDenied = false;
    /**
     * These flags mark permissions refused with "don't ask again". Storage and phone block the
     * JPush start in onResume, while location only produces a toast; WRITE_CALENDAR has no flag.
     */
    boolean storageDenied = false;
    boolean phoneDenied = false;

    /**
     * Starts the target and finishes this screen, so back does not return to the splash.
     */
    private void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        this.startActivity(intent);
        finish();
    }

    /**
     * Every message, whatever its content, leads to enterNextScreen.
     */
    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.log(logTag, "getNewVersion = 100");
            enterNextScreen();
        }
    };

    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        //注册修改系统设置权限
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M  && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 0);
        }

        // Only ungranted entries are queued; the request itself is made from onResume through
        // checkAndRequestPermissions.
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(requiredPermissions[i]);
            }
        }

    }

    /**
     * JPush的初始化
     */
    private void initJPush() {
        hasSeenGuide = SpUtil.hasOpened();
        hasPermission = SpUtil.hasPermission();
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        //设置notification默认样式为自动取消
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置notification默认效果为声音、震动、呼吸灯同时生效
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same builder serves both the default style and builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
        checkVersion();
    }

    private void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().newVersionUrl);
        protocol.setParams(params);
        protocol.setResponseClass(NewVersionResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int status, KyException e, Bundle result) {
                        // requestDone must be set before any jumpWhenReady call below, or that
                        // call would do nothing and the screen would stay on the splash.
                        requestDone = true;
                        closeProgressBar();
                        // Only status 1 is treated as success. Any other value reports the
                        // error but still moves on.
                        if (status == 1) {
                            NewVersionResponse response = (NewVersionResponse) protocol.getResponse();
                            // A successful reply without data moves on as if no update exists.
                            if (response == null || response.data == null) {
                                jumpWhenReady();
                            } else {
                                newVersion = response.data;
                                handleVersionResponse();
                            }
                        } else {
                            jumpWhenReady();
                            onException(status, e);
                        }
                    }
                });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Order of checks: an installed code at least the server's moves on; otherwise strongUp 0 asks
     * optionally, 1 forces, and any other value moves on. Example: installed 5, server 6, strongUp
     * 1 opens the forced dialog; with strongUp 2 it continues.
     */
    private void handleVersionResponse() {
        if (newVersion == null) {
            jumpWhenReady();
            return;
        }
        // The optional dialog's skip button passes the server code to SpUtil.saveVersionCode. The
        // next branch compares the server code against SpUtil.getVersionCode and moves on when
        // they are equal.
        if (AppVersion.getVersionCode() >= newVersion.versionCode) {
            jumpWhenReady();
        } else if (newVersion.versionCode == SpUtil.getVersionCode()) {
            jumpWhenReady();
        } else if (newVersion.strongUp == 0) {
            showOptionalUpdateDialog();
        } else if (newVersion.strongUp == 1) {
            showForceUpdateDialog();
        } else {
            jumpWhenReady();
        }
    }

    private void showForceUpdateDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Not cancelable, so back or an outside tap cannot dismiss it; the only ways out are the
        // download page or exitApp.
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(getString(R.string.version_update));
        confirmDialog.setMessage(getString(R.string.version_tip));
        confirmDialog.setConfirmText(getString(R.string.update));
        confirmDialog.setCancelText(getString(R.string.common_cancel));
        confirmDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm(Bundle bundle) {
                openDownloadPage();
            }

            @Override
            public void onCancel() {
                exitApp();
            }
        });
        confirmDialog.show();
    }

    private void showOptionalUpdateDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(getString(R.string.version_update));
        // Shows the server's update notes, unlike the forced dialog's fixed message.
        confirmDialog.setMessage(newVersion.updateContent);
        confirmDialog.setConfirmText(getString(R.string.update));
        confirmDialog.setCancelText(getString(R.string.skip));
        confirmDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm(Bundle bundle) {
                openDownloadPage();
            }

            @Override
            public void onCancel() {
                // Skipping stores this server version code before moving on.
                SpUtil.saveVersionCode(newVersion.versionCode);
                jumpWhenReady();
            }
        });
        confirmDialog.show();
    }

    /**
     * Hands downloadUrl to whichever app handles ACTION_VIEW and finishes the splash; if starting
     * fails, the exception is printed and the splash stays as it is.
     */
    private void openDownloadPage() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(newVersion.downloadUrl));
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void jumpWhenReady() {
        // Does nothing until the version request has completed. Otherwise it waits 1000 ms on a
        // new Handler bound to the calling thread's looper, then sends an empty message to
        // jumpHandler.
        if (requestDone) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpHandler.obtainMessage().sendToTarget();
                }
            }, 1000);
        }
    }


    private void enterNextScreen() {
        // Both stored flags must be set to skip the guide; if either is missing, the user goes to
        // GuidePageActivity.
        if (hasSeenGuide && hasPermission) {
            openActivity(MainActivity.class);
        } else {
            openActivity(GuidePageActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // JPush and the version check start only when no permissions are pending and neither
        // storage nor phone was refused for good, and only until the check has come back, so a
        // later resume opens no second dialog or screen.
        if (!requestDone && checkAndRequestPermissions()) {
            if (!storageDenied && !phoneDenied) {
                initJPush();
            }
        }
        // JPush is told about every resume, including ones before its setup has run.
        JPushInterface.onResume(this);
    }

    /**
     * 对于6.0以上的系统，对应用使用到的危险权限进行检查并申请。
     *
     * @return 如果权限已申请/无权限申请，返回true。否则返回false
     */
    public boolean checkAndRequestPermissions() {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Request code 1 is the one onRequestPermissionsResult handles. Returning false keeps
        // onResume from starting JPush until a later resume finds the list empty.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    1
            );
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The list is rebuilt from this result only, so permissions granted now drop out
                // and refused ones that may still be asked again stay queued.
                permissionsToRequest = new ArrayList<>();
                locationDenied = false;
                storageDenied = false;
                phoneDenied = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is false after a refusal with
                        // "don't ask again", so such permissions go to the flags instead of the
                        // queue.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {//判断是否勾选禁止后不再询问
                            permissionsToRequest.add(permissions[i]);
                        } else {
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                                locationDenied = true;
                            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                                storageDenied = true;
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                                phoneDenied = true;
                            }
                        }
                    }
                }
                // Priority: re-ask for queued permissions first, then prompt for storage, then
                // phone, then toast for location; only one of these runs per result. Example:
                // storage and phone both refused for good leads only to the storage prompt.
                if (!permissionsToRequest.isEmpty()) {
                    checkAndRequestPermissions();
                } else if (storageDenied) {
                    checkSetPermissions(R.string.read_storage_permission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (phoneDenied) {
                    checkSetPermissions(R.string.read_phone_permission, Manifest.permission.READ_PHONE_STATE);
                } else if (locationDenied) {
                    ToastUtil.showToast(this, R.string.location_permission);
                }

                break;

            default:
                break;
        }

        // The base class also receives every result, after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void readStorge() {
        // Starts the JPush setup and the version check whenever this hook runs.
        initJPush();
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                }
            }
        }
    }
}
