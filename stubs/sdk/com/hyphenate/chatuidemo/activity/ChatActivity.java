// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.activity.ChatActivity (chat screen):
// no IM server here, so it only shows whom the chat is with (extras "showName", "userId",
// "chatType", "facePhoto").
package com.hyphenate.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String showName = intent.getStringExtra("showName");
        setTitle(showName);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(showName + "\nuserId: " + intent.getStringExtra("userId")
                + "\nchatType: " + intent.getIntExtra("chatType", 1));
        setContentView(text);
    }
}
