package com.fentavik.activity;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.NotificationAdapter;
import com.fentavik.appraise.AppraiseListAdapter;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;

import java.util.HashMap;

/**
 * 消息中心: 频道通知, 以及待评价的对接(评价提交到服务器)
 */
public class MessageCenterActivity extends SideTransitionBaseActivity {
    private MyRefreshRecyclerView appraiseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(R.string.message_center, R.layout.message_center_activity, false, 0);
        MyRefreshRecyclerView noticeView = (MyRefreshRecyclerView) findViewById(R.id.rv_message_center_notice);
        noticeView.setLayoutManager(new AnimRFLinearLayoutManager(this));
        new NotificationAdapter(this).initRecyclerView(noticeView);
        noticeView.setRefresh(true);

        appraiseView = (MyRefreshRecyclerView) findViewById(R.id.rv_message_center_appraise);
        appraiseView.setLayoutManager(new AnimRFLinearLayoutManager(this));
        AppraiseListAdapter appraiseAdapter = new AppraiseListAdapter(this);
        appraiseAdapter.setAppraiseCallback(new AppraiseListAdapter.AppraiseCallback() {
            @Override
            public void onAppraise(String id, String star) {
                postAppraise(id, star);
            }
        });
        appraiseAdapter.initRecyclerView(appraiseView);
        appraiseView.setRefresh(true);
    }

    private void postAppraise(String id, String star) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("star", star);
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().appraiseUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle result) {
                closeProgressBar();
                if (code == 1) {
                    ToastUtil.showToast(MessageCenterActivity.this, R.string.appraise_success);
                    appraiseView.setRefresh(true);
                } else {
                    onException(code, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }
}
