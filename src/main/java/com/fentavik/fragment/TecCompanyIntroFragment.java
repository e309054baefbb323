/*
 * Shows the address, staff scale, nature, registration time and summary of a TecCompany. initView
 * finds the five TextViews, and bindData copies the stored company into them.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.TecCompany;

/**
 * @类名称 TecCompanyIntroFragment
 */
public class TecCompanyIntroFragment extends LazyBaseFragment {

    private TextView addressView;
    private TextView memberNumView;
    private TextView natureView;
    private TextView registTimeView;
    private TextView introView;

    private TecCompany company;

    /**
     * Called from both setCompany and loadData. It uses the views found in initView.
     */
    private void bindData() {
        if (company != null) {
            // Joins province, city and area with single spaces; for example "P", "C" and "A" give
            // "P C A". A null part appears as "null".
            addressView.setText(company.province + " " + company.city + " " + company.area);
            natureView.setText(company.nature);
            // A scale of 120 shows as "120人".
            memberNumView.setText(company.scale + "人");
            registTimeView.setText(company.regTime);
            introView.setText(company.summary);
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tec_company_intro, null, false);
    }

    /**
     * A non-null company needs initView done first, since bindData writes straight to the view
     * fields.
     */
    public void setCompany(TecCompany company) {
        this.company = company;
        bindData();
    }

    @Override
    protected void loadData() {
        bindData();
    }

    @Override
    protected void initView() {
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        memberNumView = (TextView) rootView.findViewById(R.id.tv_member_num);
        natureView = (TextView) rootView.findViewById(R.id.tv_identify);
        registTimeView = (TextView) rootView.findViewById(R.id.tv_regist_time);
        introView = (TextView) rootView.findViewById(R.id.tv_intro);
    }
}
