/*
 * Shows the contact name, mobile, scale, registration time, subject and summary of a
 * TecServerCompanyDetail. inflateView creates the layout and initView finds the six TextViews.
 * setCompany stores the company and fills the views through bindData. loadData does nothing, so
 * the views stay empty until setCompany is called.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.TecServerCompanyDetail;

/**
 * @类名称 ServerCompanyIntroFragment
 */
public class ServerCompanyIntroFragment extends LazyBaseFragment {

    private TextView contactView;
    private TextView phoneView;
    private TextView scaleView;
    private TextView registTimeView;
    private TextView goodAtView;
    private TextView introView;

    private TecServerCompanyDetail company;

    /**
     * The views are looked up again here, so this works before initView too. Only rootView,
     * inflated in inflateView, is required.
     */
    private void bindData() {
        contactView = (TextView) rootView.findViewById(R.id.tv_contact);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        scaleView = (TextView) rootView.findViewById(R.id.tv_scale);
        registTimeView = (TextView) rootView.findViewById(R.id.tv_regist_time);
        goodAtView = (TextView) rootView.findViewById(R.id.tv_good_at);
        introView = (TextView) rootView.findViewById(R.id.tv_intro);

        // With no company, the views keep whatever text they have. Scale gets the 人 suffix, so a
        // scale of 120 shows as "120人".
        if (company != null) {
            contactView.setText(company.contactName);
            phoneView.setText(company.contactMobile);
            scaleView.setText(company.scale + "人");
            registTimeView.setText(company.regTime);
            goodAtView.setText(company.subject);
            introView.setText(company.summary);
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.server_company_intro_layout, null, false);
    }

    /**
     * Needs inflateView to have run, since bindData reads rootView. Passing null stores it without
     * clearing the views.
     */
    public void setCompany(TecServerCompanyDetail company) {
        this.company = company;
        bindData();
    }

    /**
     * No data is loaded here; the views are filled only by setCompany.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        // These are the same lookups as in bindData, so the fields are set even if setCompany is
        // never called.
        contactView = (TextView) rootView.findViewById(R.id.tv_contact);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        scaleView = (TextView) rootView.findViewById(R.id.tv_scale);
        registTimeView = (TextView) rootView.findViewById(R.id.tv_regist_time);
        goodAtView = (TextView) rootView.findViewById(R.id.tv_good_at);
        introView = (TextView) rootView.findViewById(R.id.tv_intro);

    }
}
