/*
 * Lets the user publish or edit a demand attached to a fair. onCreate reads the edit flag, the
 * industry list and the fair id from the extras, builds the industry and cycle option lists, then
 * wires the form and two TextPopulator selectors. In edit mode the existing demand is fetched, and
 * fillData copies it into the fields and selectors. Selector callbacks and the negotiable toggle
 * keep industryIds, cycle and negotiable current. Saving runs validateInput, which also stores
 * title, descript and investMoneyValue, then submitDemand posts them and returnResult hands the
 * saved id back to the caller.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.filter.MoneyInputFilter;
import com.fentavik.protocol.data.AddUserDemandResponse;
import com.fentavik.protocol.data.ProjectRequireInforResponse;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.view.TextPopulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 发布对项目的需求
 */
public class AddProjectDemandActivity extends SideTransitionBaseActivity {
    //是否是编辑模式
    private boolean isEditMode;
    /**
     * Multi-select selector for industries; its positions index both industryNames and
     * industryTypes, which are filled in the same order.
     */
    private TextPopulator industryPopulator;
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    private ArrayList<String> industryNames = new ArrayList<String>();
    private TextPopulator cyclePopulator;
    private ArrayList<String> cycleItems = new ArrayList<String>();
    /**
     * Amount from the loaded demand, used only by fillData to choose between showing a price and
     * ticking negotiable.
     */
    private double investMoney;
    /**
     * Chosen cycle text taken from cycleItems; the text is what gets sent, not its position.
     */
    private String cycle;
    private ProjectRequireInforResponse.ProjectRequireInfor projectRequireInfor;
    private String fairId;
    private ImageView negotiableImage;
    /**
     * Index into cycleItems; stays 0 if no item matches the loaded cycle.
     */
    private int cyclePosition;
    private EditText nameEditText;
    private EditText explainEditText;
    private EditText priceEditText;
    /**
     * When true the price field is disabled and "0" is sent as investMoney.
     */
    private boolean negotiable;
    private Bundle extras;
    /**
     * Read from extras only in edit mode; otherwise 0 until a save returns the server's id.
     */
    private int demandId;
    private String title;
    private String descript;
    /**
     * Comma-separated industry ids with no trailing comma, e.g. "7,9"; empty means none chosen and
     * blocks saving.
     */
    private String industryIds = "";
    /**
     * Price string sent on save, set by validateInput just before submitDemand runs.
     */
    private String investMoneyValue;
    private RelativeLayout industryTypeLayout;
    private RelativeLayout cycleRequirementsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Missing extras or an empty fair id close the screen before any view is built.
        if (extras == null) {
            finish();
        } else {
            isEditMode = extras.getBoolean("com.fentavik.boolean", false);
            industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>) extras.getSerializable("com.fentavik.object");
            fairId = extras.getString("com.fentavik.fairId");
            if (isEditMode) {
                // Absent from the extras it reads as 0.
                demandId = extras.getInt("id");
            }
            if (TextUtils.isEmpty(fairId)) {
                finish();
            } else {
                setContentViewWithTitleAndBack(R.string.add_require, R.layout.add_project_demand_activity, false, 0);
                // Both option lists must be filled before initViews, because initPopulators hands
                // them to the selectors when it builds the rows.
                loadIndustryNames();
                initCycleItems();
                initViews();
            }
        }
    }

    private void loadIndustryNames() {
        if (industryTypes != null) {
            int count = industryTypes.size();
            for (int i = 0; i < count; i++) {
                // Names are added in industryTypes order, so position i in the selector matches
                // industryTypes.get(i).
                UserSignInfoResponse.IndustryType item = industryTypes.get(i);
                industryNames.add(item.name);
            }
        }
    }

    private void initCycleItems() {
        // The stored cycle of a loaded demand is matched against these texts in fillData.
        String[] array = getResources().getStringArray(R.array.cycle_requirements_types);
        for (int i = 0; i < array.length; i++) {
            cycleItems.add(array[i]);
        }
    }

    private void initViews() {
        nameEditText = (EditText) findViewById(R.id.et_add_project_demand_name);
        explainEditText = (EditText) findViewById(R.id.et_add_project_demand_explain);
        priceEditText = (EditText) findViewById(R.id.et_add_project_demand_price);
        // MoneyInputFilter becomes the only filter, replacing any set from the layout.
        InputFilter[] filters = {new MoneyInputFilter()};
        priceEditText.setFilters(filters);
        negotiableImage = (ImageView) findViewById(R.id.iv_negotiable_select);
        negotiableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNegotiable();
            }
        });
        industryTypeLayout = (RelativeLayout) findViewById(R.id.rl_add_project_demand_industry_type);
        cycleRequirementsLayout = (RelativeLayout) findViewById(R.id.rl_add_project_demand_cycle_requirements);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; a failed check has already shown its
                // own toast.
                if (validateInput()) {
                    submitDemand();
                }
            }
        });
        //初始化选择器
        initPopulators();
        if (isEditMode) {
            // Fetched only after initPopulators has run, since fillData writes its selections into
            // both selectors.
            loadProjectRequire();
        }
    }

    /**
     * Fetches the demand by id and fair id. status 1 is success and leads to fillData; any
     * other code goes to onException.
     */
    private void loadProjectRequire() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("id", demandId + "");
        maps.put("eId", fairId);
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().projectRequireInfoUrl);
        protocol.setParams(maps);
        protocol.setResponseClass(ProjectRequireInforResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException exception, Bundle options) {
                // Closed before branching so the progress indicator ends on success and failure
                // alike.
                closeProgressBar();
                if (status == 1) {
                    ProjectRequireInforResponse res = (ProjectRequireInforResponse) protocol.getResponse();
                    projectRequireInfor = res.data;
                    fillData();
                } else {
                    onException(status, exception);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Builds the selector's position string from industryIds: positions in industryTypes whose id
     * is one of its comma-separated ids (15 does not select 1 or 5), joined by commas with the
     * last comma cut, e.g. items 0 and 2 give "0,2". Returns "" when nothing matches.
     */
    private String getIndustrySelection() {
        String selections = "";
        int count = industryTypes.size();
        for (int i = 0; i < count; i++) {
            UserSignInfoResponse.IndustryType item = industryTypes.get(i);
            if (item != null && Arrays.asList(industryIds.split(",")).contains(item.id + "")) {
                selections += i + ",";
            }
        }
        if (selections.length() > 0) {
            selections = selections.substring(0, selections.length() - 1);
        }
        return selections;
    }

    private void fillData() {
        if (projectRequireInfor != null) {
            // Rebuilds industryIds from the loaded ids, e.g. ["7","9"] gives "7,9" after the
            // trailing comma is cut; the same string then sets the selector positions and is sent
            // again if left unchanged.
            ArrayList<String> industryTypes = projectRequireInfor.getIndustryType();
            for (int i = 0; i < industryTypes.size(); i++) {
                industryIds = industryIds + industryTypes.get(i) + ",";
            }
            if (industryIds.length() > 0) {
                industryIds = industryIds.substring(0, industryIds.length() - 1);
            }
            cycle = projectRequireInfor.getCycle();
            investMoney = projectRequireInfor.getInvestMoney();
            nameEditText.setText(projectRequireInfor.getTitle());
            explainEditText.setText(projectRequireInfor.getDescript());
            industryPopulator.setSelect(getIndustrySelection());
            // A later match overwrites an earlier one; with no match cyclePosition keeps its
            // value, 0 by default, while cycle keeps the loaded text.
            for (int i = 0; i < cycleItems.size(); i++) {
                if (cycleItems.get(i).equals(cycle)) {
                    cyclePosition = i;
                }
            }
            cyclePopulator.setSelectPos(cyclePosition);
            // Zero or negative amounts count as negotiable: the mark is ticked, the field disabled
            // and negotiable set, so the next toggle unticks it.
            if (investMoney > 0) {
                priceEditText.setText(projectRequireInfor.getInvestMoney() + "");
            } else {
                negotiableImage.setBackgroundResource(R.drawable.checked_mark);
                negotiable = true;
                priceEditText.setEnabled(false);
            }
        }
    }

    /**
     * Checks fields in order and stops at the first failure with a toast: title, description (at
     * least 20 characters after trimming, so 19 fails), industry, price unless negotiable, then
     * cycle. Returns true only when all pass, and stores title, descript and investMoneyValue for
     * submitDemand along the way.
     */
    private boolean validateInput() {
        boolean result = false;
        //项目需求标题
        title = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_title_hint));
        } else {
            //描述
            descript = explainEditText.getText().toString().trim();
            if (TextUtils.isEmpty(descript)) {
                ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_descript_hint));
            } else if (descript.length() < 20) {
                ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_descript_long_hint));
            } else if (TextUtils.isEmpty(industryIds)) {
                ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_industryType_hint));
            } else if (TextUtils.isEmpty(priceEditText.getText().toString()) && !negotiable) {
                ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_investMoney_hint));
            } else {
                // A negotiable demand sends "0" whatever the price field holds.
                if (negotiable) {
                    investMoneyValue = "0";
                } else {
                    investMoneyValue = priceEditText.getText().toString().trim();
                }
                if (TextUtils.isEmpty(cycle)) {
                    ToastUtil.showToast(AddProjectDemandActivity.this, getString(R.string.project_require_input_cycle_hint));
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private void submitDemand() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("eId", fairId);
        maps.put("title", title);
        maps.put("industryType", industryIds);
        maps.put("descript", descript);
        maps.put("investMoney", investMoneyValue);
        maps.put("cycle", cycle);
        // In add mode demandId is still 0, so "0" is sent as id; the same URL is used for adding
        // and editing.
        maps.put("id", demandId + "");
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().addProjectRequireUrl);
        protocol.setParams(maps);
        protocol.setResponseClass(AddUserDemandResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException exception, Bundle options) {
                closeProgressBar();
                if (status == 1) {
                    AddUserDemandResponse res = (AddUserDemandResponse) protocol.getResponse();
                    // The returned id replaces demandId so returnResult reports it, for a new
                    // demand as well as an edited one.
                    demandId = res.data.id;
                    ToastUtil.showToast(AddProjectDemandActivity.this,
                            getString(R.string.save_successfully));
                    returnResult();
                } else {
                    onException(status, exception);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Returns the edit-mode flag as "com.fentavik.boolean", the saved id and the title with
     * RESULT_OK, then closes.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("com.fentavik.boolean", isEditMode);
        data.putExtra("id", demandId);
        data.putExtra("title", title);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 初始化选择器
     */
    private void initPopulators() {
        industryPopulator = new TextPopulator(this, true);
        industryPopulator.setMulSelectInterface(new TextPopulator.MulSelectInterface() {

            @Override
            public void select(String positions) {
                // positions is a comma-separated list of selected indexes, each mapped to
                // industryTypes.get(index).id, e.g. "0,2" with ids 7 and 9 yields "7,9". Empty
                // pieces are skipped, and industryIds is reset first so deselected items drop out.
                String[] sourceStrArray = positions.split(",");
                int len = sourceStrArray.length;
                if (sourceStrArray != null) {
                    industryIds = "";
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(sourceStrArray[i])) {
                            int index = Integer.parseInt(sourceStrArray[i]);
                            industryIds = industryIds + industryTypes.get(index).id + ",";
                        }
                    }
                    if (industryIds.length() > 0) {
                        industryIds = industryIds.substring(0, industryIds.length() - 1);
                    }
                }
            }

        });
        industryPopulator.populateSeenItRow(industryTypeLayout, industryNames);


        // Single-select selector; it records both the text sent as cycle and its index.
        cyclePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {

            @Override
            public void select(int position) {
                cycle = cycleItems.get(position);
                cyclePosition = position;
            }
        });
        cyclePopulator.populateSeenItRow(cycleRequirementsLayout, cycleItems);
    }

    /**
     * 切换是否面谈
     */
    private void toggleNegotiable() {
        // Turning negotiable on greys and disables the price field but keeps its text; turning it
        // off makes it editable again.
        negotiable = !negotiable;
        if (negotiable) {
            negotiableImage.setBackgroundResource(R.drawable.checked_mark);
            priceEditText.setEnabled(false);
            priceEditText.setTextColor(getResources().getColor(R.color.content_text_gray));
        } else {
            negotiableImage.setBackgroundResource(R.drawable.unchecked_mark);
            priceEditText.setEnabled(true);
            priceEditText.setTextColor(getResources().getColor(R.color.attached_word_color));
        }
    }

}
