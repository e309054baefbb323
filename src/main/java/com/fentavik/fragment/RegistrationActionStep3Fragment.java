/*
 * Final step of event registration: inflates a fixed success layout with no data or listeners.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentavik.R;

/**
 * 活动报名第三步: 报名成功
 */
public class RegistrationActionStep3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_action_step3_fragment, container, false);
    }
}
