/*
 * Base screen class, built on the plugin's BaseActivity, that adds runtime permission handling, a
 * shared title bar wrapped around each screen's content, progress dialogs tied to XThread work,
 * and lifecycle logging and analytics. Permission checks go through checkPermission, and the
 * system's answer comes back to onRequestPermissionsResult, which runs an overridable hook or
 * falls back to a settings dialog. A subclass builds its screen with one of the
 * setContentViewWithTitle* overloads or applyContentView, which fill the title-bar view fields;
 * the title-bar setters should be used only after that. Progress work registered through
 * startProgressBarThread or registerThread is interrupted when the screen pauses.
 */
package com.fentavik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.controller.EaseUI;
import com.ky.syntask.XThread;
import com.fentavik.R;
import com.fentavik.app.MyApplication;
import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.fentavik.dialog.ProgressDialog;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends com.velmetia.middleplugin.activity.BaseActivity {
    /**
     * Log tag; each lifecycle message appends the concrete subclass name so logs show which screen
     * fired.
     */
    private String tag = BaseActivity.class.getSimpleName();
    /**
     * Set in onCreate, so it is null until super.onCreate has run in a subclass.
     */
    protected NotificationManager notificationManager;
    /**
     * Title-bar views below stay null until initTitleContentView or applyContentView has inflated
     * the shared title layout; the plain-layout paths never set them.
     */
    private LinearLayout titleBackLayout;
    private TextView titleTextView;
    private TextView rightTextView;
    private ImageView rightBtn1Image;
    private ImageView rightBtn2Image;
    private ImageView backImage;

    /**
     * Host frame inside the shared title layout into which the screen's own layout is added.
     */
    private FrameLayout contentFrame;
    private View contentLayout;
    /**
     * When positive, the title comes from this string resource and titleText is ignored.
     */
    private int titleResId;

    private int statusFlags = 0;
    private String titleText;
    /**
     * Threads handed in through registerThread; onPause interrupts the live ones and then empties
     * the list.
     */
    private final List<Thread> threads = new ArrayList<Thread>();
    /**
     * Read by setContentView at the moment of the call, so setStatusBar(false) has to come before
     * the layout is set to skip tinting.
     */
    private boolean statusBarEnabled = true;

    public static String EVENT_ID_KEY = "event_id";

    /**
     * Empty hook; onRequestPermissionsResult calls it once the camera request is granted, and a
     * subclass overrides it to do the real work.
     */
    @Override
    protected void openCamera() {

    }

    @Override
    protected void openCalendar() {

    }

    @Override
    protected void callPhone() {
    }

    @Override
    protected void readSMS() {
    }

    @Override
    protected void readStorge() {
    }

    @Override
    protected void openVideo() {

    }

    /**
     * Returns true when fine location is already granted or the device is below API 23; otherwise
     * it starts a request and returns false. The answer arrives under
     * MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION, which leads to baiDuLocation.
     */
    @Override
    protected boolean checkLocation() {
        return checkPermission(BaseActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
    }

    @Override
    protected void checkChangeStoragePermission() {
        // The boolean result is dropped here; on API 23+ without read-storage access,
        // checkPermission relaunches SplashActivity and ends the process instead of asking.
        checkPermission(BaseActivity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override
    protected boolean checkRWStoragePermission() {
        return checkPermission(BaseActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 检查权限
     *
     * @param context
     * @param permission  要检查的权限
     * @param requestCode
     */
    @Override
    public boolean checkPermission(Context context, String permission, int requestCode) {
        // Starts true so that devices below API 23, where permissions are granted at install time,
        // report success with no dialog.
        boolean required = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionResult = ContextCompat.checkSelfPermission(context, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                // Read storage is not requested at runtime: the app restarts at SplashActivity and
                // exitApp ends the process, so the return below is not reached on this path.
                if (permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    startActivity(new Intent(this, SplashActivity.class));
                    exitApp();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                    // False tells the caller to wait for the result callback with the same
                    // requestCode.
                    required = false;
                }
            }
        }
        return required;
    }

    @Override
    protected boolean checkReadPhoneState() {
        return checkPermission(BaseActivity.this,
                Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_READ_PHONE_STATE);
    }

    /**
     * Each case passes its own request code twice, so the code test inside checkPermissionResult
     * always passes there; what decides the outcome is the first permission name and its grant.
     * For example, a denied CALL_PHONE returns false, shows the settings dialog and skips
     * callPhone. Request codes not listed here go only to the super call at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_CAMERA,
                        Manifest.permission.CAMERA,
                        R.string.camera_permission)) {
                    openCamera();
                }
                break;
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_CALL_PHONE,
                        Manifest.permission.CALL_PHONE,
                        R.string.call_phone_permission)) {
                    callPhone();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_SMS:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_READ_SMS,
                        Manifest.permission.READ_SMS,
                        R.string.read_sms_permission)) {
                    readSMS();
                }
                break;
            case MY_PERMISSIONS_READ_PHONE_STATE:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        R.string.read_phone_permission)) {
                    // A granted phone-state request leads to startLocation, not to a phone-state
                    // hook.
                    startLocation();
                }
                break;
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        R.string.read_storage_permission)) {
                    // Write and read storage both end in the same readStorge hook, so a subclass
                    // cannot tell which one was granted.
                    readStorge();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        R.string.read_storage_permission)) {
                    readStorge();
                }
                break;
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.location_permission)) {
                    baiDuLocation();
                }
                break;
            case MY_PERMISSIONS_RECORD_AUDIO:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_RECORD_AUDIO,
                        Manifest.permission.RECORD_AUDIO,
                        R.string.record_permission)) {
                    record();
                }
                break;
            case MY_PERMISSIONS_VIDEO:
                // The video request checks the CAMERA permission but calls openVideo instead of
                // openCamera.
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_VIDEO,
                        Manifest.permission.CAMERA,
                        R.string.video_permission)) {
                    openVideo();
                }
                break;
            case MY_PERMISSIONS_READ_CALENDAR:
                if (checkPermissionResult(requestCode,
                        permissions,
                        grantResults,
                        MY_PERMISSIONS_READ_CALENDAR,
                        Manifest.permission.READ_CALENDAR,
                        R.string.calendar_permission)) {
                    openCalendar();
                }
                break;
            default:
                break;
        }

        // The super call runs after the local hook, so any handling in the parent class sees the
        // result second.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void record() {
    }

    /**
     * 检查权限回调
     *
     * @param requestCode     requestCode
     * @param permissions     permissions
     * @param grantResults    grantResults
     * @param currRequestCode 当前requestCode
     * @param permission      permission
     * @param msgId           当允许有的权限，提示信息
     * @return 处理结果
     */
    private boolean checkPermissionResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults,
                                          int currRequestCode,
                                          String permission,
                                          int msgId) {
        boolean result = false;
        // Only the first entry is examined; empty arrays, as delivered when a request is
        // cancelled, yield false with no dialog.
        if (requestCode == currRequestCode && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(permission)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else if (permissions[0].equals(permission)) {
                checkSetPermissions(msgId, permission);
            }
        }
        return result;
    }

    @Override
    public void checkSetPermissions(int msgId, final String permission) {
        // The dialog appears only when the platform says no rationale should be shown, which after
        // a fresh denial means the user chose not to be asked again; a plain denial leaves nothing
        // shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(msgId)
                    .setCancelable(false)
                    .setPositiveButton("设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // Opens this app's system details page, built from the package
                                    // name, where the user can grant the permission by hand.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    // After opening settings, a storage or phone-state permission
                                    // ends the app, location calls setBaiDuLocation, and any other
                                    // permission only leaves settings open.
                                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                                        BaseActivity.this.exitApp();
                                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                        setBaiDuLocation();
                                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                        exitApp();
                                    }
                                }

                            })

                    .setNegativeButton("取消",

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // Cancelling ends the app for storage and phone state, falls
                                    // back to baiDuLocation for location, and just closes the
                                    // dialog for anything else.
                                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                                        BaseActivity.this.exitApp();
                                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                        baiDuLocation();
                                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                        exitApp();
                                    }
                                }
                            }).create().show();
        }
    }

    /**
     * Finishes the activities tracked by MyApplication and then ends the process; System.exit does
     * not return, so callers never continue after it.
     */
    protected void exitApp() {

        MyApplication.getInstance().finishAllActivities();
        System.exit(0);
    }

    @Override
    protected void baiDuLocation() {

    }

    @Override
    protected void setBaiDuLocation() {
    }

    @Override
    protected void startLocation() {
    }

    /**
     * The title-bar back area leads here, which goes through onBackPressed so a subclass override
     * of either one takes effect.
     */
    @Override
    protected void onLLBackPressed() {
        onBackPressed();
    }

    /**
     * 右侧操作按钮点击事件
     */
    @Override
    protected void onRightBtn1Pressed() {
    }

    @Override
    protected void onRightBtn2Pressed() {

    }

    /**
     * 右侧文本按钮点击事件
     */
    @Override
    protected void onRightTextPressed() {
    }

    /**
     * CLEAR_TOP removes any activities stacked above an existing MainActivity, and NEW_TASK lets
     * the start work from this context.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.fentavik.int", 2);
        startActivity(intent);
    }

    @Override
    protected String getRightText() {
        // Needs a title layout built first; rightTextView is null on the plain-layout paths.
        return rightTextView.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the re-login request triggers the check, and getUserId() must be
        // non-null because equals is called on it; when the two session values differ, the app
        // goes to MainActivity.
        if (requestCode == START_RELOGIN_CODE && resultCode == Activity.RESULT_OK) {
            if (!UserSession.getUserId().equals(UserSession.getCurrentUserName())) {
                goToMainActivity();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is added, which is why it comes
        // right after super.onCreate and before a subclass sets its layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AppLog.log(tag, getClass().getSimpleName() + " onCreate");
    }

    @Override
    protected void setContentViewWithTitle(int titleId, int contentLayoutId, boolean isFinish, int touchViewId) {
        // 没有标题时直接使用内容布局
        if (titleId == 0) {
            // A zero title id uses the bare layout with no title bar, so the title-bar fields stay
            // null for this screen.
            super.setContentView(contentLayoutId);
        } else {
            initTitleContentView(false, titleId, null, contentLayoutId, null, 0, null, 0, null, 0, isFinish, touchViewId);
        }
    }

    @Override
    protected void setContentViewWithTitle(CharSequence title, int contentLayoutId, boolean isFinish, int touchViewId) {
        // A null title becomes an empty string so the bar shows blank text.
        initTitleContentView(false, 0, title == null ? "" : title, contentLayoutId, null, 0, null, 0, null, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBack(int titleId, int contentLayoutId, boolean isFinish, int touchViewId) {
        if (titleId == 0) {
            super.setContentView(contentLayoutId);
        } else {
            initTitleContentView(true, titleId, null, contentLayoutId, null, 0, null, 0, null, 0, isFinish, touchViewId);
        }
    }

    @Override
    protected void setContentViewWithTitleAndBack(CharSequence title, int contentLayoutId, boolean isFinish, int touchViewId) {
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, null, 0, null, 0, null, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBackAndRight(int titleId, int contentLayoutId, int rightDrawableId, boolean isFinish, int touchViewId) {
        // Both zero gives the bare layout. A right icon with no title builds the bar without the
        // back button and with an empty title: titleResId 0 and a null titleText leave the text
        // empty. Otherwise the back button is shown.
        if (titleId == 0 && rightDrawableId == 0) {
            super.setContentView(contentLayoutId);
        } else if (titleId == 0) {
            initTitleContentView(false, titleId, null, contentLayoutId, null, rightDrawableId, null, 0, null, 0, isFinish, touchViewId);
        } else {
            initTitleContentView(true, titleId, null, contentLayoutId, null, rightDrawableId, null, 0, null, 0, isFinish, touchViewId);
        }
    }

    @Override
    protected void setContentViewWithTitleAndBackAndRight(CharSequence title, int contentLayoutId, Drawable rightDrawable, boolean isFinish, int touchViewId) {
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, rightDrawable, 0, null, 0, null, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBackAndRightText(int titleId, int contentLayoutId, int rightTextId, boolean isFinish, int touchViewId) {
        // Same three-way choice as the icon overload, keyed on the right-text resource instead of
        // the drawable.
        if (titleId == 0 && rightTextId == 0) {
            super.setContentView(contentLayoutId);
        } else if (titleId == 0) {
            initTitleContentView(false, titleId, null, contentLayoutId, null, 0, null, 0, null, rightTextId, isFinish, touchViewId);
        } else {
            initTitleContentView(true, titleId, null, contentLayoutId, null, 0, null, 0, null, rightTextId, isFinish, touchViewId);
        }

    }

    @Override
    protected void setContentViewWithTitleAndBackAndRightText(CharSequence title, int contentLayoutId, CharSequence rightText, boolean isFinish, int touchViewId) {
        // A null right text becomes an empty string, which initTitleContentView treats as absent,
        // so the right text view is hidden.
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, null, 0, null, 0, rightText == null ? "" : rightText, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence title, int contentLayoutId, int rightDrawableId, int rightDrawable2, boolean isFinish, int touchViewId) {
        // Both right buttons come from resource ids here; a zero id hides that button.
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, null, rightDrawableId, null, rightDrawable2, null, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence title, int contentLayoutId, Drawable rightDrawableId, Drawable rightDrawable2, boolean isFinish, int touchViewId) {
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, rightDrawableId, 0, rightDrawable2, 0, null, 0, isFinish, touchViewId);
    }

    @Override
    protected void setContentViewWithTitleAndBackAndTwoRight(CharSequence title, int contentLayoutId, Drawable rightDrawableId, CharSequence rightText, boolean isFinish, int touchViewId) {
        // This overload fills right button 1 with the drawable and the right text slot with the
        // text; right button 2 stays hidden.
        initTitleContentView(true, 0, title == null ? "" : title, contentLayoutId, rightDrawableId, 0, null, 0, rightText == null ? "" : rightText, 0, isFinish, touchViewId);
    }

    @Override
    protected void setTitle(String title) {
        // Does nothing when the bare layout was used, since titleTextView is null then.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }

    }

    @Override
    protected void setRightText(String text) {
        // Null or empty text hides the view instead of showing an empty label.
        if (TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text);
        }
    }

    @Override
    protected void setRightText(int resId) {
        // Any id of zero or below hides the view.
        if (resId <= 0) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(resId);
        }
    }

    @Override
    protected void setRightBtn1(int resId) {
        // An id of zero or below hides the button; a positive id shows it with that image.
        if (resId <= 0) {
            rightBtn1Image.setVisibility(View.GONE);
        } else {
            rightBtn1Image.setVisibility(View.VISIBLE);
            rightBtn1Image.setImageResource(resId);
        }
    }

    @Override
    protected void setRightBtn1(Drawable drawable) {
        // A null drawable hides the button.
        if (drawable == null) {
            rightBtn1Image.setVisibility(View.GONE);
        } else {
            rightBtn1Image.setVisibility(View.VISIBLE);
            rightBtn1Image.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setRightBtn2(int resId) {
        if (resId <= 0) {
            rightBtn2Image.setVisibility(View.GONE);
        } else {
            rightBtn2Image.setVisibility(View.VISIBLE);
            rightBtn2Image.setImageResource(resId);
        }

    }

    @Override
    protected void setRightBtn2(Drawable drawable) {
        if (drawable == null) {
            rightBtn2Image.setVisibility(View.GONE);
        } else {
            rightBtn2Image.setVisibility(View.VISIBLE);
            rightBtn2Image.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setIsHaveBack(boolean isHaveBack) {
        if (isHaveBack) {
            titleBackLayout.setVisibility(View.VISIBLE);
        } else {
            titleBackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setRightTextColor(int colorRes) {
        // Expects a colour resource id, not a colour value; it is resolved through getResources.
        rightTextView.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    protected void setTitleBarVisiable(boolean isVisiable) {
        if (isVisiable) {
            findViewById(R.id.ll_title_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题栏并填充内容布局
     */
    private void initTitleContentView(boolean hasBackBtn, int titleResId, CharSequence title, int layoutId,
                                      Drawable rightBtn1Drawable, int rightBtn1ResId, Drawable rightBtn2Drawable,
                                      int rightBtn2ResId, CharSequence rightText, int rightTextResId,
                                      boolean isFinish, int touchViewId) {
        // Stored in fields so later setters and the title choice below can read them.
        this.titleResId = titleResId;
        titleText = title == null ? null : title.toString();
        // Goes through this class's setContentView override, so status-bar tinting is applied
        // before the shared title layout is inflated.
        setContentView(R.layout.common_titlebar_layout);
        // Inflated with no parent, so the root's XML layout params are not applied; the frame's
        // params set below size it instead.
        contentLayout = LayoutInflater.from(this).inflate(layoutId, null, false);
        // One listener serves all four title-bar views and routes by view id to the overridable
        // press hooks.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_title_back:
                        onLLBackPressed();
                        break;
                    case R.id.tv_title_bar_right:
                        onRightTextPressed();
                        break;
                    case R.id.iv_title_bar_right_btn1:
                        onRightBtn1Pressed();
                        break;
                    case R.id.iv_title_bar_right_btn2:
                        onRightBtn2Pressed();
                        break;
                }
            }
        };

        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (hasBackBtn) {
            titleBackLayout.setVisibility(View.VISIBLE);
        } else {
            titleBackLayout.setVisibility(View.GONE);
        }

        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        // Shown if either source is set; a non-null text wins over the resource. For example, the
        // int overload passes null text and a positive id, so getString supplies the label.
        if (rightTextResId <= 0 && TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            String text = rightText != null ? rightText.toString() : getString(rightTextResId);
            rightTextView.setText(text);
        }

        rightBtn1Image = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        // A drawable takes priority over a resource id when both are given.
        if (rightBtn1ResId <= 0 && rightBtn1Drawable == null) {
            rightBtn1Image.setVisibility(View.GONE);
        } else {
            rightBtn1Image.setVisibility(View.VISIBLE);
            if (rightBtn1Drawable == null) {
                rightBtn1Image.setImageResource(rightBtn1ResId);
            } else {
                rightBtn1Image.setImageDrawable(rightBtn1Drawable);
            }
        }

        rightBtn2Image = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightBtn2ResId <= 0 && rightBtn2Drawable == null) {
            rightBtn2Image.setVisibility(View.GONE);
        } else {
            rightBtn2Image.setVisibility(View.VISIBLE);
            if (rightBtn2Drawable == null) {
                rightBtn2Image.setImageResource(rightBtn2ResId);
            } else {
                rightBtn2Image.setImageDrawable(rightBtn2Drawable);
            }
        }

        titleTextView = (TextView) findViewById(R.id.tv_title_bar_title);
        // This local shadows the field; a positive resource id wins, otherwise the stored text is
        // shown, and a null text shows nothing.
        String titleText = this.titleResId > 0 ? getString(this.titleResId) : this.titleText;
        titleTextView.setText(titleText);

        titleBackLayout
                .setOnClickListener(clickListener);
        rightTextView.setOnClickListener(clickListener);
        rightBtn1Image.setOnClickListener(clickListener);
        rightBtn2Image.setOnClickListener(clickListener);

        contentFrame = (FrameLayout) findViewById(R.id.content);

        if (contentLayout != null) {
            // The frame's own RelativeLayout params are changed to centre it and fill the parent,
            // and the same object is passed in when the content is added.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentFrame.addView(contentLayout, layoutParams);
        }
        backImage = (ImageView) findViewById(R.id.iv_back);
        if ("ketao".equals("nxjssc") || "ketao".equals("wuhan") || "ketao".equals("tjkjcg")) {
            findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));
            titleBackLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
            backImage.setImageResource(R.drawable.arrow_left_white);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            rightTextView.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }
    }

    /**
     * Repeats initTitleContentView step by step but reads every setting from a ContentView, so a
     * change to how the bar is built must be made in both places.
     */
    public void applyContentView(ContentView contentView) {
        boolean hasBackBtn = contentView.isHasBackBtn();

        // Written straight to the field, so setters and the title choice below see the
        // ContentView's resource id.
        titleResId = contentView.getTitleResId();
        CharSequence title = contentView.getTitle();
        int layoutId = contentView.getLayout();
        Drawable rightBtn1Drawable = contentView.getDrawable();
        int rightBtn1ResId = contentView.getDrawableRes();
        Drawable rightBtn2Drawable = contentView.getDrawable2();
        int rightBtn2ResId = contentView.getDrawableRes2();
        CharSequence rightText = contentView.getRightText();
        int rightTextResId = contentView.getRightTextResId();
        boolean isFinish = contentView.isFinish();
        int touchViewId = contentView.getTouchViewId();

        titleText = title == null ? null : title.toString();
        setContentView(R.layout.common_titlebar_layout);
        contentLayout = LayoutInflater.from(this).inflate(layoutId, null, false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_title_back:
                        onLLBackPressed();
                        break;
                    case R.id.tv_title_bar_right:
                        onRightTextPressed();
                        break;
                    case R.id.iv_title_bar_right_btn1:
                        onRightBtn1Pressed();
                        break;
                    case R.id.iv_title_bar_right_btn2:
                        onRightBtn2Pressed();
                        break;
                }
            }
        };


        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (hasBackBtn) {
            titleBackLayout.setVisibility(View.VISIBLE);
        } else {
            titleBackLayout.setVisibility(View.GONE);
        }

        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        if (rightTextResId <= 0 && TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            String text = rightText != null ? rightText.toString() : getString(rightTextResId);
            rightTextView.setText(text);
        }

        rightBtn1Image = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        if (rightBtn1ResId <= 0 && rightBtn1Drawable == null) {
            rightBtn1Image.setVisibility(View.GONE);
        } else {
            rightBtn1Image.setVisibility(View.VISIBLE);
            if (rightBtn1Drawable == null) {
                rightBtn1Image.setImageResource(rightBtn1ResId);
            } else {
                rightBtn1Image.setImageDrawable(rightBtn1Drawable);
            }
        }

        rightBtn2Image = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightBtn2ResId <= 0 && rightBtn2Drawable == null) {
            rightBtn2Image.setVisibility(View.GONE);
        } else {
            rightBtn2Image.setVisibility(View.VISIBLE);
            if (rightBtn2Drawable == null) {
                rightBtn2Image.setImageResource(rightBtn2ResId);
            } else {
                rightBtn2Image.setImageDrawable(rightBtn2Drawable);
            }
        }

        titleTextView = (TextView) findViewById(R.id.tv_title_bar_title);
        // A positive resource id wins over the ContentView's text, the same as in
        // initTitleContentView.
        String titleText = titleResId > 0 ? getString(titleResId) : this.titleText;
        titleTextView.setText(titleText);

        titleBackLayout
                .setOnClickListener(clickListener);
        rightTextView.setOnClickListener(clickListener);
        rightBtn1Image.setOnClickListener(clickListener);
        rightBtn2Image.setOnClickListener(clickListener);

        contentFrame = (FrameLayout) findViewById(R.id.content);

        if (contentLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentFrame.addView(contentLayout, layoutParams);
        }
        backImage = (ImageView) findViewById(R.id.iv_back);
        if ("ketao".equals("nxjssc") || "ketao".equals("wuhan") || "ketao".equals("tjkjcg")) {
            findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));
            titleBackLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
            backImage.setImageResource(R.drawable.arrow_left_white);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            rightTextView.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause so the analytics session tracks
        // this screen's visible time.
        MobclickAgent.onResume(BaseActivity.this);
        // Resets EaseUI's notifier each time a screen comes to the foreground.
        EaseUI.getInstance().getNotifier().reset();
        AppLog.log(tag, getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log(tag, getClass().getSimpleName() + " onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.log(tag, getClass().getSimpleName() + " onStop");
    }

    public ProgressDialog progressDialog;
    public ProgressDialog uploadProgressDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        // 2 为进度对话框的 id
        if (id == 2) {
            return createProgressDialog(id);
        }
        return super.onCreateDialog(id);
    }

    private Dialog createProgressDialog(int id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Since the dialog cannot be cancelled, this listener is how the back key closes it; it
        // consumes the key and stops the tracked work, and other keys are not consumed.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bResult = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 关闭进度条
                    BaseActivity.this.closeProgressBar();
                    // Interrupts only while the XThread reports it has not finished.
                    if (progressThread != null && !progressThread.isFinished()) {
                        progressThread.interrupt();
                    }
                    bResult = true;
                }
                return bResult;
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    private XThread progressThread;
    private int progressBarId;
    private int dialogId;

    /**
     * Skipped while the activity is finishing so no dialog is shown on a closing window; the
     * thread is kept so closing the dialog can interrupt it.
     */
    private synchronized void showProgressDialog(int progressBarId, XThread objThread) {
        if (isFinishing()) {
            return;
        }
        // 保存对话框类型
        this.progressBarId = progressBarId;
        // 保存同步操作
        progressThread = objThread;
        dialogId = 2;
        // 显示对话框
        showDialog(dialogId);
    }

    @Override
    public synchronized void startProgressBarThread(int progressBarId,
                                                    XThread p_objThread) {
        showProgressDialog(progressBarId, p_objThread);
    }

    @Override
    public synchronized void startProgressBarThread(XThread p_objThread) {
        // Uses progress bar id 0 when the caller gives none.
        showProgressDialog(0, p_objThread);
    }

    @Override
    public synchronized void closeProgressBar() {
        // dialogId starts at 0 and becomes 2 once a dialog is shown; if removal throws, it is set
        // to -1 so later calls skip removal until the next show sets it back to 2.
        try {
            // -1 表示没有对话框
            if (dialogId != -1) {
                removeDialog(dialogId);
                progressDialog = null;
            }
        } catch (Exception e) {
            dialogId = -1;
        }

        // Clearing the reference after interrupting means a second close does not interrupt the
        // same thread again.
        if (progressThread != null && progressThread.isAlive()) {
            progressThread.interrupt();
            progressThread = null;
        }
    }

    /**
     * The upload dialog is created once and then reused, and each call shows that same instance
     * again.
     */
    @Override
    public synchronized void showUploadImageProBar(){
        if (isFinishing()) {
            return;
        }
        if(uploadProgressDialog==null){
            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bResult = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 关闭进度条
                        BaseActivity.this.closeUploadImageProBar();
                        bResult = true;
                    }
                    return bResult;
                }
            });
            uploadProgressDialog.setCanceledOnTouchOutside(false);
        }
        uploadProgressDialog.show();
    }

    @Override
    public void closeUploadImageProBar(){
        if(uploadProgressDialog!=null){
            uploadProgressDialog.dismiss();
        }
    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (statusBarEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatusBar(true);
            }
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            if ("ketao".equals("nxjssc") || "ketao".equals("wuhan") || "ketao".equals("tjkjcg")) {
                statusBarHelper.setStatusBarTintResource(R.color.theme_color);
                StatusBarHelper.setLightStatusBarText(this, false);
                StatusBarHelper.setLightStatusBarIcons(this, false);
            } else {
                statusBarHelper.setStatusBarTintResource(R.color.white);
                StatusBarHelper.setLightStatusBarText(this, true);
                StatusBarHelper.setLightStatusBarIcons(this, true);
            }
        }
        super.setContentView(layoutResID);
    }

    @Override
    public void setStatusBar(boolean enabled) {
        statusBarEnabled = enabled;
    }

    @Override
    public void registerThread(Thread thread) {
        threads.add(thread);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log(tag, getClass().getSimpleName() + " onPause");

        // Closing the progress bar also interrupts its XThread, so leaving the screen cancels that
        // work.
        closeProgressBar();

        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        // Emptied after the interrupts so each registered thread is interrupted once at most.
        threads.clear();

        MobclickAgent.onPause(BaseActivity.this);
    }

    @Override
    public ImageView getRightBtn1() {
        return rightBtn1Image;
    }

}
