/*
 * Runs the chat tab of one live room, whose id comes from the "roomId" argument. History pages are
 * fetched with the last stored cursor as "ts", and each non-empty result moves that cursor. Each
 * page is put above the rows already shown. Live messages and scroll requests arrive through
 * dispatchMessage, and each new item is added at the bottom. Text typed by the user is trimmed and
 * passed to the host activity's TextCallback, and the field is then cleared.
 */
package com.fentavik.livemodule.fragment.keyi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetia.middleplugin.fragment.BaseFragment;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.livemodule.LogInfo;
import com.fentavik.livemodule.LogResponse;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.adapter.LiveChatAdapter;
import com.fentavik.livemodule.callback.TextCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat tab of a live room. It loads history pages for one room when first shown and on
 * pull-to-refresh, adds live messages pushed in through dispatchMessage, and hands typed text to
 * the host activity.
 */
public class LiveChatFragment extends BaseFragment {

    private String tag = LiveChatFragment.class.getSimpleName();

    private ListView messageList;
    private EditText inputEditText;
    private TextView sendButton;

    private SwipeRefreshLayout refreshLayout;

    private LiveChatAdapter chatAdapter;

    /**
     * Set in onAttach from the host activity. The send paths pass text on only when it is
     * non-null, and the input is cleared only then.
     */
    private TextCallback sendListener;

    private final int commonMessageType = 0;
    private final int joinMessageType = 1;
    private final int scrollMessageType = 2;
    private final int receiverType = 3;

    private final int refreshType = 4;
    private final int loadType = 5;
    private final int errorType = 6;

    //房间ID
    private String roomId = "";
    //分页时间戳
    private int timestamp = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The host activity must implement TextCallback, otherwise this cast throws
            // ClassCastException as the fragment attaches.
            sendListener = (TextCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because getArguments() is dereferenced
        // directly here.
        roomId = getArguments().getString("roomId");

        View root = inflater.inflate(R.layout.live_chat_fragment_layout, null, false);
        initViews(root);
        return root;
    }

    /**
     * Fetches one page of up to 10 history entries for roomId, starting from the current timestamp
     * cursor. The result is handled on completion by showMessages.
     */
    private void loadChatHistory() {
        HashMap param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("pageSize", "10");
        param.put("ts", "" + timestamp);

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiConstants.CHAT_LOG_URL);
        protocol.setParams(param);
        protocol.setResponseClass(LogResponse.class);

        TaskUtil.OnCompleteListener onCompleteListener = new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException e, Bundle args) {
                // The progress bar and the pull-to-refresh spinner are both cleared first, so
                // neither stays on after a failure.
                closeProgressBar();

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // A result of 1 is the success case. A null response or null data is ignored
                // quietly, and any other result goes to onException.
                if (result == 1) {
                    LogResponse response = (LogResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        showMessages(response.data);
                    }
                } else {
                    onException(result, e);
                }
            }
        };

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, onCompleteListener);
        startProgressBarThread(thread);
        // The task is registered with the base fragment after the progress thread is started.
        registerThread(thread);
    }

    private void initViews(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sr_refresh_layout);
        messageList = (ListView) root.findViewById(R.id.lv_live);
        inputEditText = (EditText) root.findViewById(R.id.et_content);
        sendButton = (TextView) root.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and only shows the hint toast.
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                } else {
                    if (sendListener != null) {
                        sendListener.onText(inputEditText.getText().toString().trim());
                        inputEditText.setText("");
                    }
                }
            }
        });

        chatAdapter = new LiveChatAdapter(getActivity());
        messageList.setAdapter(chatAdapter);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                String content = "";
                // Only the IME send action is consumed. Any other editor action returns false, so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    content = inputEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        if (sendListener != null) {
                            sendListener.onText(content);
                            inputEditText.setText("");
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        //刷新历史消息
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatHistory();
            }
        });
    }

    /**
     * Turns a history page into adapter rows. Empty or null pages change nothing, including the
     * timestamp cursor.
     */
    private void showMessages(ArrayList<LogInfo> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        int length = messages.size();
        ArrayList<LiveChatAdapter.ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            LogInfo info = messages.get(i);
            LiveChatAdapter.ChatMessage message = new LiveChatAdapter.ChatMessage();

            // Only the first entry's ts becomes the next cursor, so the next request continues
            // from that point.
            if (i == 0) {
                timestamp = info.ts;
            }

            message.content = info.msgContent;
            message.avatarUrl = info.facePhoto;
            message.name = info.userName;
            message.extra = info.userId;
            // Appending "000" scales ts by 1000 as text, so ts 1700 becomes "1700000".
            message.time = info.ts + "000";
            message.type = LiveChatAdapter.MessageType.COMMON_MESSAGE;
            chatMessages.add(message);
        }
        // The page is inserted ahead of the existing rows, so older history builds up at the top.
        chatAdapter.prependMessages(chatMessages);
        chatAdapter.notifyDataSetChanged();
        // Selects the last row of the just-prepended page, so a page of 10 selects row 9 and the
        // earlier view position is kept.
        messageList.setSelection(length - 1);
    }

    /**
     * Handles pushed events by type: 0 is a JSON chat message, 1 is a user name that joined, and 2
     * scrolls to the bottom. Any other type is ignored.
     */
    public void dispatchMessage(int type, Message msg) {
        switch (type) {
            case commonMessageType:
                JSONObject content = (JSONObject) msg.obj;
                LiveChatAdapter.ChatMessage message = new LiveChatAdapter.ChatMessage();
                try {
                    message.content = content.getString("msgContent");
                    message.avatarUrl = content.getString("facePhoto");
                    message.name = content.getString("userName");
                    message.extra = content.getString("userId");
                    message.time = content.getString("msgTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.type = LiveChatAdapter.MessageType.COMMON_MESSAGE;
                chatAdapter.addMessage(message);
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount() - 1);
                break;
            case joinMessageType:
                String name = (String) msg.obj;
                LiveChatAdapter.ChatMessage chatMessage = new LiveChatAdapter.ChatMessage();
                chatMessage.name = name;
                chatMessage.type = LiveChatAdapter.MessageType.JOIN_MESSAGE;
                chatAdapter.addMessage(chatMessage);
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount() - 1);
                break;
            case scrollMessageType:
                // The list only scrolls once it has child views laid out.
                if (messageList.getChildCount() > 0) {
                    messageList.setSelection(chatAdapter.getCount() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // 第一次可见时加载第一页
        if (timestamp == 0) {
            loadChatHistory();
        }
    }
}
