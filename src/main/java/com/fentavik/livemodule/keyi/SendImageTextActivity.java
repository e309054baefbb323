/*
 * Screen for posting text with optional pictures to the activity whose id arrives in the intent.
 * onCreate leaves at once when that id is missing; otherwise initViews wires the uploader's
 * add-picture tap to the image picker. Each picker result is shown by the uploader, the files that
 * exist are uploaded, and the upload callbacks record the outcome in mUploadState and swap paths
 * for returned URLs. The send button reads that state and the text before submitContent posts
 * everything and closes the screen on success.
 */
package com.fentavik.livemodule.keyi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.imageupload.ImageUploadListener;
import com.velmetia.middleplugin.imageupload.ImageUploadManager;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.OnAddPictureListener;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.livemodule.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SendImageTextActivity extends SideTransitionBaseActivity {
    /**
     * Passed to forResult and matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_IMAGE = 0;

    /**
     * 编辑框
     */
    private EditText mContentEt;
    private LinearLayout mImageContainerLayout;

    private ImageUploader mImageUploader;

    private String mActId;

    /**
     * Written only by the upload callbacks; the send button proceeds on 0 or 1 and is ignored on
     * 2.
     */
    private int mUploadState = 0;//0未上传，1成功，2，失败
    /**
     * Limit handed to the picker; starts at 9 and is recomputed after each selection, e.g. 3
     * images held gives 6 for the next pick.
     */
    private int maxCount = 9;


    /**
     * 初始化views
     */
    private void initViews() {
        mContentEt = (EditText) findViewById(R.id.et_content);
        mImageContainerLayout = (LinearLayout) findViewById(R.id.ll_upload_picture);
        // The uploader receives the picture container layout; the activity talks to it only
        // through the add-picture listener and the image methods used below.
        mImageUploader = new ImageUploader(this, mImageContainerLayout, false, 4, 9);


        mImageUploader.setOnAddPictureListener(new OnAddPictureListener() {

            @Override
            public void onAddPictureClick() {
                Log.e("maxCount", "maxCount" + maxCount);
                // The picker's limit is read at each tap, so it reflects the count computed after
                // the previous selection.
                SImagePicker.from(SendImageTextActivity.this)
                        .showCamera(true)
                        .pickMode(SImagePicker.MODE_IMAGE)
                        .pickText(R.string.common_confirm)
                        .maxCount(maxCount)
                        .forResult(REQUEST_CODE_IMAGE);
            }
        });
        mImageUploader.setImages(new ArrayList<String>());
    }


    /**
     * 是否文字内容否已编辑
     */
    private boolean hasContent() {
        // Trimmed first, so text made only of spaces counts as no content and blocks sending.
        if (TextUtils.isEmpty(mContentEt.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /**
     * 提交内容
     */
    private void submitContent() {
        HashMap<String, String> params = new HashMap<>();

        params.put("actId", mActId);
        params.put("contentText", mContentEt.getText().toString().trim());
        // contentImage is sent only when the uploader reports a non-empty path string; otherwise
        // the key is left out of the request.
        if (!TextUtils.isEmpty(mImageUploader.getImagePaths())) {
            params.put("contentImage", mImageUploader.getImagePaths());
        }

        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().sendImageTextUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int resultCode, KyException exception, Bundle extras) {
                        closeProgressBar();
                        // A result code of 1 is treated as success; every other code goes to the
                        // base class's onException.
                        if (resultCode == 1) {
                            ToastUtil.showToast(SendImageTextActivity.this, "发送成功");
                            finish();
                        } else {
                            onException(resultCode, exception);
                        }
                    }
                });
        // The started thread is handed to the base class helpers; closeProgressBar in the callback
        // ends the bar shown here.
        startProgressBarThread(thread);
        registerThread(thread);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE) {

            if (resultCode == RESULT_OK) {
                // Final so the upload success callback, which runs later, can pair these same
                // paths with the returned URLs.
                final ArrayList<String> selection = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT_SELECTION);
                data.getBooleanExtra(PhotoPickerActivity.EXTRA_RESULT_ORIGINAL, false);

                // An empty or missing selection changes nothing: no upload starts and mUploadState
                // keeps its value.
                if (null != selection && selection.size() > 0) {
                    mImageUploader.setSelectedImages(selection);
                    // 还能选的张数: 9 减去已有的全部图片
                    maxCount = 9 - mImageUploader.getImageCount();

                    // Only paths still present on disk are uploaded, but setSelectedImages above
                    // received every selected path.
                    ArrayList<File> files = new ArrayList<>();
                    for (String path : selection) {
                        File file = new File(path);
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                    // Shown before the upload starts; both the failure and the success callbacks
                    // close it.
                    showUploadImageProBar();

                    ImageUploadManager.getInstance().upload(files, null, true, new ImageUploadListener() {
                        @Override
                        public void onUploadFailed(String errorMsg) {
                            closeUploadImageProBar();
                            ToastUtil.showToast(SendImageTextActivity.this, R.string.upload_image_fail);
                            // Status 2 makes the send button do nothing until a later successful
                            // upload sets 1.
                            mUploadState = 2;
                        }

                        @Override
                        public void onUploadStart() {
                        }

                        @Override
                        public void onUploadSuccess(ArrayList<String> mediaIds) {
                            closeUploadImageProBar();
                            // Pairs the selected paths with the image URLs the upload returned, in
                            // the order received.
                            mImageUploader.replaceImages(selection, mediaIds);
                            mUploadState = 1;
                        }
                    });


                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id ends the activity before any layout is set, so initViews never
        // runs.
        mActId = getIntent().getStringExtra("intent.key.user.actId");
        if (TextUtils.isEmpty(mActId)) {
            finish();
            return;
        }
        setContentViewWithTitleAndBackAndRightText("发送图文", R.layout.send_image_text_activity, getString(R.string.common_send), false, 0);
        initViews();
    }

    @Override
    protected void onRightTextPressed() {
        super.onRightTextPressed();
        // Pictures alone cannot be sent: non-blank text is required, and state 0 lets text be sent
        // without any upload.
        if (hasContent() && (mUploadState == 1 || mUploadState == 0)) {
            submitContent();
        }
    }


}
