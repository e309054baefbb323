/*
 * Collects an expert's name, unit, job and mobile number for the second step of registering for a
 * fair. The form is prefilled from a UserSignInfo passed in the arguments, or passed later through
 * setData, which also records the fair id. Submitting checks the required fields, builds the
 * request parameters and hands them, with this fragment, to RegistActionStep2ListFragment.signUp.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentavik.R;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.velmetia.middleplugin.utils.ToastUtil;

import java.util.HashMap;

/**
 * 活动报名第二步: 以专家报名, 填写专家信息
 */
public class ExpertRegistActionStep2Fragment extends Fragment {
    private String fairId;
    private EditText nameEdit, unitEdit, jobEdit, mobileEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expert_regist_action_step2_fragment, container, false);
        nameEdit = (EditText) view.findViewById(R.id.et_expert_name);
        unitEdit = (EditText) view.findViewById(R.id.et_expert_unit);
        jobEdit = (EditText) view.findViewById(R.id.et_expert_job);
        mobileEdit = (EditText) view.findViewById(R.id.et_expert_mobile);
        // Without arguments, the fair id stays unset until setData is called.
        if (getArguments() != null) {
            setData((UserSignInfoResponse.UserSignInfo) getArguments().getSerializable("userSignInfo"),
                    getArguments().getString("fairId"));
        }
        view.findViewById(R.id.tv_step2_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * 用报名信息预填
     */
    public void setData(UserSignInfoResponse.UserSignInfo info, String fairId) {
        this.fairId = fairId;
        // Prefill happens only once the views exist and the name field is still empty, so text the
        // user has typed is not overwritten. The fair id is kept either way.
        if (nameEdit != null && info != null && TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setText(info.trueName);
            unitEdit.setText(info.unit);
            jobEdit.setText(info.job);
            mobileEdit.setText(info.mobile);
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        // Name and mobile are required; unit and job may be sent empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_all_info);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // fairId is sent as eId, so setData or the arguments must have supplied it before submit.
        params.put("eId", fairId);
        params.put("signType", "3");
        params.put("trueName", name);
        params.put("unit", unitEdit.getText().toString().trim());
        params.put("job", jobEdit.getText().toString().trim());
        params.put("mobile", mobile);
        RegistActionStep2ListFragment.signUp(this, params);
    }
}
