/*
 * Project variant of the step-two list. It supplies AddProjectActivity as the add and edit screen,
 * sign type 1, the projects list from the sign info, and the project texts.
 */
package com.fentavik.fragment;

import android.app.Activity;

import com.fentavik.R;
import com.fentavik.activity.action.AddProjectActivity;
import com.fentavik.protocol.data.UserSignInfoResponse;

import java.util.ArrayList;

/**
 * 活动报名第二步: 以项目报名
 */
public class ProjectRegistActionStep2Fragment extends RegistActionStep2ListFragment {

    @Override
    protected Class<? extends Activity> getEditActivity() {
        return AddProjectActivity.class;
    }

    @Override
    protected int getSignType() {
        return 1;
    }

    @Override
    protected ArrayList<UserSignInfoResponse.SignItem> getItems(UserSignInfoResponse.UserSignInfo info) {
        return info.projects;
    }

    @Override
    protected int[] getTexts() {
        // The order is fixed: the base class reads index 0 as the tip, 1 as the add-button text
        // and 2 as the empty-list toast.
        return new int[]{R.string.sign_project_tip, R.string.add_project, R.string.sign_project_empty};
    }
}
