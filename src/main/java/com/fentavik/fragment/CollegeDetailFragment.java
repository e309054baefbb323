/*
 * Renders one tab of an institution's detail page, chosen by the type argument. Tab 0 shows the
 * description from the serialized detail object. Every other tab builds a ResourceListAdapter list
 * for the institution id and loads it when loadData runs.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.ResourceListAdapter;
import com.fentavik.protocol.data.CollegeDetailResponse;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 机构详情的一页: type 0 简介, 1 成员(专家), 2 成果, 3 实验室
 */
public class CollegeDetailFragment extends LazyBaseFragment {
    private int type;
    private MyRefreshRecyclerView recyclerView;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        rootView = inflater.inflate(type == 0 ? R.layout.server_text_layout : R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initView() {
        if (type == 0) {
            CollegeDetailResponse.CollegeDetailInfor info =
                    (CollegeDetailResponse.CollegeDetailInfor) getArguments().getSerializable("com.fentavik.object");
            ((TextView) rootView.findViewById(R.id.tvText)).setText(info == null ? "" : info.descript);
            return;
        }
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        // 列表的 type: 1 成果, 2 专家, 3 实验室
        int listType = type == 1 ? 2 : type == 2 ? 1 : 3;
        new ResourceListAdapter(getActivity(), getArguments().getString("id"), listType).initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Tab 0 never creates a list, so there is nothing to refresh.
        if (recyclerView != null) {
            recyclerView.setRefresh(true);
        }
    }
}
