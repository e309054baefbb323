package com.fentavik.activity.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.protocol.data.EProjectDetailResponse;
import com.fentavik.protocol.data.ProjectRequireInforResponse;

import java.util.HashMap;

/**
 * 活动的项目 (type 1) 或需求 (type 2) 详情
 */
public class ActionRequireDetailActivity extends SideTransitionBaseActivity {
    private int itemId;
    private String fairId;
    private int type;
    private TextView titleView, fairView, moneyView, otherView, descriptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        itemId = bundle.getInt("com.fentavik.int");
        fairId = bundle.getString("com.fentavik.fairId");
        type = bundle.getInt("type", 2);
        setContentViewWithTitleAndBack(type == 1 ? R.string.project_detail : R.string.require_detail,
                R.layout.action_require_detail_activity, false, 0);
        titleView = (TextView) findViewById(R.id.tv_require_detail_title);
        fairView = (TextView) findViewById(R.id.tv_require_detail_fair);
        moneyView = (TextView) findViewById(R.id.tv_require_detail_money);
        otherView = (TextView) findViewById(R.id.tv_require_detail_other);
        descriptView = (TextView) findViewById(R.id.tv_require_detail_descript);
        // 活动名称只在列表进入时带来
        String fairTitle = bundle.getString("com.fentavik.title");
        if (TextUtils.isEmpty(fairTitle)) {
            fairView.setVisibility(View.GONE);
        } else {
            fairView.setText(getString(R.string.require_detail_fair, fairTitle));
        }
        loadDetail();
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("id", itemId + "");
        final CommonProtocol protocol = new CommonProtocol();
        if (type == 1) {
            protocol.setUrl(ApiUrls.getInstance().urlEProjectDetail);
            protocol.setResponseClass(EProjectDetailResponse.class);
        } else {
            protocol.setUrl(ApiUrls.getInstance().projectRequireInfoUrl);
            protocol.setResponseClass(ProjectRequireInforResponse.class);
        }
        protocol.setParams(params);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (code == 1) {
                    if (protocol.getResponse() instanceof EProjectDetailResponse) {
                        showProject(((EProjectDetailResponse) protocol.getResponse()).data);
                    } else {
                        showRequire(((ProjectRequireInforResponse) protocol.getResponse()).data);
                    }
                } else {
                    onException(code, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    private void showProject(EProjectDetailResponse.EProjectDetail detail) {
        if (detail == null) {
            return;
        }
        titleView.setText(detail.title);
        // 最高价和最低价均为0表示面议
        if (detail.maxPrice == 0 && detail.minPrice == 0) {
            moneyView.setText(R.string.negotiable);
        } else {
            moneyView.setText(getString(R.string.project_price_range, detail.minPrice + "", detail.maxPrice + ""));
        }
        if (TextUtils.isEmpty(detail.patentNo)) {
            otherView.setVisibility(View.GONE);
        } else {
            otherView.setText(getString(R.string.project_patent_no, detail.patentNo));
        }
        descriptView.setText(detail.descript);
    }

    private void showRequire(ProjectRequireInforResponse.ProjectRequireInfor info) {
        if (info == null) {
            return;
        }
        titleView.setText(info.title);
        // 0及以下表示面议
        if (info.investMoney > 0) {
            moneyView.setText(getString(R.string.require_invest_money, info.investMoney + ""));
        } else {
            moneyView.setText(R.string.negotiable);
        }
        otherView.setText(getString(R.string.require_cycle, info.cycle));
        descriptView.setText(info.descript);
    }
}
