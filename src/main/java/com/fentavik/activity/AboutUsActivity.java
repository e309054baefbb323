/*
 * Shows the about text and the app version, and lets the user check for a newer version. On
 * create, the views are bound with the local version name, and an about request runs behind a
 * progress bar; when it succeeds, the text view is filled. Tapping the version row sends a
 * version-check request. Its result is kept in newVersion, and handleVersionResult compares
 * version codes to pick a toast, an optional dialog or a forced dialog. Both dialogs send confirm
 * to openDownloadPage, which reads the same newVersion.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.AppVersion;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.velmetia.middleplugin.listener.DialogActionListener;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.protocol.data.AboutUsResponse;
import com.fentavik.protocol.data.NewVersionResponse;

import java.util.HashMap;

public class AboutUsActivity extends SideTransitionBaseActivity implements
        View.OnClickListener {
    private String className = AboutUsActivity.class.getSimpleName();

    private TextView aboutContentView;
    private TextView versionView;
    private LinearLayout versionUpdateLayout;

    /**
     * Latest version info from the server, null until a version check returns data.
     * handleVersionResult, showOptionalUpdateDialog and openDownloadPage read it, and each is
     * reached only after it has been set.
     */
    private NewVersionResponse.NewVersion newVersion;

    private void showContent(String content) {
        aboutContentView.setText(content);

    }

    private void initViews() {
        versionUpdateLayout = (LinearLayout) findViewById(R.id.ll_version_update);
        aboutContentView = (TextView) findViewById(R.id.tv_about_us_content);
        versionView = (TextView) findViewById(R.id.tv_about_us_version);
        versionUpdateLayout.setOnClickListener(this);
        // Shows the installed version name with a "v " prefix, so a name of 1.0 displays as "v
        // 1.0".
        versionView.setText("v " + AppVersion.getVersionName());
    }

    /**
     * Fetches the about text with an empty parameter map. The task is registered with the activity
     * and tied to the progress bar. On code 1 the text is shown only when data and data.about are
     * non-empty, so an empty answer leaves the view unchanged. Any other code goes to onException.
     */
    private void loadAboutUs() {
        CommonProtocol protocol = new CommonProtocol();
        protocol.setResponseClass(AboutUsResponse.class);
        HashMap<String, String> params = new HashMap<String, String>();
        protocol.setParams(params);
        protocol.setUrl(ApiUrls.getInstance().aboutUsUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int code, KyException exception,
                                           Bundle args) {
                        // Closed before the code is checked, so the bar also goes away on failure.
                        closeProgressBar();
                        if (code == 1) {
                            AboutUsResponse response = (AboutUsResponse) protocol
                                    .getResponse();
                            if (response != null) {
                                if (response.data != null && !TextUtils.isEmpty(response.data.about)) {
                                    showContent(response.data.about);
                                }
                            }
                        } else {
                            onException(code, exception);
                        }
                    }
                });
        registerThread(taskThread);
        startProgressBarThread(taskThread);

    }

    /**
     * Requests the latest version; unlike loadAboutUs, it starts no progress bar. A code-1
     * response with data replaces newVersion and runs handleVersionResult. A code-1 response
     * without data does nothing, so no toast appears.
     */
    private void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().versionCheckUrl);
        protocol.setParams(params);
        protocol.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int code, KyException exception,
                                           Bundle args) {
                        if (code == 1) {
                            NewVersionResponse response = (NewVersionResponse) protocol
                                    .getResponse();
                            if (response != null) {
                                if (response.data != null) {
                                    newVersion = response.data;
                                    handleVersionResult();
                                }
                            }
                        } else {
                            onException(code, exception);
                        }
                    }
                });
        registerThread(thread);
    }

    /**
     * Chooses the outcome by version code, then by strongUp. Example: with installed code 5, a
     * server code of 5 or 4 gives the newest-version toast. A server code of 7 opens the optional
     * dialog when strongUp is 0 and the forced dialog when it is 1. Any other strongUp shows the
     * same newest-version toast.
     */
    private void handleVersionResult() {
        if (newVersion != null) {
            int currentVersionCode = AppVersion.getVersionCode();
            if (currentVersionCode >= newVersion.versionCode) {
                ToastUtil.showToast(this, getString(R.string.now_is_the_newest));
                return;
            } else {
                if (newVersion.strongUp == 0) {
                    showOptionalUpdateDialog();
                } else if (newVersion.strongUp == 1) {
                    showForceUpdateDialog();
                } else {
                    ToastUtil.showToast(this,
                            getString(R.string.now_is_the_newest));
                }
            }
        }
    }

    /**
     * Forced update: the dialog cannot be dismissed with back, and its cancel button exits the
     * app, so the user can only update or leave. It shows the fixed version_tip text rather than
     * the server's updateContent.
     */
    private void showForceUpdateDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.version_update));
        dialog.setMessage(getString(R.string.version_tip));
        dialog.setConfirmText(getString(R.string.update));
        dialog.setCancelText(getString(R.string.common_cancel));
        dialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm(Bundle options) {
                openDownloadPage();
            }

            @Override
            public void onCancel() {
                exitApp();
            }
        });
        dialog.show();
    }

    /**
     * Optional update: it shows the server's updateContent, and cancel only closes the dialog.
     */
    private void showOptionalUpdateDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.version_update));
        dialog.setMessage(newVersion.updateContent);
        dialog.setConfirmText(getString(R.string.update));
        dialog.setCancelText(getString(R.string.common_cancel));
        dialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm(Bundle options) {
                openDownloadPage();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void openDownloadPage() {
        try {
            Intent intent = new Intent();
            // This string is the platform's standard view action, the value of Intent.ACTION_VIEW.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(newVersion.downloadUrl);
            intent.setData(content_url);
            // Any browser may open it. If none can, startActivity throws, the catch logs it, and
            // finish is skipped so this screen stays open.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the version row has a case; taps on any other id are ignored.
        switch (v.getId()) {
            case R.id.ll_version_update:
                checkVersion();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(getString(R.string.about_ours),
                R.layout.about_us_activity, false, 0);
        initViews();
        // Runs after initViews because its callback writes into aboutContentView.
        loadAboutUs();
    }
}
