/*
 * Personal video-dock list. It builds a refreshable list for the type given in the arguments and
 * loads it only when the user is logged in. Tapping an item opens the create screen to edit it. An
 * edited item returned from that screen is given to the adapter as pending info and the rows are
 * redrawn. The host reloads the list through refresh or onTabRequested.
 */
package com.velmetia.multivideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.CreateMultiVideoActivity;
import com.velmetia.multivideo.adapter.MultiVideoAdapter;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.velmetia.multivideo.util.AccountUtil;

/**
 * 我的视频对接(参数 "type", 默认 1: 我发起的); 报名中的对接可以编辑
 */
public class MyMultiVideoFragment extends Fragment {
    /**
     * Request code that onActivityResult checks to recognize results from the edit screen.
     */
    private static final int REQUEST_EDIT = 1;
    private MyRefreshRecyclerView recyclerView;
    private MultiVideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_multi_video_fragment, container, false);
        // If the arguments are missing, or the "type" key is absent, the type falls back to 1.
        int type = getArguments() != null ? getArguments().getInt("type", 1) : 1;
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        adapter = new MultiVideoAdapter(getActivity(), type, "", this);
        adapter.setListener(new MultiVideoAdapter.OnItemActionListener() {
            @Override
            public void delete(int position) {
            }

            @Override
            public void onSelect(int position) {
                Intent intent = new Intent(getActivity(), CreateMultiVideoActivity.class);
                // The tapped item is sent under the same extra key that onActivityResult reads the
                // edited item back from.
                intent.putExtra("com.fentavik.object", adapter.getItem(position));
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        adapter.attach(recyclerView);
        // 未登录时不加载, 登录后由 refresh 加载
        if (AccountUtil.isLoggedIn(getActivity())) {
            recyclerView.setRefresh(true);
        }
        return rootView;
    }

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /** 再次要求打开"我的"页时重新加载 */
    public void onTabRequested() {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results that are not from the edit request, are not RESULT_OK, or carry no data.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            adapter.setPendingInfo((MultiVideoInfo) data.getSerializableExtra("com.fentavik.object"));
            // Redraws every row so the pending info appears.
            adapter.notifyDataSetChanged();
        }
    }
}
