/*
 * Provides a form for adding a project to a fair, or for editing one when the intent's boolean
 * extra is set. The four selection rows turn a picker position into a server id in their select
 * callbacks, and the *ToPos methods turn a stored id back into a position when loadProjectDetail
 * fills the form through fillForm. Saving runs validateInput, which caches the trimmed inputs in
 * fields, and then submitProject, which sends them and returns the new id, title and edit flag as
 * the result. Picked pictures are uploaded in onActivityResult, and uploadState blocks saving
 * while an upload runs.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.velmetia.middleplugin.imageupload.ImageUploadListener;
import com.velmetia.middleplugin.imageupload.ImageUploadManager;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.OnAddPictureListener;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.filter.MoneyInputFilter;
import com.fentavik.protocol.data.AddUserProjcetReponse;
import com.fentavik.protocol.data.EProjectDetailResponse;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.CommonUtils;
import com.fentavik.view.TextPopulator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AddProjectActivity extends SideTransitionBaseActivity {
    /**
     * Log tag used by the selection callbacks.
     */
    private String tag = AddProjectActivity.class.getSimpleName();
    /**
     * projectName, description, the price texts and patentNo are written by validateInput and read
     * by submitProject, so validateInput must pass before each submit.
     */
    private String fairId, projectName, description, minPriceText, maxPriceText, patentNo, projectId;
    /**
     * The position of a name in these lists is the position the matching picker reports to its
     * select callback.
     */
    private ArrayList<String> industryNames = new ArrayList<>();
    private ArrayList<String> techTypeNames = new ArrayList<>();
    private ArrayList<String> maturityNames = new ArrayList<>();
    private ArrayList<String> changeTypeNames = new ArrayList<>();
    /**
     * Comes from the intent, and the screen closes when it is null; buildIndustryNames,
     * findIndustryTypeId and industryTypeToPos all read it.
     */
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;

    private EditText patentNoEdit, descriptionEdit, maxPriceEdit, minPriceEdit, projectNameEdit;
    private RelativeLayout industryTypeRow, techTypeRow, maturityRow, changeTypeRow;
    /**
     * While negotiable is true the price fields are disabled, and validateInput sends "0" for both
     * prices.
     */
    private boolean negotiable = false, editMode;
    private TextPopulator industryPopulator, techTypePopulator, maturityPopulator, changeTypePopulator;
    private ImageView negotiableCheck;
    private TextView saveButton;
    /**
     * A value of -1 means nothing has been chosen yet, and validateInput rejects it with a toast.
     */
    private int industryTypeId = -1, patentTypeId = -1, maturityId = -1, transferTypeId = -1;
    private LinearLayout pictureLayout;
    private ImageUploader imageUploader;
    /**
     * 0 means no upload or a failed one, 2 means an upload is running, and 1 means the last upload
     * finished; the save button submits only in states 0 and 1.
     */
    private int uploadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fairId = intent.getStringExtra("com.fentavik.fairId");
        // Unchecked cast of the serializable extra; a missing extra gives null and closes the
        // screen below.
        industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>) intent.getSerializableExtra("com.fentavik.object");
        editMode = intent.getBooleanExtra("com.fentavik.boolean", false);
        // The int extra is turned into text, for example 42 becomes "42"; without an "id" extra
        // projectId stays null, and submitProject then sends null as "id".
        projectId = intent.hasExtra("id") ? intent.getIntExtra("id", 0) + "" : null;
        // Returning right after finish stops the rest of onCreate from building views for a screen
        // that is closing.
        if (TextUtils.isEmpty(fairId) || industryTypes == null) {
            finish();
            return;
        }
        // Edit mode cannot work without the id of the project to load.
        if (editMode && TextUtils.isEmpty(projectId)) {
            finish();
            return;
        }
        setContentViewWithTitleAndBack(R.string.add_project, R.layout.add_project_layout, false, 0);
        // The name lists must be filled before initViews, because the populators are built from
        // them.
        buildIndustryNames();
        initTypeLists();
        initViews();

        // The detail is loaded only after initViews, because fillForm writes into the views and
        // populators created there.
        if (editMode) {
            loadProjectDetail();
        }
    }

    /**
     * Linear search of industryTypes by display name; with duplicate names the first match wins,
     * and -1 is returned when nothing matches.
     */
    private int findIndustryTypeId(String name) {
        if (industryTypes != null) {
            int count = industryTypes.size();
            for (int i = 0; i < count; i++) {
                UserSignInfoResponse.IndustryType type = industryTypes.get(i);
                if (type != null && type.name.equals(name)) {
                    return type.id;
                }
            }
        }
        return -1;
    }

    /**
     * Sets each id field and moves its picker to the matching position; a stored value unknown to
     * a *ToPos method reaches setSelectPos as -1. A null response leaves the form untouched.
     */
    private void fillForm(EProjectDetailResponse response) {
        if (response != null) {
            EProjectDetailResponse.EProjectDetail detail = response.data;
            projectNameEdit.setText(detail.title);
            industryTypeId = detail.industryType;
            industryPopulator.setSelectPos(industryTypeToPos(detail.industryType));
            patentTypeId = detail.patentType;
            techTypePopulator.setSelectPos(patentTypeToPos(detail.patentType));
            maturityId = detail.maturity;
            maturityPopulator.setSelectPos(maturityToPos(detail.maturity));
            transferTypeId = detail.transferType;
            changeTypePopulator.setSelectPos(transferTypeToPos(detail.transferType));
            patentNoEdit.setText(detail.patentNo);

            //最高价和最低价均为0表示面议
            if (detail.maxPrice == 0.00 && detail.minPrice == 0.00) {
                negotiable = true;
                negotiableCheck.setBackgroundResource(R.drawable.checked_mark);
                maxPriceEdit.setEnabled(false);
                maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                minPriceEdit.setEnabled(false);
                minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
            } else {
                // The doubles are shown through string concatenation, so 1500 appears as "1500.0".
                maxPriceEdit.setText(detail.maxPrice + "");
                minPriceEdit.setText(detail.minPrice + "");
                negotiable = false;
                negotiableCheck.setBackgroundResource(R.drawable.unchecked_mark);
            }
            descriptionEdit.setText(detail.descript);
            if (detail.pics != null && detail.pics.size() > 0) {
                // Pictures are replaced only when the detail has some; otherwise the empty list
                // set in initViews remains.
                imageUploader.setImages(detail.pics);
            }
        }
    }

    /**
     * Requests the project by fair id and project id; on response code 1 the reply fills the form,
     * and any other code goes to onException. The progress bar closes in both cases.
     */
    private void loadProjectDetail() {
        HashMap<String, String> signMapParams = new HashMap<String, String>();
        signMapParams.put("eId", fairId);
        signMapParams.put("id", projectId);
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().urlEProjectDetail);
        protocol.setParams(signMapParams);
        protocol.setResponseClass(EProjectDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int responseCode, KyException exception, Bundle args) {
                closeProgressBar();
                if (responseCode == 1) {
                    EProjectDetailResponse response = (EProjectDetailResponse) protocol.getResponse();
                    fillForm(response);
                } else {
                    onException(responseCode, exception);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Copies the three string-array resources into the name lists in resource order, which is the
     * position order that the select callbacks translate into ids.
     */
    private void initTypeLists() {
        String[] array = getResources().getStringArray(R.array.tec_types);
        String[] mats = getResources().getStringArray(R.array.technology_maturity_types);
        String[] chns = getResources().getStringArray(R.array.change_types);

        int i;
        for (i = 0; i < array.length; i++) {
            techTypeNames.add(array[i]);
        }
        for (i = 0; i < mats.length; i++) {
            maturityNames.add(mats[i]);
        }
        for (i = 0; i < chns.length; i++) {
            changeTypeNames.add(chns[i]);
        }
    }

    /**
     * Keeps the same order as industryTypes, so name i belongs to industryTypes entry i;
     * industryTypeToPos relies on this.
     */
    private void buildIndustryNames() {
        if (industryTypes != null) {
            int count = industryTypes.size();
            for (int i = 0; i < count; i++) {
                UserSignInfoResponse.IndustryType type = industryTypes.get(i);
                industryNames.add(type.name);
            }
        }
    }

    private void initViews() {
        descriptionEdit = (EditText) findViewById(R.id.et_project_detail);
        saveButton = (TextView) findViewById(R.id.tv_save);

        // The same MoneyInputFilter is applied to both price fields.
        InputFilter[] filters = {
                new MoneyInputFilter()
        };
        minPriceEdit = (EditText) findViewById(R.id.et_change_price_min);
        maxPriceEdit = (EditText) findViewById(R.id.et_change_price_max);
        minPriceEdit.setFilters(filters);
        maxPriceEdit.setFilters(filters);
        patentNoEdit = (EditText) findViewById(R.id.et_patent_no);

        negotiableCheck = (ImageView) findViewById(R.id.iv_negotiable_select);
        projectNameEdit = (EditText) findViewById(R.id.et_add_project_name);
        industryTypeRow = (RelativeLayout) findViewById(R.id.rl_industry_type);
        techTypeRow = (RelativeLayout) findViewById(R.id.rl_tec_type);
        maturityRow = (RelativeLayout) findViewById(R.id.rl_technology_maturity);
        changeTypeRow = (RelativeLayout) findViewById(R.id.rl_change_type);

        industryPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int pos) {
                // Position to name, then name to id: for example position 2 takes the third name
                // and looks up its id, which is -1 if the name is not found.
                industryTypeId = findIndustryTypeId(industryNames.get(pos));
                AppLog.log(tag, "industry = " + industryTypeId);
            }
        });
        industryPopulator.populateSeenItRow(industryTypeRow, industryNames);

        techTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int pos) {
                AppLog.log(tag, "tpTecType key = " + pos);
                // Positions 0 to 3 become ids 1 to 4, for example position 2 gives 3, and the
                // patent number field is shown; position 4 becomes id 9 and hides it.
                // validateInput and submitProject skip the patent number only for id 9.
                if (pos == 4) {
                    patentTypeId = 9;
                    patentNoEdit.setVisibility(View.GONE);
                } else {
                    patentTypeId = pos + 1;
                    patentNoEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        techTypePopulator.populateSeenItRow(techTypeRow, techTypeNames);

        maturityPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int pos) {
                AppLog.log(tag, "tpTechnologyMaturity key = " + pos);
                // The positions map to ids 0→1, 1→5, 2→4, 3→2, 4→3, and maturityToPos applies the
                // reverse table; any other position leaves maturityId unchanged.
                switch (pos) {
                    case 0: {
                        maturityId = 1;
                    }
                    break;
                    case 1: {
                        maturityId = 5;
                    }
                    break;
                    case 2: {
                        maturityId = 4;
                    }
                    break;
                    case 3: {
                        maturityId = 2;
                    }
                    break;
                    case 4: {
                        maturityId = 3;
                    }
                    break;
                }
            }
        });
        maturityPopulator.populateSeenItRow(maturityRow, maturityNames);

        changeTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int pos) {
                AppLog.log(tag, "tpChangeType key = " + pos);
                // Transfer type ids are position + 1; transferTypeToPos maps them back.
                transferTypeId = pos + 1;
            }
        });
        changeTypePopulator.populateSeenItRow(changeTypeRow, changeTypeNames);

        negotiableCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling only enables or disables the price fields and greys them out; their
                // text is kept but ignored by validateInput while negotiable is true.
                negotiable = !negotiable;
                if (negotiable) {
                    negotiableCheck.setBackgroundResource(R.drawable.checked_mark);
                    minPriceEdit.setEnabled(false);
                    maxPriceEdit.setEnabled(false);
                    minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                } else {
                    negotiableCheck.setBackgroundResource(R.drawable.unchecked_mark);
                    minPriceEdit.setEnabled(true);
                    maxPriceEdit.setEnabled(true);
                    minPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                }
            }
        });

        pictureLayout = (LinearLayout) findViewById(R.id.ll_upload_picture);
        imageUploader = new ImageUploader(this, pictureLayout, false, 4, 9);
        imageUploader.setOnAddPictureListener(new OnAddPictureListener() {
            @Override
            public void onAddPictureClick() {
                // The picker allows at most 9 minus the pictures already held, for example 6 when
                // 3 are present, and request code 0 is checked in onActivityResult.
                SImagePicker.from(AddProjectActivity.this)
                        .showCamera(true)
                        .pickMode(1)
                        .pickText(R.string.common_confirm)
                        .maxCount(9 - imageUploader.getImageCount())
                        .forResult(0);
            }
        });
        // Starts the uploader with no pictures; edit mode can later replace them in fillForm.
        imageUploader.setImages(new ArrayList<String>());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // A save tap during an upload (state 2) is ignored, so no request is sent with
                    // local paths that are not yet replaced by URLs.
                    if (uploadState == 1 || uploadState == 0) {
                        submitProject();
                    }
                }
            }
        });
    }

    /**
     * Builds the request from the fields cached by validateInput and the current ids; the patent
     * number is left out for id 9, and pictures are sent only when the uploader returns a
     * non-empty path string. On success with a non-null response it shows a toast, returns the new
     * id, the title and the edit flag, and finishes; a null response only closes the progress bar.
     */
    private void submitProject() {

        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("eId", fairId);
        // In add mode projectId is null, so the same request serves both adding and editing.
        requestMap.put("id", projectId);
        requestMap.put("title", projectName);
        requestMap.put("industryType", industryTypeId + "");
        requestMap.put("patentType", patentTypeId + "");
        if (patentTypeId != 9) {
            requestMap.put("patentNo", patentNo);
        }
        requestMap.put("maturity", maturityId + "");
        requestMap.put("transferType", transferTypeId + "");
        requestMap.put("minPrice", minPriceText + "");
        requestMap.put("maxPrice", maxPriceText + "");
        requestMap.put("descript", description);
        if (!TextUtils.isEmpty(imageUploader.getImagePaths())) {
            requestMap.put("pics", imageUploader.getImagePaths());
        }

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().urlAddUserProject);
        protocol.setParams(requestMap);
        protocol.setResponseClass(AddUserProjcetReponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int responseCode, KyException exception, Bundle args) {
                closeProgressBar();
                if (responseCode == 1) {
                    AddUserProjcetReponse response = (AddUserProjcetReponse) protocol.getResponse();
                    if (response != null) {
                        ToastUtil.showToast(AddProjectActivity.this, R.string.common_successfully);
                        Intent intent = new Intent();
                        intent.putExtra("id", response.data.id);
                        intent.putExtra("title", projectName);
                        intent.putExtra("com.fentavik.boolean", editMode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    onException(responseCode, exception);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }


    /**
     * Checks the fields in form order and stops at the first failure with its own toast; along the
     * way it stores the trimmed inputs and the final price texts for submitProject.
     */
    private boolean validateInput() {
        projectName = projectNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(projectName)) {
            ToastUtil.showToast(this, R.string.project_name_null_tip);
            return false;
        }
        if (industryTypeId == -1) {
            ToastUtil.showToast(this, R.string.industry_type_null_tip);
            return false;
        }
        if (patentTypeId == -1) {
            ToastUtil.showToast(this, R.string.tec_type_null_tip);
            return false;
        }

        patentNo = patentNoEdit.getText().toString().trim();
        if (patentTypeId != 9) {
            if (TextUtils.isEmpty(patentNo)) {
                ToastUtil.showToast(this, R.string.please_input_patent_no);
                return false;
            }
        }
        if (maturityId == -1) {
            ToastUtil.showToast(this, R.string.technology_maturity_null_tip);
            return false;
        }
        if (transferTypeId == -1) {
            ToastUtil.showToast(this, R.string.change_type_null_tip);
            return false;
        }

        minPriceText = minPriceEdit.getText().toString().trim();
        maxPriceText = maxPriceEdit.getText().toString().trim();
        double minPrice = 0, maxPrice = 0;
        if (!negotiable) {
            if (TextUtils.isEmpty(minPriceText)) {
                ToastUtil.showToast(this, R.string.please_input_min_price);
                return false;
            }
            minPrice = Double.parseDouble(minPriceText);
            if (TextUtils.isEmpty(maxPriceText)) {
                ToastUtil.showToast(this, R.string.please_input_max_price);
                return false;
            }
            maxPrice = Double.parseDouble(maxPriceText);
            // Min above max is rejected, and so is a zero-to-zero range, which fillForm would
            // otherwise read back as negotiable; both cases show the same message.
            if (minPrice > maxPrice) {
                ToastUtil.showToast(this, R.string.max_lager_min);
                return false;
            }
            if (minPrice == 0 && maxPrice == 0) {
                ToastUtil.showToast(this, R.string.max_lager_min);
                return false;
            }
            // The prices pass through CommonUtils.round2 and are turned back into text with
            // String.valueOf on a double, so an input of "100" is sent as "100.0".
            minPrice = CommonUtils.round2(minPrice);
            maxPrice = CommonUtils.round2(maxPrice);
            minPriceText = String.valueOf(minPrice);
            maxPriceText = String.valueOf(maxPrice);
        } else {
            // Both prices are sent as "0", the pair that fillForm reads as negotiable.
            minPriceText = "0";
            maxPriceText = "0";
        }
        description = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast(this, R.string.project_detail_null_tip);
            return false;
        }
        // Empty text was already rejected above, so this check only limits the description to
        // 10000 characters.
        if (description.length() <= 0 || description.length() > 10000) {
            ToastUtil.showToast(this, R.string.project_detail_length_tip);
            return false;
        }

        return true;
    }

    /**
     * 转化技术交易类型
     *
     * @param transferType 技术交易类型
     */
    public int transferTypeToPos(int transferType) {
        int pos = 0;
        switch (transferType) {
            case 1:
                pos = 0;
                break;
            case 2:
                pos = 1;
                break;
            case 3:
                pos = 2;
                break;
            default:
                pos = -1;
                break;
        }
        return pos;
    }

    /**
     * 转化技术成熟度
     *
     * @param maturity 技术成熟度
     */
    public int maturityToPos(int maturity) {
        int pos = -1;
        switch (maturity) {
            case 1: {
                pos = 0;
            }
            break;
            case 2: {
                pos = 3;
            }
            break;
            case 3: {
                pos = 4;
            }
            break;
            case 4: {
                pos = 2;
            }
            break;
            case 5: {
                pos = 1;
            }
            break;
        }
        return pos;
    }

    /**
     * 转化专利类型
     */
    public int patentTypeToPos(int patentType) {
        int pos = -1;
        switch (patentType) {
            case 1: {
                pos = 0;
                patentNoEdit.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                pos = 1;
                patentNoEdit.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                pos = 2;
                patentNoEdit.setVisibility(View.VISIBLE);
            }
            break;
            case 4: {
                pos = 3;
                patentNoEdit.setVisibility(View.VISIBLE);
            }
            break;
            case 9: {
                pos = 4;
                patentNoEdit.setVisibility(View.GONE);
            }
            break;
        }
        return pos;
    }

    /**
     * 获取行业类型在list集合中的pos
     */
    public int industryTypeToPos(int requireId) {
        int pos = -1;
        int count = industryTypes.size();
        for (int i = 0; i < count; i++) {
            UserSignInfoResponse.IndustryType type = industryTypes.get(i);
            if (type != null && type.id == requireId) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one passed to forResult when the picker was opened.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            final ArrayList<String> selectedImages = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT_SELECTION);
            data.getBooleanExtra(PhotoPickerActivity.EXTRA_RESULT_ORIGINAL, false);
            // All selected paths are given to the uploader first, but only paths that exist as
            // files are uploaded.
            if (selectedImages != null && selectedImages.size() > 0) {
                imageUploader.setSelectedImages(selectedImages);
                ArrayList<File> files = new ArrayList<>();
                File file;
                for (String str : selectedImages) {
                    file = new File(str);
                    if (file.exists()) {
                        files.add(file);
                    }
                }
                showUploadImageProBar();
                ImageUploadManager.getInstance().upload(files, null, true,
                        new ImageUploadListener() {

                            @Override
                            public void onUploadStart() {
                                // State 2 keeps the save button from submitting until the upload
                                // ends.
                                uploadState = 2;
                            }

                            @Override
                            public void onUploadFailed(String errorMsg) {
                                // The failed pictures are not sent, and saving is allowed again.
                                closeUploadImageProBar();
                                ToastUtil.showToast(AddProjectActivity.this, R.string.upload_image_fail);
                                uploadState = 0;
                            }

                            @Override
                            public void onUploadSuccess(ArrayList<String> imageUrls) {
                                closeUploadImageProBar();
                                // Swaps the local paths for the returned URLs and marks the upload
                                // finished, so saving is allowed again.
                                imageUploader.replaceImages(selectedImages, imageUrls);
                                uploadState = 1;
                            }

                        });
            }
        }
    }
}
