/*
 * Form for creating a video dock, or editing one when a MultiVideoInfo arrives in the intent.
 * onCreate sets up the views and date pickers, then loads the type list from the server; only
 * after that succeeds are the type names built and, when editing, the form prefilled. The cover is
 * chosen with SImagePicker under request code 0 and uploaded by ImageUploader, whose callbacks set
 * imageUrl and uploadFailed. Both the submit button and the title's right text run validateInput,
 * which also copies the field values into the activity's fields. saveVideo then posts them, and
 * previewVideo hands them to MultiVideoDetailActivity without saving.
 */
package com.velmetia.multivideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.dialog.SelectDialog;
import com.velmetia.multivideo.util.DateUtil;
import com.velmetia.multivideo.util.ImageCacheDir;
import com.velmetia.multivideo.util.ScreenUtil;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.imageupload.ImageUploadListener;
import com.velmetia.multivideo.imageupload.ImageUploader;
import com.velmetia.multivideo.task.data.SaveVideoDockResponse;
import com.velmetia.multivideo.task.data.VideoTypeResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import com.velmetia.multivideo.view.CustomDatePicker;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CreateMultiVideoActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String TAG = CreateMultiVideoActivity.class.getSimpleName();
    private ImageView coverImageView;
    private EditText themeEdit;
    private EditText introEdit;
    private TextView startTimeView;
    private CustomDatePicker startPicker;
    private TextView endTimeView;
    private CustomDatePicker endPicker;
    private TextView typeView;
    private TextView submitView;

    /**
     * Server types in the order returned; typeNames holds their names at the same indexes, so a
     * dialog index maps straight back to an entry here.
     */
    private ArrayList<VideoTypeInfo> typeList = new ArrayList<>();
    private SelectDialog typeDialog;
    private String[] typeNames;
    /**
     * 视频封面图。
     */
    private String imageUrl;
    private String theme;
    private String startTime;
    private String endTime;
    /**
     * -1 means no type chosen yet; validateInput rejects the form while it stays -1.
     */
    private int typeId = -1;
    private String typeDesc = "";
    private String intro;
    /**
     * 修改或编辑视频的信息,编辑时此值为非空。
     */
    private MultiVideoInfo editingInfo;

    /**
     * Set by the upload callbacks; true only after the last upload attempt reported failure.
     */
    private boolean uploadFailed = false;

    private void loadVideoTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().videoTypeUrl);
        protocol.setParams(params);
        protocol.setResponseClass(VideoTypeResponse.class);
        // A resultCode of 1 is success; the progress bar is closed first in both branches.
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle bizData) {
                closeProgressBar();
                if (resultCode == 1) {
                    VideoTypeResponse response = (VideoTypeResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        fillTypeNames(response.data);
                        // Prefill happens only after the types load, so when the request fails the
                        // edit form stays empty.
                        if (editingInfo != null) {//编辑操作,填充数据
                            fillEditForm();
                        }
                    }
                } else {// 失败
                    onException(resultCode, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * 打开视频详情界面。
     */
    private void openDetail(int dockId) {
        // Without a network it only shows a toast and opens nothing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.net_no_work);
            return;
        }

        Intent i = new Intent();
        i.setClass(this, MultiVideoDetailActivity.class);
        i.putExtra("com.fentavik.int", dockId);
        startActivity(i);
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * 填充类型列表数据。
     */
    private void fillTypeNames(ArrayList<VideoTypeInfo> list) {
        // A null list keeps the previous typeList but still rebuilds typeNames from it; an empty
        // list yields a zero-length array, which showTypeDialog treats as nothing to show.
        if (list != null) {
            typeList.clear();
            typeList.addAll(list);
        }

        int count = typeList.size();
        typeNames = new String[count];
        for (int i = 0; i < count; i++) {
            VideoTypeInfo type = typeList.get(i);
            typeNames[i] = type.name;
        }
    }

    /**
     * 填充编辑表单数据并修改提交按钮为“保存”文字。
     */
    private void fillEditForm() {
        // Copying the cover, type id and description into the fields lets validateInput pass
        // without picking an image or type again.
        imageUrl = editingInfo.dockImg;
        typeId = editingInfo.dockType;
        typeDesc = editingInfo.dockTypeDesc;

        // The cover view is shown and the tip hidden, the reverse of the state initViews sets up.
        coverImageView.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.GONE);
        ImageLoader.getInstance().display(editingInfo.dockImg, coverImageView);

        themeEdit.setText(editingInfo.dockTitle);
        startTimeView.setText(editingInfo.dockBeginTime);
        endTimeView.setText(editingInfo.dockEndTime);
        typeView.setText(editingInfo.dockTypeDesc);
        introEdit.setText(editingInfo.dockContent);
        if (editingInfo != null) {
            submitView.setText(R.string.common_save);
        } else {
            submitView.setText(R.string.create_multi_video);
        }
    }

    private void initViews() {
        coverImageView = (ImageView) findViewById(R.id.iv_multi_video_img);
        ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();
        // The cover spans the screen width less 20 dp at a 16:9 ratio; e.g. a width of 1060 px
        // gives a height of 1060 * 9 / 16 = 596 px, with integer division dropping the fraction.
        lp.width = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 20.0F);
        lp.height = (lp.width * 9) / 16;
        coverImageView.setLayoutParams(lp);
        // Until a cover exists only the tip is visible; fillEditForm and the upload callback swap
        // them.
        findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_multi_video_img).setVisibility(View.GONE);

        themeEdit = (EditText) findViewById(R.id.et_multi_video_theme);
        introEdit = (EditText) findViewById(R.id.tv_contact_intro);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        typeView = (TextView) findViewById(R.id.tv_contact_type);
        submitView = (TextView) findViewById(R.id.tv_create);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);
        findViewById(R.id.ll_pic_pick).setOnClickListener(this);

        // Both pickers run from the current minute to a fixed upper bound and return text in
        // yyyy-MM-dd HH:mm, the same form later sent as start and end time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String todayTime = sdf.format(new Date());
        startPicker = new CustomDatePicker(this, new CustomDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String datetime) {
                startTimeView.setText(datetime);
            }
        }, todayTime, "2027-12-31 23:59");
        startPicker.setCanShowTime(true);
        startPicker.setCanShowPreciseTime(true);

        endPicker = new CustomDatePicker(this, new CustomDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String datetime) {
                endTimeView.setText(datetime);
            }
        }, todayTime, "2027-12-31 23:59");
        endPicker.setCanShowTime(true);
        endPicker.setCanShowPreciseTime(true);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. theme,
     * startTime, endTime and intro are written only as far as the checks get, so saveVideo and
     * previewVideo may rely on them only after a true result.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtil.showToast(this, getString(R.string.please_upload_pic));
        } else if (uploadFailed) {
            ToastUtil.showToast(this, getString(R.string.upload_pic_fail));
        } else {
            theme = themeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(theme)) {
                ToastUtil.showToast(this, getString(R.string.please_input_theme));
            } else if (theme.length() > 30) {
                ToastUtil.showToast(this, getString(R.string.theme_lenght_limit));
            } else {
                startTime = startTimeView.getText().toString().trim();
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showToast(this, getString(R.string.please_select_start_time));
                } else {
                    endTime = endTimeView.getText().toString().trim();
                    if (TextUtils.isEmpty(endTime)) {
                        ToastUtil.showToast(this, getString(R.string.please_select_end_time));
                    } else if (DateUtil.minutesBetween(startTime, endTime) <= 0L) {
                        ToastUtil.showToast(this, getString(R.string.time_compares_tip));
                    } else if (typeId == -1) {
                        ToastUtil.showToast(this, getString(R.string.please_select_contact_type));
                    } else {
                        intro = introEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(intro)) {
                            ToastUtil.showToast(this, getString(R.string.please_input_contact_intro));
                        } else if (intro.length() < 30) {
                            ToastUtil.showToast(this, getString(R.string.contact_intro_limit));
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /*
     * 创建视频。
     */
    private void saveVideo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // dockId is sent only when editing; without it the same endpoint is called for a new dock.
        if (editingInfo != null) {
            params.put("dockId", String.valueOf(editingInfo.dockId));
        }
        params.put("dockImg", imageUrl);
        params.put("dockTitle", theme);
        params.put("dockBeginTime", startTime);
        params.put("dockEndTime", endTime);
        params.put("dockType", String.valueOf(typeId));
        params.put("dockContent", intro);
        params.put("createType", "1");
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().saveVideoDockUrl);
        protocol.setParams(params);
        protocol.setResponseClass(SaveVideoDockResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle bizData) {
                closeProgressBar();
                if (resultCode == 1) {
                    ToastUtil.showToast(CreateMultiVideoActivity.this, getString(R.string.create_video_success));
                    // When editing, a new MultiVideoInfo copies the unchanged fields from
                    // editingInfo, overrides the edited ones and is returned to the caller with
                    // RESULT_OK. The type description is read from typeView, the text set by the
                    // dialog or the prefill.
                    if (editingInfo != null) {
                        MultiVideoInfo info = new MultiVideoInfo();
                        info.dockId = editingInfo.dockId;
                        info.createTime = editingInfo.createTime;
                        info.dockBeginTime = startTime;
                        info.dockContent = intro;
                        info.dockEndTime = endTime;
                        info.dockImg = imageUrl;
                        info.dockState = editingInfo.dockState;
                        info.dockStateDesc = editingInfo.dockStateDesc;
                        info.dockStateOrder = editingInfo.dockStateOrder;
                        info.facePhoto = editingInfo.facePhoto;
                        info.dockType = typeId;
                        info.dockTypeDesc = typeView.getText().toString();
                        info.showName = editingInfo.showName;
                        info.userId = editingInfo.userId;
                        info.dockTitle = theme;
                        info.dockState = editingInfo.dockState;
                        info.isValid = editingInfo.isValid;
                        info.top = editingInfo.top;

                        Intent intentEdit = new Intent();
                        intentEdit.putExtra("com.fentavik.object", info);
                        setResult(RESULT_OK, intentEdit);
                    } else {
                        // When creating, the returned dock id opens the detail screen and a
                        // broadcast asks video lists to refresh; the activity finishes in either
                        // case.
                        SaveVideoDockResponse response = (SaveVideoDockResponse) protocol.getResponse();
                        if (response != null && response.data != null) {
                            openDetail(response.data.dockId);
                            sendBroadcastAction("action.key.refresh.video.list");
                        }
                    }
                    finish();
                } else {
                    onException(resultCode, e);
                }
            }

        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * 展示选择类型的对话框。
     */
    private void showTypeDialog() {
        if (typeNames != null && typeNames.length > 0) {
            // The dialog is built only once per showing: the dismiss listener nulls it, so the
            // next tap builds a new one from the current typeNames.
            if (typeDialog == null) {
                typeDialog = new SelectDialog(this);
                typeDialog.setTitle(getString(R.string.contact_type));
                typeDialog.setItems(typeNames);
                typeDialog.setItemListener(new SelectDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, String name) {
                        // index is the dialog position, which matches typeList because both arrays
                        // are filled in the same loop.
                        typeId = typeList.get(index).id;
                        typeDesc = name;
                        typeView.setText(name);
                    }
                });
            }
            typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    typeDialog = null;
                }
            });
            typeDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 0 is the one passed to forResult in onClick; only the first selected
            // path is uploaded.
            if (requestCode == 0) {
                ArrayList<String> pathList = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT_SELECTION);
                data.getBooleanExtra(PhotoPickerActivity.EXTRA_RESULT_ORIGINAL, false);// 是否设置原图
                if (pathList != null && pathList.size() > 0) {
                    File file = new File(pathList.get(0));

                    // imageUrl is cleared before the upload, so submitting while it is still
                    // running hits the empty-image check.
                    uploadFailed = false;
                    imageUrl = "";
                    showUploadImageProBar();
                    ImageUploader.getInstance().upload(file, null, true, new ImageUploadListener() {
                        @Override
                        public void completes(ArrayList<String> cacheFileUrl) {
                            closeUploadImageProBar();
                            // This callback stores the first cached URL but does not display it;
                            // facePhotoComplete both shows the image and sets imageUrl.
                            imageUrl = cacheFileUrl.get(0);
                            uploadFailed = false;
                        }

                        @Override
                        public void facePhotoComplete(String facePhotoUrl) {
                            closeUploadImageProBar();
                            coverImageView.setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.GONE);
                            ImageLoader.getInstance().display(facePhotoUrl, coverImageView);

                            imageUrl = facePhotoUrl;
                            uploadFailed = false;
                        }

                        @Override
                        public void fail() {
                            closeUploadImageProBar();
                            uploadFailed = true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_time) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String todayTime = sdf.format(new Date());
            // The picker gets the text already chosen, or the current minute when the field is
            // empty, so reopening keeps the last choice.
            String leftTime = startTimeView.getText().toString();
            if (TextUtils.isEmpty(leftTime)) {
                startPicker.setDate(todayTime);
            } else {
                startPicker.setDate(leftTime);
            }
        } else if (v.getId() == R.id.tv_end_time) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String todayTime = sdf.format(new Date());
            String rightTime = endTimeView.getText().toString();
            if (TextUtils.isEmpty(rightTime)) {
                endPicker.setDate(todayTime);
            } else {
                endPicker.setDate(rightTime);
            }
        } else if (v.getId() == R.id.tv_contact_type) {
            showTypeDialog();
        } else if (v.getId() == R.id.tv_create) {
            if (validateInput()) {//提交视频
                saveVideo();
            }
        } else if(v.getId() == R.id.ll_pic_pick) {
            // Avatar mode with one image, camera allowed and crops saved to the cache directory;
            // the result comes back in onActivityResult under code 0.
            SImagePicker.from(this)
                    .pickText(R.string.common_confirm)
                    .pickMode(SImagePicker.MODE_AVATAR)
                    .rowCount(1)
                    .showCamera(true)
                    .cropFilePath(ImageCacheDir.getCacheDir())
                    .maxCount(1)
                    .forResult(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editingInfo = (MultiVideoInfo) getIntent().getSerializableExtra("com.fentavik.object");
        setContentViewWithTitleAndBackAndRightText(R.string.create_multi_video, R.layout.create_multi_video_layout, R.string.pre_scan, false, 0);
        initViews();
        loadVideoTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open type dialog is dismissed and dropped together with the activity.
        if (typeDialog != null) {
            typeDialog.dismiss();
            typeDialog = null;
        }
    }

    @Override
    protected void onRightTextPressed() {
        // The title's right text runs the same validation as submit, so a preview always has every
        // field set.
        if (validateInput()) {//预览视频
            previewVideo();
        }
    }

    /**
     * 預覽视频界面。
     */
    private void previewVideo() {
        // The preview carries no dock id and is passed under the object extra key, whereas
        // openDetail passes only an int id. showTime joins start and end with " 至 ".
        MultiVideo multiVideo = new MultiVideo();
        multiVideo.dockIntro = intro;
        multiVideo.dockTypeDesc = typeDesc;
        multiVideo.endTime = endTime;
        multiVideo.startTime = startTime;
        multiVideo.showTime = startTime + " 至 " + endTime;
        multiVideo.img = imageUrl;
        multiVideo.title = theme;

        Intent intent = new Intent();
        intent.setClass(CreateMultiVideoActivity.this, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.object", multiVideo);
        startActivity(intent);
    }
}
