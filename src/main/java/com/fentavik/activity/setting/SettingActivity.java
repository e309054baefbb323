/*
 * Settings screen whose rows open password change, cache clearing, feedback or service pages, and
 * logout. Row taps arrive in onClick. Cache clearing and logout first go through
 * showConfirmDialog, whose confirm callback branches on a type number. Cache clearing runs on a
 * worker thread that empties the image library's disk cache and deletes files under the internal
 * cache dir and an external folder, then toasts on the UI thread. The logout row is shown only
 * while UserSession reports a login; this is checked in initViews and again on every onResume.
 */
package com.fentavik.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.utils.SpUtil;
import com.fentavik.R;
import com.fentavik.activity.ServerActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.ChangePasswordActivity;
import com.fentavik.activity.login.LoginActivity;
import com.velmetia.middleplugin.listener.DialogActionListener;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.utils.AppPaths;
import com.fentavik.utils.CommonUtils;
import com.fentavik.utils.JPushHelper;
import com.fentavik.utils.UserSession;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String TAG = SettingActivity.class.getSimpleName();

    private TextView changePasswordView, clearCacheView, feedbackView,quitLoginView;

    /**
     * Reused while it is showing and reset to null on dismiss, so the first showConfirmDialog call
     * after a dismissal builds a new dialog.
     */
    private ConfirmDialog confirmDialog;
    private LinearLayout quitLoginLayout;

    /**
     * 删除早于指定时间的文件/文件夹
     * @param dir 文件夹
     * @param time 时间戳(毫秒)，早于该时间的文件会被删除
     * @return 删除的文件数量
     */
    private int deleteOldFiles(File dir, long time) {
        // An entry is counted only when File.delete returns true. Because a directory can only be
        // deleted once it is empty, its contents are recursed into before the directory itself is
        // tested against time.
        int countNum = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be read. The resulting
                // exception lands in the catch below, and the count gathered so far is returned.
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        countNum += deleteOldFiles(file, time);
                    }
                    if (file.lastModified() < time) {
                        if (file.delete()) {
                            countNum++;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return countNum;
    }

    /**
     * Scales by powers of 1024 and prints two decimals. For example, 512 gives "512.00B", 1536 is
     * 1.5 KB and gives "1.50KB", and 3221225472 gives "3.00G". The "#.00" pattern drops a zero
     * integer part, so 0 would print ".00B"; getCacheSize avoids that by returning "0KB" itself.
     */
    public static String formatSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        DecimalFormat df = new DecimalFormat("#.00");

        if (size < kb) {
            return df.format((double) size) + "B";
        } else if (size < mb) {
            return df.format((double) size / kb) + "KB";
        } else if (size < gb) {
            return df.format((double) size / mb) + "MB";
        } else {
            return df.format((double) size / gb) + "G";
        }
    }

    /**
     * type selects the confirm action: 1 clears the cache and any other value logs out. The cancel
     * callback does nothing here.
     */
    private void showConfirmDialog(final int type, String title, String content, String cancelText, String confirmText) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(content);
        confirmDialog.setCancelText(cancelText);
        confirmDialog.setConfirmText(confirmText);
        confirmDialog.setListener(new DialogActionListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Bundle data) {
                if (1 == type) {    //清除缓存
                    clearCache();
                } else {    //退出登录
                    // Logout order: the stored login data and the in-memory session are cleared
                    // first. The push helper is then sent a clean action with no alias under a
                    // freshly incremented sequence number. Finally the login screen opens and this
                    // activity finishes with RESULT_OK for its caller.
                    SpUtil.clearLoginData();
                    UserSession.setLoginInfo(null);

                    JPushHelper.TagAliasAction tagAliasAction = new JPushHelper.TagAliasAction();
                    tagAliasAction.actionType = JPushHelper.ACTION_CLEAN;
                    JPushHelper.sequence++;
                    tagAliasAction.alias = null;
                    tagAliasAction.isAlias = false;
                    JPushHelper.getInstance().sendAction(getApplicationContext(), JPushHelper.sequence, tagAliasAction);

                    openLogin();

                    setResult(RESULT_OK);
                    SettingActivity.this.finish();
                }
            }
        });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                confirmDialog = null;
            }
        });

        confirmDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitleAndBack(getString(R.string.setting), R.layout.setting_activity, false, 0);
        initViews();
    }

    private void openActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    private void openServerPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }


    private void initViews() {
        changePasswordView = (TextView)findViewById(R.id.tv_change_password);
        clearCacheView = (TextView)findViewById(R.id.tv_setting_clear_cache);
        feedbackView = (TextView)findViewById(R.id.tv_setting_feedback);
        quitLoginView = (TextView)findViewById(R.id.tv_setting_quit_login);
        quitLoginLayout = (LinearLayout)findViewById(R.id.ll_setting_quit_login);

        changePasswordView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        quitLoginView.setOnClickListener(this);

        // This only hides the row; onResume sets the visibility again in both directions each time
        // the screen returns.
        if(!UserSession.isLoggedIn()){
            quitLoginLayout.setVisibility(View.GONE);
        }
        if("ketao".equals("nxjssc") || "ketao".equals("tjkjcg")){
            changePasswordView.setVisibility(View.VISIBLE);
        }else {
            changePasswordView.setVisibility(View.GONE);
        }
        if("ketao".equals("wuhan")){
            feedbackView.setVisibility(View.GONE);
        }else {
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(this, FeedBackActivity.class);
        intent.putExtra("com.fentavik.string", ApiUrls.getInstance().serviceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    private String getCacheSize() {
        // Sums the image cache folder under AppPaths' cache dir and the app's internal cache dir.
        // If either size call throws, the sum keeps whatever was added before it. A total of 0 is
        // reported as "0KB" rather than going through formatSize.
        File glideCacheFile = new File(AppPaths.getCacheDir() + "/glide");
        File cacheFile = getCacheDir();
        long size = 0;
        try {
            size += CommonUtils.getFolderSize(glideCacheFile);
            size += CommonUtils.getFolderSize(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size > 0) {
            return formatSize(size);
        } else {
            return "0KB";
        }
    }

    private boolean isExternalStorageMounted() {
        boolean flag = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public void clearCache() {
        // A separate thread is used because Glide's clearDiskCache must not run on the main
        // thread. msg only holds the status (1 success, -1 failure) and is never sent. Only
        // success posts the toast back to the UI thread; a failure is just printed.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    clearCacheFiles();
                    msg.what = 1;

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;

                }
                Runnable clearCacheRunnable = new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(SettingActivity.this,getString(R.string.clear_successfully));
                    }
                };
                if (msg.what == 1) {
                    runOnUiThread(clearCacheRunnable);
                }
            }
        }.start();

    }

    public void clearCacheFiles() {

        //清除glide缓存
        Glide.get(SettingActivity.this).clearDiskCache();

        //清除内部缓存
        File internalCacheDir = getCacheDir();
        // Using the current time as the cutoff selects every file last modified before this
        // moment, which covers essentially the whole cache.
        long now = System.currentTimeMillis();
        deleteOldFiles(internalCacheDir, now);

        //清除外部缓存
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            // A fixed folder under the external storage root. It is cleared with its own fresh
            // timestamp, and only when storage is mounted and the folder exists.
            File externalCacheDir = new File(file.getAbsolutePath() + "/keyi/");
            if (externalCacheDir != null && externalCacheDir.exists()) {
                deleteOldFiles(externalCacheDir, System.currentTimeMillis());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Change password without a login opens the login screen instead. The cache tip is
        // formatted with the size computed at tap time. Logout asks for confirmation only when
        // logged in; otherwise the tap does nothing.
        switch (v.getId()) {
            case R.id.tv_change_password:
                if(UserSession.isLoggedIn()){
                    openActivity(ChangePasswordActivity.class);
                }else {
                    openLogin();
                }
                break;
            case R.id.tv_setting_clear_cache:
                showConfirmDialog(1, getString(R.string.clear_cache),
                        String.format(getString(R.string.clear_cache_tip), getCacheSize()),
                        getString(R.string.common_cancel), getString(R.string.common_confirm));

                break;
            case R.id.tv_setting_feedback:
                if ("ketao".equals("keyi") || "ketao".equals("ketao") || "ketao".equals("nxjssc") || "ketao".equals("tjkjcg")) {
                    openServerPage(ApiUrls.getInstance().serviceUrl);
                } else {
                    openFeedback();
                }
                break;
            case R.id.tv_setting_quit_login:
                if(UserSession.isLoggedIn()){
                    showConfirmDialog(2, getString(R.string.logout_tip),"",
                            getString(R.string.common_cancel),getString(R.string.common_confirm));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume so that the logout row appears after a login done on another
        // screen and disappears after a logout, which initViews alone would not cover.
        if(UserSession.isLoggedIn()){
            quitLoginLayout.setVisibility(View.VISIBLE);
        }else {
            quitLoginLayout.setVisibility(View.GONE);
        }
    }
}
