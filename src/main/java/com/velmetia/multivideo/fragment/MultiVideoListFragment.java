/*
 * Dock-center screen with three parts: a search entry, the user's booked docks (each opens its
 * booking result), and a refreshable list of all docks filtered by type. The host passes in the
 * booked list and the type list through setDockCenterList and setVideoTypeList, and these calls
 * may come before or after onCreateView. Each show method returns early until its view exists, and
 * onCreateView calls both again. The selected type is kept in dockType; it is highlighted in the
 * tag row and given to the list adapter before each refresh.
 */
package com.velmetia.multivideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.AppointmentResultActivity;
import com.velmetia.multivideo.activity.MultiVideoSearchActivity;
import com.velmetia.multivideo.adapter.VideoItemAdapter;
import com.velmetia.multivideo.adapter.VideoListAdapter;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;

import java.util.ArrayList;

/**
 * 对接中心: 搜索入口, 我预约的对接(点开是预约结果), 按类型筛选的全部视频对接
 */
public class MultiVideoListFragment extends Fragment {
    private MyRefreshRecyclerView recyclerView;
    private VideoListAdapter listAdapter;
    private View dockCenterLayout;
    private VideoItemAdapter dockCenterAdapter;
    private LinearLayout typeLayout;
    private ArrayList<MultiVideoInfo> dockCenterList;
    private ArrayList<VideoTypeInfo> videoTypeList;
    // 当前类型, "0" 为全部
    private String dockType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.multi_video_list_fragment, container, false);
        rootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MultiVideoSearchActivity.class));
            }
        });
        dockCenterLayout = rootView.findViewById(R.id.ll_dock_center);
        dockCenterAdapter = new VideoItemAdapter(getActivity());
        dockCenterAdapter.setOnItemActionListener(new VideoItemAdapter.OnItemActionListener() {
            @Override
            public void onAction(int dockId, int position) {
                // The position indexes dockCenterList, the same list given to the adapter in
                // showDockCenterList.
                openAppointmentResult(dockCenterList.get(position));
            }
        });
        ((ListView) rootView.findViewById(R.id.lv_dock_center)).setAdapter(dockCenterAdapter);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_type);

        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        listAdapter = new VideoListAdapter(getActivity());
        // The adapter gets the starting type ("0", all) before it is attached and the list first
        // loads.
        listAdapter.setDockType(dockType);
        listAdapter.attach(recyclerView);
        // Displays any lists the host set before the views existed.
        showDockCenterList();
        showVideoTypeList();
        // Starts the initial load; unlike the personal list, this screen does no login check.
        recyclerView.setRefresh(true);
        return rootView;
    }

    public void refresh() {
        // Does nothing until onCreateView has built the list.
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    public void setDockCenterList(ArrayList<MultiVideoInfo> list) {
        dockCenterList = list;
        showDockCenterList();
    }

    public void setVideoTypeList(ArrayList<VideoTypeInfo> list) {
        videoTypeList = list;
        showVideoTypeList();
    }

    private void showDockCenterList() {
        // The views are not built yet; onCreateView calls this again later.
        if (dockCenterLayout == null) return;
        // A null list and an empty list both hide the whole ll_dock_center section.
        if (dockCenterList == null || dockCenterList.isEmpty()) {
            dockCenterLayout.setVisibility(View.GONE);
        } else {
            dockCenterLayout.setVisibility(View.VISIBLE);
            dockCenterAdapter.setItems(dockCenterList);
        }
    }

    /**
     * 类型标签: "全部" 加上各类型, 选中的用主题色; 点选后按该类型重新加载列表
     */
    private void showVideoTypeList() {
        if (typeLayout == null) return;
        // The row is rebuilt from scratch on every call, including each tag tap, so the highlight
        // follows dockType.
        typeLayout.removeAllViews();
        // The all tag always comes first and uses type "0", the same as the initial dockType.
        addTypeView(getString(R.string.all_video_type), "0");
        if (videoTypeList != null) {
            for (VideoTypeInfo type : videoTypeList) {
                // Numeric ids are turned into strings so they can be compared with dockType using
                // equals; for example, id 3 becomes "3".
                addTypeView(type.name, String.valueOf(type.id));
            }
        }
    }

    private void addTypeView(String name, final String type) {
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.video_type_item, typeLayout, false);
        view.setText(name);
        // Only the tag whose type equals dockType is drawn in the theme color.
        view.setTextColor(ContextCompat.getColor(getActivity(), type.equals(dockType) ? R.color.theme_color : R.color.text_gray));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in this order: store the type, redraw the tags with the new
                // highlight, give the type to the adapter, then reload.
                dockType = type;
                showVideoTypeList();
                listAdapter.setDockType(type);
                // Reloads with the new filter; tapping the tag that is already selected still
                // reloads.
                recyclerView.refresh();
            }
        });
        typeLayout.addView(view);
    }

    private void openAppointmentResult(MultiVideoInfo info) {
        Intent intent = new Intent(getActivity(), AppointmentResultActivity.class);
        // 预约结果页读的是详情对象, 条目的字段原样带过去
        Gson gson = new Gson();
        // The item goes through JSON to become a MultiVideoDetail: shared fields are copied, and
        // detail-only fields such as isSign or videoUserCount keep their default values.
        intent.putExtra("com.fentavik.object", gson.fromJson(gson.toJson(info), MultiVideoDetail.class));
        startActivity(intent);
    }
}
