/*
 * Runs a three-step sign-up for a fair inside one container. onCreate requires a fair id, labels
 * the steps on a StateDiagramView, creates all step fragments, then fetches the user's sign-up
 * info. When that arrives, showStartStep opens step 1, or the success step directly when the
 * entry-mode extra is 3. The RegistrationStepListener callbacks drive the flow: choosing a type
 * opens the project, requirement or expert step-2 fragment, and completion opens step 3 and sets
 * RESULT_OK. currentState records the step and controls the diagram and back handling, while
 * picker results are forwarded to the step-1 fragment.
 */
package com.fentavik.activity.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.listener.RegistrationStepListener;
import com.fentavik.fragment.ExpertRegistActionStep2Fragment;
import com.fentavik.fragment.ProjectRegistActionStep2Fragment;
import com.fentavik.fragment.RegistrationActionStep1Fragment;
import com.fentavik.fragment.RegistrationActionStep3Fragment;
import com.fentavik.fragment.RequireRegistActionStep2Fragment;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.protocol.data.mode.ProductInfo;
import com.fentavik.view.StateDiagramView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动报名
 * step1 输入报名信息界面
 * step2 填写项目、需求或专家信息界面
 * step3 报名成功界面
 */
public class RegistrationActionActivity extends SideTransitionBaseActivity implements RegistrationStepListener {


    private RegistrationActionStep1Fragment step1Fragment;// 活动输入信息
    private RegistrationActionStep3Fragment step3Fragment;// 注册完成介面
    private ProjectRegistActionStep2Fragment projectStep2Fragment;// 项目信息
    private RequireRegistActionStep2Fragment requireStep2Fragment;//需求信息
    private ExpertRegistActionStep2Fragment expertStep2Fragment;//专家信息
    private StateDiagramView stateDiagram;

    /**
     * Step number 1 to 3; callers set it before showFragment so passDataToStep2 sees the new step.
     */
    private int currentState = 1;// 当前状态
    /**
     * 1 means project, 2 requirement, any other value expert; the same mapping is used when
     * choosing and when filling step 2.
     */
    private int userType = 1;// 第一步选择的报名类型
    /**
     * When the source parameter is built, 0 is sent as an empty string rather than "0".
     */
    private int source = 4; // 活动报名渠道
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    private String fairId = "";
    private LinearLayout llStepContainer;
    /**
     * 为3时直接显示报名成功界面
     */
    private int entryMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        fairId = getIntent().getStringExtra("com.fentavik.fairId");
        // A missing extra gives 1; only 3 changes the start step.
        entryMode = getIntent().getIntExtra("com.fentavik.int", 1);
        if (TextUtils.isEmpty(fairId)) {
            finish();
        } else {
            setContentViewWithTitleAndBack(getString(R.string.registration_action), R.layout.registration_action_activity, false, 0);
            initStateDiagram();
            initFragments();
            fetchUserSignInfo(true, false);
        }
    }

    /**
     * 获取用户报名信息
     *
     * @param isInit 是否初始化跳转
     */
    private void fetchUserSignInfo(final boolean isInit, boolean isHaveSource) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        final CommonProtocol protocol = new CommonProtocol();
        if ("ketao".equals("keyi")) {
            params.put("signType", userType + "");
            if (source == 0) {
                params.put("source", "");

            } else {
                params.put("source", source + "");
            }
            protocol.setUrl(ApiUrls.getInstance().userSignInfoBySourceUrl);
        } else {
            protocol.setUrl(ApiUrls.getInstance().userSignInfoUrl);
        }
        protocol.setParams(params);
        protocol.setResponseClass(UserSignInfoResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException exception, Bundle options) {
                // Only status 1 stores the data; the first load opens the start step, and later
                // loads refresh step 1 with no product.
                if (status == 1) {
                    UserSignInfoResponse res = (UserSignInfoResponse) protocol.getResponse();
                    userSignInfo = res.data;
                    if (isInit) {
                        showStartStep();
                    } else {
                        step1Fragment.setData(userSignInfo, fairId, null);
                    }
                } else {
                    onException(status, exception);
                }
            }
        });
        registerThread(taskThread);
    }

    // 显示状态步骤条
    private void initStateDiagram() {
        stateDiagram = (StateDiagramView) findViewById(R.id.statediagramview);
        String[] steps = getResources().getStringArray(R.array.registration_action_step);
        stateDiagram.setTitle(steps);
    }

    // 初始化各步骤的Fragment
    private void initFragments() {
        llStepContainer = (LinearLayout) findViewById(R.id.ll_registration_step_container);
        step1Fragment = new RegistrationActionStep1Fragment();
        projectStep2Fragment = new ProjectRegistActionStep2Fragment();
        requireStep2Fragment = new RequireRegistActionStep2Fragment();
        expertStep2Fragment = new ExpertRegistActionStep2Fragment();
        step3Fragment = new RegistrationActionStep3Fragment();
    }

    /**
     * 显示开始步骤
     */

    private void showStartStep() {
        // When opened straight at success, currentState stays 1 while the diagram shows step 3, so
        // back closes the screen.
        if (entryMode == 3) {
            showFragment(step3Fragment);
            stateDiagram.setState(3);
        } else {
            showFragment(step1Fragment);
        }
    }

    /**
     * 在第二步时，将报名信息传递给对应的第二步Fragment
     */
    private void passDataToStep2() {
        // Acts only in step 2; step 1 and step 3 fragments get their data only through the
        // arguments set in showFragment.
        switch (currentState) {
            case 2:
                if (userType == 1) {
                    projectStep2Fragment.setData(userSignInfo, fairId);
                } else if (userType == 2) {
                    requireStep2Fragment.setData(userSignInfo, fairId);
                } else {
                    expertStep2Fragment.setData(userSignInfo, fairId);
                }
                break;
        }
    }

    /**
     * 弹出回退栈中一项
     */
    private void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * 显示fragment
     */
    private void showFragment(Fragment fragment) {
        // Every fragment shown gets the fair id and the current sign-up info as arguments. Each
        // step is added to the back stack, so popping returns to the step before it.
        Bundle bundle = new Bundle();
        bundle.putString("fairId", fairId);
        bundle.putSerializable("userSignInfo", userSignInfo);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ll_registration_step_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        passDataToStep2();
    }

    @Override
    public void onRegistrationTypeSelected(int userType) {
        // The state is set before showFragment so passDataToStep2 fills the fragment just chosen.
        currentState = 2;
        this.userType = userType;
        stateDiagram.setState(currentState);
        if (userType == 1) {
            showFragment(projectStep2Fragment);
        } else if (userType == 2) {
            showFragment(requireStep2Fragment);
        } else {
            showFragment(expertStep2Fragment);
        }
    }

    @Override
    public void onRegistrationCompleted() {
        currentState = 3;
        stateDiagram.setState(currentState);
        showFragment(step3Fragment);
        // RESULT_OK is set once the success step is shown, so the caller sees success even if the
        // user then backs out.
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 1 carries a chosen product and request
        // 0 the picker's image paths with its original-size flag; both go to step 1.
        if (resultCode == RESULT_OK) {//选择产品或图片返回
            if (requestCode == 1 && data != null) {//选择产品返回
                ProductInfo info = (ProductInfo) data.getSerializableExtra("com.fentavik.object");
                step1Fragment.setData(userSignInfo, fairId, info);
            } else if (requestCode == 0) {//拍照和相册图片回调
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT_SELECTION);
                boolean original = data.getBooleanExtra(PhotoPickerActivity.EXTRA_RESULT_ORIGINAL, false);
                step1Fragment.setSelectedImages(photos, original);
            }
        }
    }

    @Override
    protected void onLLBackPressed() {
        // From step 1 or the success step, back closes the activity instead of popping to an
        // earlier step; from step 2 it returns to step 1 and updates the diagram.
        if (currentState == 1 || currentState == 3) {
            finish();
        } else if (currentState == 2) {
            currentState--;
            if (step1Fragment != null) {
                stateDiagram.setState(currentState);
                popBackStack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        // Back is offered to step 1 first, and the activity's own back logic runs only if step 1
        // does not handle it. Returning true stops the default back handling from also popping or
        // finishing. step1Fragment is null only when onCreate finished early, and then the key
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && step1Fragment != null) {
            if (!step1Fragment.handleBackPressed()) {
                onLLBackPressed();
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no view consumed, so tapping empty space
        // hides the soft keyboard before normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
