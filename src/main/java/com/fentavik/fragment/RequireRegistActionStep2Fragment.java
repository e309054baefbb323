/*
 * Requirement variant of the step-two list. It supplies AddProjectDemandActivity as the add and
 * edit screen, sign type 2, the requires list from the sign info, and the requirement texts.
 */
package com.fentavik.fragment;

import android.app.Activity;

import com.fentavik.R;
import com.fentavik.activity.action.AddProjectDemandActivity;
import com.fentavik.protocol.data.UserSignInfoResponse;

import java.util.ArrayList;

/**
 * 活动报名第二步: 以需求报名
 */
public class RequireRegistActionStep2Fragment extends RegistActionStep2ListFragment {

    @Override
    protected Class<? extends Activity> getEditActivity() {
        return AddProjectDemandActivity.class;
    }

    @Override
    protected int getSignType() {
        return 2;
    }

    @Override
    protected ArrayList<UserSignInfoResponse.SignItem> getItems(UserSignInfoResponse.UserSignInfo info) {
        return info.requires;
    }

    @Override
    protected int[] getTexts() {
        // The order is fixed: the base class reads index 0 as the tip, 1 as the add-button text
        // and 2 as the empty-list toast.
        return new int[]{R.string.sign_require_tip, R.string.add_require, R.string.sign_require_empty};
    }
}
