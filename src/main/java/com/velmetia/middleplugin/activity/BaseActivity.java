/*
 * Serves as a base Activity that screens extend. It bundles a blocking progress dialog tied to an
 * XThread, a second loading dialog for image uploads, runtime permission requests with a fallback
 * to the settings page, a themed title bar wrapped around an inflated content layout, and a
 * broadcast for network errors. Work is shown with startProgressBarThread, which records the
 * thread and shows managed dialog id 2; closeProgressBar, the dialog's back key and onPause can
 * each interrupt that thread. Threads given to registerThread sit in a list that onPause
 * interrupts and empties. The title-bar builders cache the bar's views in fields, and the later
 * setRightBtn, setRightText and setIsHaveBack helpers change those cached views, so a title-bar
 * layout must be set first. Subclasses receive clicks and granted permissions through empty hook
 * methods they override.
 */
package com.velmetia.middleplugin.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.dialog.LoadingDialog;
import com.velmetia.middleplugin.utils.AppPrefs;
import com.velmetia.middleplugin.utils.LoginDialogHelper;
import com.fentavik.view.ContentView;
import com.velmetia.middleplugin.view.SildingFinishLayout;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private String TAG = BaseActivity.class.getSimpleName();
    /**
     * Assigned when showDialog(2) reaches getProgressBarDialog, and set back to null in
     * closeProgressBar right after removeDialog, so it holds a value only while a managed progress
     * dialog exists.
     */
    public LoadingDialog progressDialog;
    /**
     * Created on the first showUploadImageProBar call and then reused, because
     * closeUploadImageProBar only dismisses it and never clears the field.
     */
    public LoadingDialog imageProgressDialog;
    /**
     * Holds 2 after startProgressBar and becomes -1 only when removeDialog throws. It starts at 0,
     * so a closeProgressBar before any start still passes the -1 check and calls removeDialog with
     * 0.
     */
    private int dialogId;

    /**
     * Filled in onCreate from the system notification service and left protected for subclasses to
     * use.
     */
    protected NotificationManager notificationManager;// 通知栏

    /**
     * Title-bar views cached by contentView or setContentView(ContentView). They stay null until
     * one of those runs, and the right-button, right-text and back helpers below dereference them
     * without a null check.
     */
    private LinearLayout llback;
    private TextView tvTitle;
    private TextView tvRightText;

    private ImageView ivRightBtn1;

    private ImageView ivRightBtn2;

    /**
     * The caller's layout, inflated without a parent and then added into the content frame of the
     * title-bar layout; initFinish searches inside it.
     */
    private View contentView;

    private FrameLayout mflContainer;
    private SildingFinishLayout mSildingFinishLayout;
    /**
     * The one thread tied to the progress dialog. Each startProgressBar replaces it, and
     * closeProgressBar clears it after interrupting.
     */
    private XThread mCurthread;// 当前线程
    /**
     * Filled by registerThread and drained on every onPause. Entries may be null, and the
     * interrupt loop skips them.
     */
    private final List<Thread> threads = new ArrayList<Thread>();// 其它线程
    private int animationOffset = 0;
    /**
     * When this is positive it wins over mTitleString in choosing the title text.
     */
    private int mTitleResId;// title id
    private String mTitleString;// title string
    /**
     * True by default, so setContentView(int) tints the status bar unless setStatusBar(false) has
     * been called before it.
     */
    private boolean bStatusBar = true;
    private ImageView ivBack;

    @Override
    public void onBackPressed() {
        // Calls finish instead of super, so every back press closes the screen; onLLBackPressed
        // routes here as well.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is added, otherwise the platform
        // throws. Subclasses must therefore call super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取通知栏相关信息
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 2 is built here, and it is the only id startProgressBar uses. The platform calls
        // this only when the id has no live managed dialog, meaning the first show or the first
        // show after removeDialog.
        if (id == 2) {
            return getProgressBarDialog(id);
        } else {
            return super.onCreateDialog(id);
        }
    }

    private Dialog getProgressBarDialog(int id) {
        // Stored in the field as well as returned, so closeProgressBar and subclasses can reach
        // the instance the platform manages.
        progressDialog = new LoadingDialog(this);
        // With cancelable off, the back key no longer dismisses the dialog on its own. The key
        // listener below closes it and stops the thread itself.
        progressDialog.setCancelable(false);
        // 是否可以按“后退键”取消
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the back key, so it never reaches onBackPressed and the
                // activity stays open while only the dialog closes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeProgressBar();
                    // This runs after closeProgressBar, which interrupts and clears mCurthread
                    // only when the thread is alive. A thread that is not alive yet does not
                    // report finished is still interrupted here.
                    if (mCurthread != null && !mCurthread.isFinished()) {
                        mCurthread.interrupt();
                    }
                    return true;
                } else {
                    // Any other key goes back to the dialog's default handling.
                    return false;
                }
            }
        });
        // 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Same as the two-argument overload with message id 0.
     */
    public synchronized void startProgressBarThread(XThread thread) {
        startProgressBar(0, thread);
    }

    /**
     * Every progress-bar entry point is synchronized on the activity, so a start and a close
     * called from different threads do not interleave their field updates.
     */
    public synchronized void startProgressBarThread(int msgId, XThread thread) {
        startProgressBar(msgId, thread);
    }

    /**
     * The last message id passed to startProgressBar.
     */
    private int mMessageId;

    private synchronized void startProgressBar(int msgId, XThread thread) {
        // Does nothing once the activity is finishing. No dialog is shown over a closing window,
        // and mCurthread keeps its earlier value.
        if (isFinishing()) {
            return;
        }
        mMessageId = msgId;
        // An earlier thread stored here is overwritten without being interrupted.
        mCurthread = thread;
        dialogId = 2;
        // If dialog 2 already exists and was not removed, showDialog shows that instance again
        // rather than calling onCreateDialog.
        showDialog(dialogId);
    }

    public synchronized void closeProgressBar() {
        try {
            // Removal is skipped only after an earlier removeDialog threw. From then on dialogId
            // stays -1 until the next startProgressBar sets it back to 2.
            if (dialogId != -1) {
                removeDialog(dialogId);
                // Clearing the field matches removeDialog dropping the managed dialog, so the next
                // showDialog builds a fresh instance through getProgressBarDialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            // Setting -1 makes later closes skip removeDialog, while progressDialog keeps whatever
            // reference it had.
            dialogId = -1;
            // 取消关闭时的崩溃
        }
        // Uses isAlive, so a thread that has not started or has already ended is neither
        // interrupted nor cleared here.
        if (mCurthread != null && mCurthread.isAlive()) {
            mCurthread.interrupt();
            // Cleared so that later closes and the dialog's back key do not interrupt the same
            // thread again.
            mCurthread = null;
        }
    }


    /**
     * 显示上传图片的进度条
     */
    public synchronized void showUploadImageProBar() {
        // Skips showing once the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (isFinishing()) {
            return;
        }
        // Built once per activity with the same non-cancelable settings as the progress dialog.
        // Later calls only show the cached instance.
        if (imageProgressDialog == null) {
            imageProgressDialog = new LoadingDialog(this);
            imageProgressDialog.setCancelable(false);
            //是否可以按“后退键”取消
            imageProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consumes the back key so that it only dismisses this dialog and does not
                    // close the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closeUploadImageProBar();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // 设置在点击Dialog外是否取消Dialog进度条
            imageProgressDialog.setCanceledOnTouchOutside(false);
        }
        // No thread is tied to this dialog, so closing it stops nothing that runs in the
        // background.
        imageProgressDialog.show();
    }

    /**
     * 关闭上传图片的进度条
     */
    public void closeUploadImageProBar() {
        // The null check lets this run before showUploadImageProBar has ever created the dialog.
        if (imageProgressDialog != null) {
            imageProgressDialog.dismiss();
        }
    }


    /**
     * Intent extra keys shared by the screens that start each other. Some are plain words and
     * others carry a package-style prefix, and the sending and reading sides must use the same
     * constant.
     */
    public static final String INTENT_KEY_TOPIC_ID = "topicId";
    public static final String INTENT_KEY_SHOW_NAME = "showName";
    public static final String INTENT_KEY_HAS_ACTION = "hasAction";
    /**
     * 直接启动的key值：字符串
     */
    public static final String INTENT_KEY_STRING = "com.fentavik.string";
    /**
     * 直接启动的key值：整型
     */
    public static final String INTENT_KEY_INT = "com.fentavik.int";
    /**
     * 直接启动的key值：对象
     */
    public static final String INTENT_KEY_OBJECT = "com.fentavik.object";
    /**
     * 直接启动的key值：boolean
     */
    public static final String INTENT_KEY_BOOLEAN = "com.fentavik.boolean";
    /**
     * 直接启动的key值：列表
     */
    public static final String INTENT_KEY_LIST = "com.fentavik.list";
    /**
     * 直接启动的key值：内容
     */
    public static final String INTENT_KEY_CONTENT = "com.fentavik.content";
    /**
     * 直接启动的key值：标题
     */
    public static final String INTENT_KEY_TITLE = "title";
    /**
     * 从前一个页面过来的key
     */
    public static final String INTENT_KEY_FROM = "from";
    /**
     * 直接启动的key值：图片URL
     */
    public static final String INTENT_KEY_IMAGE = "com.fentavik.image";

    public static final String INTENT_KEY_TEC_ID = "com.fentavik.tecId";

    public static final String INTENT_KEY_TEC_TYPE = "com.fentavik.tecType";

    /**
     * Its value differs from INTENT_KEY_TITLE, which is plain title, so both can be carried in one
     * Intent without overwriting each other.
     */
    public static final String INTENT_KEY_FAIR_TITLE = "com.fentavik.title";

    public static final String INTENT_KEY_FAIR_ID = "com.fentavik.fairId";

    public static final String INTENT_KEY_FAIR_TYPE = "com.fentavik.fairType";

    public static final String INTENT_KEY_FAIR_STATUS = "com.fentavik.status";
    /**
     * 直接启动的key值：资讯ID
     */
    public static final String INTENT_KEY_ARTICLE_ID = "com.fentavik.articleid";
    /**
     * 直接启动的key值：行业id
     */
    public static final String INTENT_KEY_INDUSTRY_ID = "industryId";

    // 活动id
    public static String INTENT_EVENT_ID = "event_id";
    /**
     * 直接启动的key值：  id
     */
    public static final String INTENT_KEY_ID = "id";
    /**
     * 直接启动的key值：type类型
     */
    public static final String INTENT_KEY_TYPE = "type";


    /**
     * 圈子id
     */
    public static final String INTENT_KEY_CHAT_NO = "chatno";
    public static final String INTENT_KEY_CHAT_BAR = "chatbar";
    public static final String INTENT_KEY_CHAT_TYPE = "chatType";


    public static final String INTENT_KEY_BAR_DETAIL = "ChatBarDetail";

    /**
     * 直接启动的key值：chatName类型
     */
    public static final String INTENT_KEY_CHAT_NAME = "chatName";
    /**
     * Same value as INTENT_KEY_CHAT_NAME, so an extra put under either constant is read back by
     * the other.
     */
    public static final String INTENT_KEY_CHATNAME = "chatName";
    public static final String INTENT_KEY_USER_NAME = "username";
    public static final String INTENT_KEY_USER_ID = "userId";
    public static final String INTENT_KEY_CHAT_ID = "chatId";
    /**
     * 直接启动的key值：facePhoto类型
     */
    public static final String INTENT_KEY_FACE_PHOTO = "facePhoto";

    /**
     * Broadcast action strings. A receiver only matches when its filter uses exactly the same
     * value as the sender.
     */
    public static final String ACTION_KEY_UPDATE_APPRISE_COUNT = "action.refresh.appraise.count";
    public static final String ACTION_KEY_REFRESH_COLLECT_LIST = "action.refresh.collect.list";
    public static final String ACTION_KEY_REFRESH_COLLECT_CHANGE = "action.refresh.collect_change";

    /**
     * 刷新收藏列表
     */
    public static final String ACTION_KEY_REFRESH_COLLECT = "action.refresh.collect";
    public static final String ACTION_KEY_REFRESH_HOME_REDPOINT = "action.refresh.home.redpoint";
    public static final String ACTION_KEY_REFRESH_COLLECT_VIDEO = "action.key.refresh.collect.video";
    public static final String ACTION_KEY_REFRESH_VIDEO_LIST = "action.key.refresh.video.list";
    public static final String ACTION_KEY_VIDEO = "action.key.video";

    /**
     * 跳转到主页面切换tab的广播key
     */
    public static final String ACTION_KEY_TAB_CHANGE = "action.key.tab.change";

    /**
     * Request and result codes passed with activity results. Each must stay different from the
     * other codes one activity handles, including the permission codes 100 to 109.
     */
    public static final int INTENT_TO_LOGIN = 5;

    public static final int REQUIRE_INTERNT_PROJECT_REQUIRE = 10;

    public static final int REQUIRE_INTERNT_SIGN_UP = 12;

    public static final int INTERNT_EXIT_GROUP = 6;
    //注册成功
    public static final int REGIST_REQUEST_REGIST = 1546;
    /**
     * onActivityResult的result,返回数据的昵称
     */
    public static final String RESULT_KEY_NICK_NAME = "nickName";
    /**
     * 数据来源类型
     */
    public static final int DATA_TYPE_KEYIBAO = 2;

    /**
     * 数据来源类型
     */
    public static final int DATA_TYPE_KEYIWANG = 1;

    //聊吧type

    /**
     * 空间  space/
     */
    public static final String MODULE_NAME_SPACE = "space/";

    /**
     * 圈子  tribe/
     */
    public static final String MODULE_NAME_TRIBE = "tribe/";
    /**
     * 聊吧  chat/
     */
    public static final String MODULE_NAME_CHATBAR = "chat/";

    /**
     * 重新登录的code
     */
    public static final int START_RELOGIN_CODE = 1000;


    /**
     * 拨打电话
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    /**
     * 读取短信
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_SMS = 102;

    /**
     * 在手机SD卡上创建文件夹、保存文件需要MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE权限
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 103;
    /**
     * 读取SD卡内容需要MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE权限
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 104;
    /**
     * 百度定位需要MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION权限
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 105;

    /**
     * 录音
     */
    public static final int MY_PERMISSIONS_RECORD_AUDIO = 106;

    /**
     * 视频
     */
    public static final int MY_PERMISSIONS_VIDEO = 107;

    /**
     * 日历
     */
    public static final int MY_PERMISSIONS_READ_CALENDAR = 108;

    /**
     * 手机状态
     */
    public static final int MY_PERMISSIONS_READ_PHONE_STATE = 109;

    /**
     * 拍摄照片
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;


    /**
     * Extra key with a plain, unprefixed value, like INTENT_KEY_TYPE.
     */
    public static final String ALL_ACTION_TYPE = "allActionType";


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Every pause closes the progress dialog and interrupts its thread, so work tied to the dialog
     * does not outlive the user leaving the screen, even briefly.
     */
    protected void onPause() {
        super.onPause();
        closeProgressBar();
        // Interrupting only sets a flag. A thread that ignores it keeps running, but it is dropped
        // from the list in either case.
        for (Thread t : threads) {
            if (t != null && t.isAlive()) {
                t.interrupt();
            }
        }
        threads.clear();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * 跳转到电话功能。
     */
    protected void callPhone() {
    }

    /**
     * 读取短信
     */
    protected void readSMS() {
    }

    /**
     * 读取外部存储
     */
    protected void readStorge() {
    }

    /**
     * 打开照相机
     */
    protected void openCamera() {
    }

    /**
     * 打开视频功能
     */
    protected void openVideo() {
    }

    /**
     * 打开日历
     */
    protected void openCalendar() {
    }

    /**
     * 使用百度定位
     */
    protected void baiDuLocation() {
    }

    /**
     * 启动定位
     */
    protected void startLocation() {
    }

    /**
     * 启动百度定位
     */
    protected void setBaiDuLocation() {
    }

    /**
     * 录音功能
     */
    protected void record() {
    }

    /**
     * 读写存储的权限
     */
    protected boolean checkRWStoragePermission() {
        // Returns true when the permission is already granted or the device is below API 23. False
        // means a request has started and the answer arrives later in onRequestPermissionsResult
        // under code 103.
        return checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 读取存储的权限
     */
    protected void checkChangeStoragePermission() {
        // The result is discarded, and checkPermission answers true for READ_EXTERNAL_STORAGE
        // without requesting it. On API 23 and above this call therefore never shows a request.
        checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    /**
     * 百度定位权限
     */
    protected boolean checkLocation() {
        // Requests ACCESS_FINE_LOCATION under code 105. No case in onRequestPermissionsResult
        // handles 105, so a subclass has to override that method to react to the answer.
        return checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
    }

    protected boolean checkReadPhoneState() {
        // Uses code 109, which also has no case in onRequestPermissionsResult.
        return checkPermission(this, Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_READ_PHONE_STATE);
    }

    /**
     * 检查是否有权限，没有则申请（读取外部存储除外）
     */
    public boolean checkPermission(Context context, String permission, int requestCode) {
        // Runtime grants exist only from API 23. Earlier versions grant at install time, so true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // A missing READ_EXTERNAL_STORAGE grant is reported as true and nothing is
                // requested, as the method's note says.
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return true;
                }
                // 申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
                return false;
            } else {
                // 权限开启成功
                return true;
            }
        } else {
            // 没有关闭权限
            return true;
        }
    }

    /**
     * 设置手机权限：引导用户到应用设置页开启权限
     */
    public void checkSetPermissions(int messageId, final String mPermission) {
        // shouldShowRequestPermissionRationale returns false after the user chose not to be asked
        // again, and also when no request has been made. Only then does this dialog appear; when a
        // rationale would be shown, nothing happens.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
            // Not cancelable, so the user has to pick one of the two buttons.
            new AlertDialog.Builder(this)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds a package: URI from this app's package name so the intent
                            // opens this app's own details page in system settings.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            // Only the location case acts after opening settings: it calls
                            // setBaiDuLocation. The storage and phone-state branches are empty.
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(mPermission) ||
                                    Manifest.permission.READ_EXTERNAL_STORAGE.equals(mPermission)) {
                            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(mPermission)) {
                                // 启动定位
                                setBaiDuLocation();
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(mPermission)) {
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // On cancel only the location case acts, by calling baiDuLocation.
                            // Storage and phone state do nothing.
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(mPermission) ||
                                    Manifest.permission.READ_EXTERNAL_STORAGE.equals(mPermission)) {

                            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(mPermission)) {
                                // 定位
                                baiDuLocation();
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(mPermission)) {
                            }
                        }
                    }).create().show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the camera, video and audio codes are handled here. Every code, handled or not,
        // still reaches super below, and subclasses can override this method to catch the rest.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (isPermissionGranted(requestCode, permissions, grantResults,
                        MY_PERMISSIONS_REQUEST_CAMERA,
                        Manifest.permission.CAMERA, R.string.camera_permission_plugin)) {
                    // permission was granted
                    openCamera();
                }
                break;
            }
            case MY_PERMISSIONS_VIDEO: {
                // Video uses the CAMERA permission under its own code, 107. The same grant
                // therefore leads to openCamera or openVideo depending on which code asked.
                if (isPermissionGranted(requestCode, permissions, grantResults,
                        MY_PERMISSIONS_VIDEO,
                        Manifest.permission.CAMERA, R.string.video_permission_plugin)) {
                    // permission was granted
                    openVideo();
                }
                break;
            }
            case MY_PERMISSIONS_RECORD_AUDIO: {
                if (isPermissionGranted(requestCode, permissions, grantResults,
                        MY_PERMISSIONS_RECORD_AUDIO,
                        Manifest.permission.RECORD_AUDIO, R.string.record_permission_plugin)) {
                    // permission was granted
                    record();
                }
                break;
            }
        }
        // Forwarding to super passes the results on to the parent's handling, including any
        // fragments.
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * Reads only the first entry of each array, which matches the single-permission requests that
     * checkPermission makes. For example, code 100 with permissions [CAMERA] and results
     * [PERMISSION_DENIED] returns false and calls checkSetPermissions with
     * R.string.camera_permission_plugin.
     */
    private boolean isPermissionGranted(int requestCode, String permissions[], int[] grantResults,
                                        int pRequestCode, String pPermission, int messageId) {
        boolean granted = false;
        // 请求被取消时结果数组为空
        if (requestCode == pRequestCode && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(pPermission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else if (permissions[0].equals(pPermission)) {
                // A denial of the expected permission goes to checkSetPermissions, which itself
                // shows a dialog only when no rationale would be shown.
                checkSetPermissions(messageId, pPermission);
            }
        }
        return granted;
    }

    /**
     * 注册需要在onPause时中断的线程
     */
    public void registerThread(Thread t) {

        // Accepts duplicates and null. The list is only read and cleared on the next onPause.
        threads.add(t);

    }

    /**
     * 按应用类型设置状态栏后再设置布局
     */
    @Override
    public void setContentView(int layoutResID) {
        // When turned off, the status bar is left untouched and the layout is set directly.
        if (bStatusBar) {

            // API 19 is the first level that has FLAG_TRANSLUCENT_STATUS.
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
            }
            // A new helper is made on every call. Each title-bar builder also comes through here,
            // so tinting repeats each time a layout is set.
            StatusBarHelper mStatusBarHelper = new StatusBarHelper(this);
            mStatusBarHelper.setEnabled(true);
            // equals is called on the result of getAppType, so it must not return null. The three
            // named app types get their theme color and false for both dark-mode calls.
            if (AppPrefs.getAppType(BaseActivity.this).equals("nxjssc")) {
                mStatusBarHelper.setColor(R.color.ningxia_theme_color);
                //miui状态栏文字颜色
                StatusBarHelper.setMiuiDarkMode(this, false);
                //魅族状态栏字体颜色
                StatusBarHelper.setFlymeDarkMode(this, false);
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("wuhan")) {
                mStatusBarHelper.setColor(R.color.wuhan_theme_color);
                //miui状态栏文字颜色
                StatusBarHelper.setMiuiDarkMode(this, false);
                //魅族状态栏字体颜色
                StatusBarHelper.setFlymeDarkMode(this, false);
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("tjkjcg")) {
                mStatusBarHelper.setColor(R.color.tianjin_theme_color);
                //miui状态栏文字颜色
                StatusBarHelper.setMiuiDarkMode(this, false);
                //魅族状态栏字体颜色
                StatusBarHelper.setFlymeDarkMode(this, false);
            } else {
                // Any other app type gets a white bar, and this is the only branch that passes
                // true to both dark-mode calls.
                mStatusBarHelper.setColor(R.color.white);
                //miui状态栏文字黑色
                StatusBarHelper.setMiuiDarkMode(this, true);
                //魅族状态栏深色字体
                StatusBarHelper.setFlymeDarkMode(this, true);
            }

        }
        // Calls the AppCompat setContentView after tinting, so the chosen layout replaces whatever
        // content was set before.
        super.setContentView(layoutResID);

    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Changes only this one bit. For example, with on false, flags & ~bits clears that bit and
        // keeps every other window flag as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // setAttributes pushes the changed flags to the window.
        win.setAttributes(winParams);
    }


    public void setStatusBar(boolean bStatusBar) {
        // Only has an effect before setContentView(int), the one place this flag is read.
        this.bStatusBar = bStatusBar;
    }

    protected void setContentViewWithTitle(int leftResId, int contentResId, boolean isLift, int rightResId) {
        // A zero title resource skips the title bar. It calls the AppCompat setContentView
        // directly, which bypasses the override above, so the status bar is not tinted either.
        if (leftResId == 0) {
            super.setContentView(contentResId);
        } else {
            contentView(false, leftResId, null, contentResId, null, 0, null, 0, null, 0, isLift, rightResId);
        }
    }

    protected void setContentViewWithTitle(CharSequence leftText, int contentResId, boolean isLift, int rightResId) {
        // A null title becomes an empty string, so the bar shows a blank title. The back button
        // stays hidden because isBack is false.
        contentView(false, 0, leftText == null ? "" : leftText, contentResId, null, 0, null, 0, null, 0, isLift, rightResId);
    }

    protected void setContentViewWithTitleAndBack(int leftResId, int contentResId, boolean isLift, int rightResId) {
        if (leftResId == 0) {
            super.setContentView(contentResId);
        } else {
            contentView(true, leftResId, null, contentResId, null, 0, null, 0, null, 0, isLift, rightResId);
        }
    }

    protected void setContentViewWithTitleAndBack(CharSequence leftText, int contentResId, boolean isLift, int rightResId) {
        contentView(true, 0, leftText == null ? "" : leftText, contentResId,
                null, 0, null, 0, null, 0, isLift, rightResId);
    }

    /**
     * With no title the back button stays hidden. The icon goes to the first right button, because
     * contentView's leftIconResId parameter is the one that fills ivRightBtn1.
     */
    protected void setContentViewWithTitleAndBackAndRight(int leftResId, int contentResId, int rightIconResId, boolean isLift, int rightResId) {
        if (leftResId == 0 && rightIconResId == 0) {
            super.setContentView(contentResId);
        } else if (leftResId == 0) {
            contentView(false, leftResId, null, contentResId, null, rightIconResId, null, 0, null, 0, isLift, rightResId);
        } else {
            contentView(true, leftResId, null, contentResId, null, rightIconResId, null, 0, null, 0, isLift, rightResId);
        }
    }

    /**
     * The drawable is passed as contentView's leftIcon, so it appears in the first right button.
     */
    protected void setContentViewWithTitleAndBackAndRight(CharSequence leftText, int contentResId, Drawable rightIcon, boolean isLift, int rightResId) {
        contentView(true, 0, leftText == null ? "" : leftText, contentResId, rightIcon, 0, null, 0, null, 0, isLift, rightResId);
    }

    /**
     * Here rightResId is the string resource for the right-hand text, and rightId is what is
     * passed on as contentView's last argument.
     */
    protected void setContentViewWithTitleAndBackAndRightText(int leftResId, int contentResId, int rightResId, boolean isLift, int rightId) {
        if (leftResId == 0 && rightResId == 0) {
            super.setContentView(contentResId);
        } else if (leftResId == 0) {
            contentView(false, leftResId, null, contentResId, null, 0, null, 0, null, rightResId, isLift, rightId);
        } else {
            contentView(true, leftResId, null, contentResId, null, 0, null, 0, null, rightResId, isLift, rightId);
        }
    }

    protected void setContentViewWithTitleAndBackAndRightText(CharSequence leftText, int contentResId, CharSequence rightText, boolean isLift, int rightResId) {
        // A null rightText becomes an empty string, which TextUtils.isEmpty treats as absent, so
        // the right label stays hidden.
        contentView(true, 0, leftText == null ? "" : leftText, contentResId, null, 0, null, 0, rightText == null ? "" : rightText, 0, isLift, rightResId);
    }

    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence leftText, int contentResId, int rightIcon1ResId, int rightIcon2ResId, boolean isLift, int rightResId) {
        // rightIcon1ResId fills the first right button and rightIcon2ResId the second.
        contentView(true, 0, leftText == null ? "" : leftText, contentResId, null, rightIcon1ResId, null, rightIcon2ResId, null, 0, isLift, rightResId);
    }

    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence leftText, int contentResId, Drawable leftIcon, Drawable rightIcon, boolean isLift, int rightResId) {
        // leftIcon is shown in ivRightBtn1 and rightIcon in ivRightBtn2; there is no icon on the
        // left side.
        contentView(true, 0, leftText == null ? "" : leftText, contentResId, leftIcon, 0, rightIcon, 0, null, 0, isLift, rightResId);
    }

    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence leftText, int contentResId, Drawable rightIcon, CharSequence rightText, boolean isLift, int rightResId) {
        // Shows the drawable in the first right button and the text in the right label, with the
        // same null-to-empty rule as above.
        contentView(true, 0, leftText == null ? "" : leftText, contentResId, rightIcon, 0, null, 0, rightText == null ? "" : rightText, 0, isLift, rightResId);
    }

    /**
     * 根据配置项设置标题栏和内容
     */
    public void setContentView(ContentView options) {
        // Builds the same bar as contentView but reads every setting from the options object. Here
        // icon 1 and icon 2 map directly to the first and second right buttons.
        boolean isBack = options.isHasBackBtn();
        mTitleResId = options.getTitleResId();
        CharSequence titleText = options.getTitle();
        int contentResId = options.getLayout();
        Drawable rightIcon1 = options.getDrawable();
        int rightIcon1ResId = options.getDrawableRes();
        Drawable rightIcon2 = options.getDrawable2();
        int rightIcon2ResId = options.getDrawableRes2();
        CharSequence rightText = options.getRightText();
        int rightTextResId = options.getRightTextResId();
        options.isFinish();
        options.getTouchViewId();
        mTitleString = titleText == null ? null : titleText.toString();
        // Goes through the overridden setContentView(int), so the status-bar tint runs before the
        // title-bar layout is set.
        setContentView(R.layout.common_titlebar_layout);
        // Inflating with a null parent means the root's own layout width and height attributes are
        // not applied. MATCH_PARENT params are set below instead.
        contentView = LayoutInflater.from(this).inflate(contentResId, null, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_title_back) {
                    onLLBackPressed();
                } else if (v.getId() == R.id.tv_title_bar_right) {
                    onRightTextPressed();

                } else if (v.getId() == R.id.iv_title_bar_right_btn1) {
                    onRightBtn1Pressed();

                } else if (v.getId() == R.id.iv_title_bar_right_btn2) {
                    onRightBtn2Pressed();

                }
            }
        };

        llback = (LinearLayout) findViewById(R.id.ll_title_back);
        if (isBack) {
            llback.setVisibility(View.VISIBLE);
        } else {
            llback.setVisibility(View.GONE);
        }

        tvRightText = (TextView) findViewById(R.id.tv_title_bar_right);
        // Text wins over the resource. If rightText is "Save" and a resource id is also given,
        // "Save" is shown; an empty but non-null rightText with a resource id shows an empty
        // label, because the null check picks rightText.
        if (rightTextResId > 0 || !TextUtils.isEmpty(rightText)) {
            tvRightText.setVisibility(View.VISIBLE);
            String text = (rightText != null) ? rightText.toString() : getString(rightTextResId);

            tvRightText.setText(text);
        } else {
            tvRightText.setVisibility(View.GONE);
        }

        ivRightBtn1 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        // A drawable takes priority over the resource id when both are set. The same rule applies
        // to the second button.
        if (rightIcon1ResId > 0 || rightIcon1 != null) {
            ivRightBtn1.setVisibility(View.VISIBLE);
            if (rightIcon1 == null) {
                ivRightBtn1.setImageResource(rightIcon1ResId);
            } else {
                ivRightBtn1.setImageDrawable(rightIcon1);
            }
        } else {
            ivRightBtn1.setVisibility(View.GONE);
        }

        ivRightBtn2 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightIcon2ResId > 0 || rightIcon2 != null) {
            ivRightBtn2.setVisibility(View.VISIBLE);
            if (rightIcon2 == null) {
                ivRightBtn2.setImageResource(rightIcon2ResId);
            } else {
                ivRightBtn2.setImageDrawable(rightIcon2);
            }
        } else {
            ivRightBtn2.setVisibility(View.GONE);
        }

        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        // A positive title resource id wins. Otherwise the string title is used, and a null value
        // leaves the title empty.
        String textString = (mTitleResId > 0) ? getString(mTitleResId) : mTitleString;
        tvTitle.setText(textString);

        llback.setOnClickListener(listener);
        tvRightText.setOnClickListener(listener);
        ivRightBtn1.setOnClickListener(listener);
        ivRightBtn2.setOnClickListener(listener);

        // This content id belongs to the app's title-bar layout. Its params are cast to
        // RelativeLayout.LayoutParams, so that frame has to sit inside a RelativeLayout.
        mflContainer = (FrameLayout) findViewById(R.id.content);

        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mflContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The frame's own params object is changed in place and handed to addView, so the
            // frame's params and the content's are the same object.
            mflContainer.addView(contentView, layoutParams);
        }

        ivBack = (ImageView) findViewById(R.id.iv_back);
        // The three themed app types switch the bar to their color, with a white back arrow, white
        // title and right text, and the divider line hidden. Other types keep the layout's own
        // look.
        if (AppPrefs.getAppType(BaseActivity.this).equals("nxjssc") || AppPrefs.getAppType(BaseActivity.this).equals("wuhan")
        || AppPrefs.getAppType(BaseActivity.this).equals("tjkjcg")) {
            if (AppPrefs.getAppType(BaseActivity.this).equals("nxjssc")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("wuhan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("tjkjcg")){
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
            }
            ivBack.setImageResource(R.drawable.arrow_left_white);
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvRightText.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏和内容
     */
    private void contentView(boolean isBack, int leftResId, CharSequence leftString, int contentResId, Drawable leftIcon, int leftIconResId, Drawable rightIcon, int rightIconResId, CharSequence rightText, int rightResId, boolean isLift, int rightId) {
        mTitleResId = leftResId;
        mTitleString = leftString == null ? null : leftString.toString();
        // Calling this again replaces the whole window content. The cached views and contentView
        // then point into the new layout, and the old views are detached.
        setContentView(R.layout.common_titlebar_layout);
        contentView = LayoutInflater.from(this).inflate(contentResId, null, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_title_back) {
                    onLLBackPressed();
                } else if (v.getId() == R.id.tv_title_bar_right) {
                    onRightTextPressed();

                } else if (v.getId() == R.id.iv_title_bar_right_btn1) {
                    onRightBtn1Pressed();

                } else if (v.getId() == R.id.iv_title_bar_right_btn2) {
                    onRightBtn2Pressed();

                }
            }
        };

        llback = (LinearLayout) findViewById(R.id.ll_title_back);
        if (isBack) {
            llback.setVisibility(View.VISIBLE);
        } else {
            llback.setVisibility(View.GONE);
        }

        tvRightText = (TextView) findViewById(R.id.tv_title_bar_right);
        // Same rule as the options version: a non-null rightText wins over rightResId, even when
        // the text is empty.
        if (rightResId > 0 || !TextUtils.isEmpty(rightText)) {
            tvRightText.setVisibility(View.VISIBLE);
            String text = (rightText != null) ? rightText.toString() : getString(rightResId);

            tvRightText.setText(text);
        } else {
            tvRightText.setVisibility(View.GONE);
        }

        ivRightBtn1 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        if (leftIconResId > 0 || leftIcon != null) {
            ivRightBtn1.setVisibility(View.VISIBLE);
            if (leftIcon == null) {
                ivRightBtn1.setImageResource(leftIconResId);
            } else {
                ivRightBtn1.setImageDrawable(leftIcon);
            }
        } else {
            ivRightBtn1.setVisibility(View.GONE);
        }

        ivRightBtn2 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightIconResId > 0 || rightIcon != null) {
            ivRightBtn2.setVisibility(View.VISIBLE);
            if (rightIcon == null) {
                ivRightBtn2.setImageResource(rightIconResId);
            } else {
                ivRightBtn2.setImageDrawable(rightIcon);
            }
        } else {
            ivRightBtn2.setVisibility(View.GONE);
        }

        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        // Reads the fields set at the top of this method, so a call made only with a string title
        // clears any earlier title resource id.
        String textString = (mTitleResId > 0) ? getString(mTitleResId) : mTitleString;
        tvTitle.setText(textString);

        llback.setOnClickListener(listener);
        tvRightText.setOnClickListener(listener);
        ivRightBtn1.setOnClickListener(listener);
        ivRightBtn2.setOnClickListener(listener);

        mflContainer = (FrameLayout) findViewById(R.id.content);

        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mflContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mflContainer.addView(contentView, layoutParams);
        }

        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Same theming as the options version: the bar color depends on the app type, and the
        // arrow, text and divider change for the three themed types.
        if (AppPrefs.getAppType(BaseActivity.this).equals("nxjssc") || AppPrefs.getAppType(BaseActivity.this).equals("wuhan")
        || AppPrefs.getAppType(BaseActivity.this).equals("tjkjcg")) {
            if (AppPrefs.getAppType(BaseActivity.this).equals("nxjssc")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("wuhan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
            } else if (AppPrefs.getAppType(BaseActivity.this).equals("tjkjcg")){
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
                llback.setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
            }
            ivBack.setImageResource(R.drawable.arrow_left_white);
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvRightText.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }

    }

    /**
     * Empty by default. The title-bar click listener calls it when the first right button is
     * tapped.
     */
    protected void onRightBtn1Pressed() {
    }

    protected void onRightBtn2Pressed() {
    }

    protected void onRightTextPressed() {
    }

    protected void onLLBackPressed() {
        // By default this goes to onBackPressed, which finishes the activity.
        onBackPressed();
    }

    /**
     * Wires swipe-to-close on the root_view layout and limits touch tracking to one view inside
     * the inflated content. It needs contentView, so it has to run after a title-bar builder.
     */
    private void initFinish(int id) {
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.root_view);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                finish();
                // Passing zero for both animations disables the exit transition for this finish.
                overridePendingTransition(0, 0);
            }
        });

        // An id that is not found inside contentView passes null to setTouchView.
        mSildingFinishLayout.setTouchView(contentView.findViewById(id));
    }

    public ImageView getRightBtn1() {
        // Returns null until a title-bar builder has run.
        return ivRightBtn1;
    }

    protected void setRightBtn1(int resId) {
        // Zero or negative hides the button. Resource ids are positive, so any real id shows it.
        if (resId <= 0) {
            ivRightBtn1.setVisibility(View.GONE);
        } else {
            ivRightBtn1.setVisibility(View.VISIBLE);

            ivRightBtn1.setImageResource(resId);
        }
    }

    protected void setRightBtn1(Drawable drawable) {
        // Null hides the button; any drawable shows it.
        if (drawable == null) {
            ivRightBtn1.setVisibility(View.GONE);
        } else {
            ivRightBtn1.setVisibility(View.VISIBLE);

            ivRightBtn1.setImageDrawable(drawable);
        }
    }

    protected void setRightBtn2(int resId) {
        if (resId <= 0) {
            ivRightBtn2.setVisibility(View.GONE);
        } else {
            ivRightBtn2.setVisibility(View.VISIBLE);

            ivRightBtn2.setImageResource(resId);
        }
    }

    protected void setRightBtn2(Drawable drawable) {
        if (drawable == null) {
            ivRightBtn2.setVisibility(View.GONE);
        } else {
            ivRightBtn2.setVisibility(View.VISIBLE);

            ivRightBtn2.setImageDrawable(drawable);
        }
    }

    protected void setRightText(int resId) {
        // Treats the value as a string resource. Zero or negative hides the label.
        if (resId <= 0) {
            tvRightText.setVisibility(View.GONE);
        } else {
            tvRightText.setVisibility(View.VISIBLE);

            tvRightText.setText(resId);
        }
    }

    protected void setRightText(String text) {
        // Both null and the empty string hide the label.
        if (TextUtils.isEmpty(text)) {
            tvRightText.setVisibility(View.GONE);
        } else {
            tvRightText.setVisibility(View.VISIBLE);
            tvRightText.setText(text);
        }
    }

    protected void setRightTextColor(int resId) {
        // resId must be a color resource, which is resolved to its color value here.
        tvRightText.setTextColor(getResources().getColor(resId));
    }

    protected String getRightText() {
        // Returns the label's current text even while the label is hidden.
        return tvRightText.getText().toString();
    }

    protected void setIsHaveBack(boolean isBack) {
        if (isBack) {
            llback.setVisibility(View.VISIBLE);
        } else {
            llback.setVisibility(View.GONE);
        }
    }

    /**
     * Overloads Activity.setTitle(CharSequence) rather than overriding it. A String argument
     * resolves here and changes only the bar's text view, while a CharSequence still goes to the
     * platform method. Before any title bar exists it does nothing.
     */
    protected void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setTitleBarVisiable(boolean isShow) {
        if (isShow) {
            // Looks up ll_title_bar in the current layout on every call instead of using a cached
            // field.
            findViewById(R.id.ll_title_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Every error is broadcast as "com.velmetia.netexception" with its code and message.
     * KyException.SINGLE_SIGN_ON also opens the login dialog with the same message.
     */
    public void onException(int code, KyException exception) {

        // No package or permission is set on the Intent, so it is sent as a plain implicit
        // broadcast.
        Intent intent = new Intent("com.velmetia.netexception");

        intent.putExtra("code", code);

        intent.putExtra("message", exception.getMessage());

        sendBroadcast(intent);

        // The check uses the code argument, not a value read from the exception itself.
        if (code == KyException.SINGLE_SIGN_ON) {
            LoginDialogHelper.showLoginDialog(this, exception.getMessage());
        }

    }

    /**
     * Probes the camera by opening it and writing back its own parameters. Any exception from
     * open, getParameters or setParameters turns the result into false.
     */
    public boolean cameraIsCanUse() {

        boolean isCanUse = true;

        Camera mCamera = null;

        try {

            // Camera.open opens the first back-facing camera and returns null on a device without
            // one. getParameters on null then throws, and the result is false.
            mCamera = Camera.open();

            Camera.Parameters mParameters = mCamera.getParameters();

            mCamera.setParameters(mParameters);

        } catch (Exception e) {

            isCanUse = false;

        }

        // The camera has to be released so it can be opened again later. Only a non-null handle
        // from a successful open reaches this point.
        if (mCamera != null) {

            try {

                mCamera.release();

            } catch (Exception e) {

                e.printStackTrace();

                // Returns the value found so far when release fails, exactly as the normal path
                // does below.
                return isCanUse;

            }

        }

        return isCanUse;

    }
}
