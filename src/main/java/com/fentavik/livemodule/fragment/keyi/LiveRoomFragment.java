/*
 * Runs an image-text tab for one activity. The list has a header with a title and an intro that
 * can grow from a 60 dp height to its full line height. Below the header come pages of posts
 * fetched by actId with a ts cursor, and new pages are appended. Posts pushed through
 * dispatchMessage are added, or removed by their scaled time. A button that opens
 * SendImageTextActivity is shown only to the logged-in user whose id equals the "imageTextUser"
 * argument.
 */
package com.fentavik.livemodule.fragment.keyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.middleplugin.fragment.BaseFragment;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.velmetia.middleplugin.utils.AppPrefs;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.Logger;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.adapter.ImageTextAdapter;
import com.fentavik.livemodule.keyi.SendImageTextActivity;
import com.fentavik.livemodule.task.GetImageTextListResponse;
import com.fentavik.livemodule.task.mode.ImageTextInfo;
import com.fentavik.livemodule.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Image-text tab of a live activity: a header with title and collapsible intro, then pages of
 * posts loaded when the tab is first shown and on pull-to-refresh, and posts pushed in through
 * dispatchMessage.
 */
public class LiveRoomFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;

    private ListView listView;

    private TextView titleView;

    private TextView introView;

    private ImageView moreButton;

    private ImageTextAdapter adapter;

    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateLoaded = 2;
    private final int stateError = 3;
    private final int stateEmpty = 4;
    private final int stateRetry = 5;
    private final int stateCancelled = 6;
    private final int stateClosed = 7;
    private final int stateDone = 8;

    /**
     * Paging cursor sent as "ts". It keeps the first post's ts from the latest non-empty page, and
     * 0 means nothing has loaded yet.
     */
    private int timestamp = 0;

    /**
     * From the "imageTextUser" argument. It is compared with the logged-in userId to decide
     * whether the send button shows.
     */
    private String authorId = "";

    private String titleText = "";

    private String activityId = "";

    private String introContent = "";

    private TextView sendImageTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_room_fragment_layout, null, false);
        Bundle bundle = getArguments();
        titleText = bundle.getString("title");
        activityId = bundle.getString("actId");
        introContent = bundle.getString("content");
        authorId = bundle.getString("imageTextUser");

        //图文信息
        sendImageTextView = (TextView) root.findViewById(R.id.tv_send_textImage);
        sendImageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SendImageTextActivity.class);
                // Only the activity id is passed on, under the "intent.key.user.actId" key.
                intent.putExtra("intent.key.user.actId", activityId);
                startActivity(intent);
            }
        });
        // The button is hidden when there is no authorId, no login info, or the login's userId
        // differs from it.
        if (TextUtils.isEmpty(authorId)
                || AppPrefs.getLoginInfo(getActivity()) == null
                || !AppPrefs.getLoginInfo(getActivity()).userId.equals(authorId)) {
            sendImageTextView.setVisibility(View.GONE);
        } else {
            sendImageTextView.setVisibility(View.VISIBLE);
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.live_room_header_view, null, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sr_refresh_layout);
        listView = (ListView) root.findViewById(R.id.lv_live_room);

        adapter = new ImageTextAdapter(getActivity());

        // The header is added before setAdapter, which older ListView versions require. It then
        // takes list position 0, ahead of every post.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        //刷新图文列表
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImageTexts();
            }
        });

        //头部View
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        introView = (TextView) headerView.findViewById(R.id.tv_introduce);
        moreButton = (ImageView) headerView.findViewById(R.id.iv_more);

        introView.setText(Html.fromHtml(introContent));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height = 0;
                int lineHeight = 0;
                int lineCount = introView.getLineCount();
                lineHeight = introView.getLineHeight();
                Logger.logError("LiveRoomFragment", "lineCount = " + lineCount);
                Logger.logError("LiveRoomFragment", "lineHeight = " + lineHeight);

                // Intros of three lines or fewer never toggle. For longer ones, expanding sets the
                // height to lineCount × lineHeight, so 8 lines at 40 px give 320 px. Collapsing
                // sets it back to 60 dp.
                if (lineCount > 3) {
                    if (!expanded) {
                        expanded = true;
                        height = lineCount * lineHeight;
                        moreButton.setImageResource(R.drawable.arrow_up);
                        ViewGroup.LayoutParams layoutParams = introView.getLayoutParams();
                        layoutParams.height = height;
                        introView.setLayoutParams(layoutParams);
                    } else {
                        expanded = false;
                        height = DisplayUtils.dpToPx(getActivity(), 60.0F);
                        moreButton.setImageResource(R.drawable.arrow_down);
                        ViewGroup.LayoutParams layoutParams = introView.getLayoutParams();
                        layoutParams.height = height;
                        introView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        return root;
    }

    /**
     * Shared with the more-button listener, and it records whether the intro is currently
     * expanded.
     */
    private boolean expanded = false;

    /**
     * Requests up to 10 posts for activityId from the current cursor, and passes the response to
     * showImageTexts on success.
     */
    private void loadImageTexts() {
        HashMap param = new HashMap<>();
        param.put("actId", activityId + "");
        param.put("pageSize", "10");
        param.put("ts", timestamp + "");

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiConstants.IMAGE_TEXT_LIST_URL);
        protocol.setParams(param);
        protocol.setResponseClass(GetImageTextListResponse.class);

        TaskUtil.OnCompleteListener onCompleteListener = new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException e, Bundle args) {
                // Progress and refresh indicators are cleared before the result is checked, so
                // failures leave neither running.
                closeProgressBar();

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // A result of 1 means success. A null response or null data is dropped quietly,
                // and other results go to onException.
                if (result == 1) {
                    GetImageTextListResponse response = (GetImageTextListResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        showImageTexts(response.data);
                    }
                } else {
                    onException(result, e);
                }
            }
        };

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, onCompleteListener);
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Maps a page of posts to adapter rows and appends them after the existing ones. An empty or
     * null page returns early and leaves the cursor unchanged.
     */
    private void showImageTexts(ArrayList<ImageTextInfo> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }


        int length = messages.size();
        ArrayList<ImageTextAdapter.ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ImageTextInfo info = messages.get(i);
            ImageTextAdapter.ChatMessage message = new ImageTextAdapter.ChatMessage();

            // Only the first post's ts becomes the next cursor.
            if (i == 0) {
                timestamp = info.ts;
            }
            // The ts is scaled by 1000 as text, so ts 42 becomes "42000". dispatchMessage builds
            // the same form, so the removal match in the adapter can compare the two.
            message.time = info.ts + "000";
            message.userName = info.showName;
            message.content = info.contentText;
            message.imageUrls = info.contentImage;
            chatMessages.add(message);
        }
        adapter.addMessages(chatMessages);
        adapter.notifyDataSetChanged();
        // Scrolls to list position length - 1, so 10 posts give position 9. This position counts
        // the header row.
        listView.setSelection(length - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while the tab is visible goes through lazyLoad, whose cursor check limits
        // fetching to before the first non-empty page.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * 第一次可见时加载第一页
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (timestamp == 0) {
            loadImageTexts();
        }
    }

    /**
     * 推送来的图文: 7 新发的一条加在最后, 8 删掉 ts 相同的那条
     */
    public void dispatchMessage(int type, Message msg) {
        // Messages arriving before onCreateView has built the adapter are dropped.
        if (adapter == null) {
            return;
        }
        JSONObject object = (JSONObject) msg.obj;
        // A missing "ts" makes optInt return 0, giving the time "0000".
        String time = object.optInt("ts") + "000";
        if (type == 7) {
            ImageTextAdapter.ChatMessage message = new ImageTextAdapter.ChatMessage();
            message.time = time;
            message.userName = object.optString("showName");
            message.content = object.optString("contentText");
            message.imageUrls = object.optString("contentImage");
            adapter.addMessage(message);
            // 滚到新的一条 (列表第 0 行是头部)
            listView.setSelection(adapter.getCount());
        } else {
            adapter.removeMessage(time);
        }
        adapter.notifyDataSetChanged();
    }

}
