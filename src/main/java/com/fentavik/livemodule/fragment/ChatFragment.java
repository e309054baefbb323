/*
 * Runs a live-room chat panel: a message list fed by a Socket.IO connection, a text box that sends
 * on the keyboard's send action, a like button with a floating animation, and pull-to-refresh that
 * pages in older history over HTTP. Socket callbacks and the history thread never touch views;
 * they post Messages to the handler, which updates the adapter and the list. The socket opens only
 * once the view exists and the fragment is visible to the user, and it is torn down with the view.
 * After the connect event, the fragment emits a join for the room named in its arguments.
 */
package com.fentavik.livemodule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.ky.kyanimation.ZanAnimation;
import com.fentavik.livemodule.LogInfo;
import com.fentavik.livemodule.LogResponse;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.adapter.ChatAdapter;
import com.fentavik.livemodule.util.DisplayUtils;
import com.ky.syntask.utils.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatFragment extends Fragment {
    private String tag = ChatFragment.class.getSimpleName();
    private Socket socket;
    private EditText inputEdit;
    private ListView listView;
    private RelativeLayout rootLayout;
    private ChatAdapter chatAdapter;
    private ImageView zanButton;
    private SwipeRefreshLayout refreshLayout;

    /**
     * what codes for handler messages; each producer picks one and handleMessage switches on it.
     */
    private final int MSG_CHAT = 0;
    private final int MSG_SYSTEM = 1;
    private final int MSG_SCROLL = 2;
    private final int MSG_ZAN = 3;
    private final int MSG_JOIN = 4;
    private final int MSG_LOAD_OK = 5;
    private final int MSG_LOAD_FAIL = 6;

    /**
     * Filled from the arguments in onCreateView; userId, userName and facePhoto fall back to empty
     * strings when absent.
     */
    private String userId = "";
    private String userName = "";
    private String facePhoto = "";
    private String roomId = "";

    /**
     * Both flags must be true for connectSocket to open a socket; initViews sets viewReady and
     * connectSocket clears it, so each view opens at most one socket.
     */
    private boolean viewReady = false;
    private boolean userVisible = false;
    private ZanAnimation zanAnimation;
    private int[] zanImages = new int[]{R.drawable.ic_zan_animation_1, R.drawable.ic_zan_animation_2,
            R.drawable.ic_zan_animation_3, R.drawable.ic_zan_animation_4, R.drawable.ic_zan_animation_5, R.drawable.ic_zan_animation_6};

    /**
     * Timestamp of the first entry of the latest history page, in seconds; it is sent as ts on the
     * next history request and is 0 before any page has loaded.
     */
    private int lastTs = 0;
    private MediaType mediaType;


    public ChatFragment() {
        // Form-encoded body type used for every history request.
        mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    }

    /**
     * Needs rootLayout, so it must run after initViews. The like icon is 25dp square, pinned
     * bottom-right with a 10dp right and 30dp bottom margin, each converted to pixels for the
     * current density.
     */
    private void initZanAnimation() {
        zanAnimation = new ZanAnimation(getActivity(), rootLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getActivity(), 25),
                DisplayUtils.dpToPx(getActivity(), 25));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtils.dpToPx(getActivity(), 10);
        params.bottomMargin = DisplayUtils.dpToPx(getActivity(), 30);
        zanAnimation.setIconLayoutParams(params);
        zanAnimation.setIconResources(zanImages);
        zanAnimation.prepare();
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.sr_refresh_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        listView = (ListView) view.findViewById(R.id.lv_live);
        inputEdit = (EditText) view.findViewById(R.id.et_content);
        zanButton = (ImageView) view.findViewById(R.id.iv_zan);
        chatAdapter = new ChatAdapter(getActivity());
        listView.setAdapter(chatAdapter);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; blank or whitespace-only input shows a hint,
                // is not sent, and the box keeps its text.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = inputEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(content)) {
                        Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        sendChatMessage(content);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZanClicked();
            }
        });
        // Each pull starts a history load; the handler stops the spinner on both success and
        // failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });

        viewReady = true;
    }

    private void sendChatMessage(String msg) {
        // Does nothing when no socket exists. The sent text is not added to the list here; the
        // list grows only from incoming events. A failed put still emits the partly filled object.
        if (socket != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgContent", new String(msg.getBytes("UTF-8"), "UTF-8"));
                jsonObject.put("userId", userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.emit("message", jsonObject);
            inputEdit.setText("");
        }
    }

    /**
     * 追加历史记录
     */
    private void appendHistory(ArrayList<LogInfo> logList) {
        // An empty or null page changes nothing, including lastTs.
        if (logList == null || logList.size() == 0) {
            return;
        }
        int len = logList.size();
        ArrayList<ChatAdapter.ChatMessage> messageItems = new ArrayList<ChatAdapter.ChatMessage>();
        for (int i = 0; i<len; i++) {
            LogInfo logInfo = logList.get(i);
            ChatAdapter.ChatMessage chatMessage = new ChatAdapter.ChatMessage();
            // The first entry's ts becomes the cursor for the next page request.
            if (i == 0) {
                lastTs = logInfo.ts;
            }
            chatMessage.content = logInfo.msgContent;
            chatMessage.avatarUrl = logInfo.facePhoto;
            chatMessage.name = logInfo.userName;
            chatMessage.extra = logInfo.userId;
            // Appends three zeros to turn seconds into milliseconds, so ts 1500 becomes "1500000".
            chatMessage.time = logInfo.ts + "000";
            chatMessage.type = ChatAdapter.MessageType.COMMON_MESSAGE;
            messageItems.add(chatMessage);
        }
        chatAdapter.prependMessages(messageItems);
        chatAdapter.notifyDataSetChanged();
        // Selects index len - 1, the last entry of this page when the page sits at the front of
        // the list, instead of jumping to the top.
        listView.setSelection(len - 1);
    }

    /**
     * 进入聊天室
     */
    private void joinRoom(JSONObject jsonObject) {
        // Called only from the MSG_JOIN case, which follows the connect event.
        if (socket != null) {
            socket.emit("joinRoom", jsonObject);
        }
    }

    /**
     * Plays the animation locally at once and also sends the like; each incoming zan event plays
     * it again.
     */
    private void onZanClicked() {
        zanAnimation.play();
        emitZan();
    }

    private void connectSocket() {
        if (viewReady && userVisible) {
            // Cleared before connecting so a later setUserVisibleHint call cannot open another
            // socket for this view.
            viewReady = false;
            try {
                socket = IO.socket(ApiConstants.SOCKET_URL);
            } catch (URISyntaxException e) {
                Toast.makeText(getActivity(), "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
            }
            // Listeners run off the main thread, so each one only wraps its payload in a handler
            // message; sys and zan payloads are cast to String, message payloads to JSONObject.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag, "connect success");
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_JOIN;
                    handler.sendMessage(msg);
                }
            });
            socket.on("sys", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args[0] != null) {
                        String info = (String) args[0];
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SYSTEM;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
            });
            socket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args[0] != null) {
                        JSONObject json = (JSONObject) args[0];
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_CHAT;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                }
            });
            socket.on("zan", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args[0] != null) {
                        String info = (String) args[0];
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_ZAN;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
            });
            // Listeners are attached first so the connect event reaches its listener.
            socket.connect();
        }
    }

    private void emitZan() {
        if (socket != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userId);
                socket.emit("zan", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OkHttp's execute blocks, so the request runs on a new thread; the finally block always sends
     * a result to the handler, which stops the refresh spinner even on error.
     */
    private void loadHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String content = "";
                Map<String, String> params = new HashMap<String, String>();
                // Asks for a page of 10 entries keyed by lastTs and the room. HashMap order is
                // unspecified, so the pairs may come out in any order, such as
                // ts=0&pageSize=10&roomId=r1.
                params.put("pageSize", "10");
                params.put("ts", lastTs + "");
                params.put("roomId", roomId);

                StringBuffer postData = new StringBuffer();
                try {
                    Set<String> keys = params.keySet();
                    for (String k : keys) {
                        String v = params.get(k) == null ? "" : params.get(k);
                        postData.append(k).append("=").append(URLEncoder.encode(v, "UTF-8")).append("&");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drops the trailing & added after the last pair.
                if (postData.length() > 0) {
                    postData.deleteCharAt(postData.length() - 1);
                }
                content = postData.toString();
                // A new client is built for each request, with a 25 second connect timeout.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .build();
                RequestBody body = RequestBody.create(mediaType, content);
                Request request = new Request.Builder()
                        .url(ApiConstants.CHAT_LOG_URL)
                        .post(body)
                        .build();
                Message msg = new Message();
                try {
                    // An empty body, a code other than 1, or any exception, including a parse
                    // failure or a JSON value that is not an object, all end as MSG_LOAD_FAIL.
                    String responseDetail = client.newCall(request).execute().body().string();
                    if (TextUtils.isEmpty(responseDetail)) {
                        msg.what = MSG_LOAD_FAIL;
                    } else {
                        JSONTokener json = new JSONTokener(responseDetail);
                        JSONObject jsonObject = (JSONObject) json.nextValue();
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 1) {//成功
                            Gson gson = new Gson();
                            // Gson maps the whole response into LogResponse, whose data list feeds
                            // appendHistory.
                            LogResponse info = gson.fromJson(jsonObject.toString(), LogResponse.class);
                            msg.what = MSG_LOAD_OK;
                            msg.obj = info;
                        }else{
                            msg.what = MSG_LOAD_FAIL;
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(tag, "取消请求");
                    msg.what = MSG_LOAD_FAIL;
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * URL-decodes text. Text that is not URL-encoded, such as a chat line with a bare "%" as the
     * other clients send it, is returned unchanged.
     */
    private static String decode(String text) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Created with the fragment, so it handles messages on the looper of the thread that built the
     * fragment; every view change in this class happens here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHAT:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    ChatAdapter.ChatMessage chatMessage = new ChatAdapter.ChatMessage();
                    try {
                        // msgContent and userName are decoded where they arrive URL-encoded;
                        // plain text (a bare "%") is kept as sent. The other fields are used as
                        // is. If a field is missing, the fields after it stay unset, but the
                        // message is still added.
                        chatMessage.content = decode(jsonObject.getString("msgContent"));
                        chatMessage.avatarUrl = jsonObject.getString("facePhoto");
                        chatMessage.name = decode(jsonObject.getString("userName"));
                        chatMessage.extra = jsonObject.getString("userId");
                        chatMessage.time = jsonObject.getString("msgTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    chatMessage.type = ChatAdapter.MessageType.COMMON_MESSAGE;
                    chatAdapter.addMessage(chatMessage);
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the newest entry after each incoming chat line.
                    listView.setSelection(chatAdapter.getCount() - 1);
                    break;
                case MSG_SYSTEM:
                    String joinName = (String) msg.obj;
                    ChatAdapter.ChatMessage systemMessage = new ChatAdapter.ChatMessage();
                    // A system line carries only the string from the sys event and is shown as a
                    // join notice.
                    systemMessage.name = joinName;
                    systemMessage.type = ChatAdapter.MessageType.JOIN_MESSAGE;
                    chatAdapter.addMessage(systemMessage);
                    chatAdapter.notifyDataSetChanged();
                    listView.setSelection(chatAdapter.getCount() - 1);
                    break;
                case MSG_SCROLL:
                    if (listView.getChildCount() > 0) {
                        listView.setSelection(chatAdapter.getCount() - 1);
                    }

                    zanButton.setVisibility(View.VISIBLE);
                    break;
                case MSG_ZAN:
                    // Each incoming zan adds one more floating icon.
                    zanAnimation.play();
                    break;
                case MSG_JOIN:
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", userId);

                        // userName is URL-encoded before joining; incoming names pass through
                        // decode, which reverses the encoding.
                        object.put("userName", URLEncoder.encode(new String(userName.getBytes("UTF-8")), "UTF-8"));

                        object.put("facePhoto", facePhoto);
                        object.put("roomId", roomId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(tag, "jsonObject = " + object.toString());
                    joinRoom(object);
                    break;
                case MSG_LOAD_OK:
                    // The spinner stops before the data check, so it also stops when the page is
                    // empty.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    LogResponse logResponse = (LogResponse)msg.obj;
                    if (logResponse != null && logResponse.data != null) {
                        appendHistory(logResponse.data);
                    }
                    break;
                case MSG_LOAD_FAIL:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; a missing string reads as null and is
        // replaced below by an empty string, except roomId.
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");
        facePhoto = bundle.getString("facePhoto");
        roomId = bundle.getString("roomId");

        if (userId == null) {
            userId = "";
        }

        if (userName == null) {
            userName = "";
        }

        if (facePhoto == null) {
            facePhoto = "";
        }

        // Order matters: views first, then the animation that attaches to rootLayout, then the
        // connect attempt that needs viewReady.
        final View view = inflater.inflate(R.layout.chat_fragment_layout, null, false);
        initViews(view);
        initZanAnimation();
        connectSocket();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The socket belongs to the view it was opened for; a new view opens its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // off() removes every listener before disconnecting, so no late event posts to the handler
        // for a destroyed view.
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before the view exists; connectSocket then waits until onCreateView calls it
        // again.
        userVisible = isVisibleToUser;
        connectSocket();
    }

}
