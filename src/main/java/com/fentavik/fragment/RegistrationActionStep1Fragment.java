/*
 * First step of event registration. It shows the signer's name, unit and mobile number, and
 * reports the tapped registration type to the host through RegistrationStepListener. Data comes
 * from the "fairId" and "userSignInfo" arguments or later through setData. showUser draws only
 * once both the view and the info exist, so either order works.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.listener.RegistrationStepListener;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.protocol.data.mode.ProductInfo;

import java.util.ArrayList;

/**
 * 活动报名第一步: 显示报名人, 选择以项目、需求还是专家身份报名
 */
public class RegistrationActionStep1Fragment extends Fragment implements View.OnClickListener {
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    private String fairId;
    // 报名界面转来的产品和图片, 随报名信息保存
    private ProductInfo product;
    /**
     * Set only through setSelectedImages, together with originalImages.
     */
    private ArrayList<String> selectedImages;
    private boolean originalImages;
    private TextView userView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_action_step1_fragment, container, false);
        if (getArguments() != null) {
            fairId = getArguments().getString("fairId");
            userSignInfo = (UserSignInfoResponse.UserSignInfo) getArguments().getSerializable("userSignInfo");
        }
        userView = (TextView) view.findViewById(R.id.tv_sign_user);
        view.findViewById(R.id.tv_regist_project).setOnClickListener(this);
        view.findViewById(R.id.tv_regist_require).setOnClickListener(this);
        view.findViewById(R.id.tv_regist_expert).setOnClickListener(this);
        showUser();
        return view;
    }

    private void showUser() {
        if (userView != null && userSignInfo != null) {
            // sign_user takes three format arguments, in this order: trueName, unit, mobile.
            userView.setText(getString(R.string.sign_user, userSignInfo.trueName, userSignInfo.unit, userSignInfo.mobile));
        }
    }

    public void setData(UserSignInfoResponse.UserSignInfo info, String fairId, ProductInfo product) {
        // A null info replaces the stored one here, but showUser then leaves the previous text on
        // screen.
        this.userSignInfo = info;
        this.fairId = fairId;
        this.product = product;
        showUser();
    }

    public void setSelectedImages(ArrayList<String> images, boolean original) {
        selectedImages = images;
        originalImages = original;
    }

    /**
     * 本步骤没有要先关闭的内容, 返回键交给报名界面
     */
    public boolean handleBackPressed() {
        // Always false, so the host activity handles the back press itself.
        return false;
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.tv_regist_project:
                type = 1;
                break;
            case R.id.tv_regist_require:
                type = 2;
                break;
            // Clicks come only from the three buttons, so the default case is the expert button
            // and gives type 3. The host activity must implement RegistrationStepListener.
            default:
                type = 3;
                break;
        }
        ((RegistrationStepListener) getActivity()).onRegistrationTypeSelected(type);
    }
}
