// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.activity.ChatActivity (chat screen):
// shows whom the chat is with (extras "showName", "userId", "chatType", "facePhoto") and the
// conversation with that user; the user types text and sends it through the IM stand-in's chat
// manager (no IM server, so no replies come).
package com.hyphenate.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

/**
 * Builds its screen in code: the partner's name, a scrolling message list and an input bar. Send
 * trims the text, skips it when empty, stores it through the chat manager and redraws the list
 * from the stored conversation, showing each message as the user's own.
 */
public class ChatActivity extends Activity {
    private String userId;
    private LinearLayout messageList;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String showName = intent.getStringExtra("showName");
        userId = intent.getStringExtra("userId");
        setTitle(showName);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(pad, pad, pad, pad);
        title.setTextSize(17);
        title.setText(showName);
        root.addView(title);

        ScrollView scroll = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(pad, 0, pad, 0);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        input = new EditText(this);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    EMClient.getInstance().chatManager().sendTextMessage(userId, text);
                    input.setText("");
                    showConversation();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        showConversation();
    }

    private void showConversation() {
        messageList.removeAllViews();
        for (String text : EMClient.getInstance().chatManager().getConversation(userId)) {
            TextView message = new TextView(this);
            message.setPadding(0, 8, 0, 8);
            message.setText("我: " + text);
            messageList.addView(message);
        }
    }
}
