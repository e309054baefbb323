// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.conference.ConferenceActivity
// (multi-party video call): no call server here, so it only shows the meeting it was started for
// (extras "com.fentavik.int" = meeting id, "is_creator", "creatorId", "members").
package com.hyphenate.chatuidemo.conference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ConferenceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("meeting: " + intent.getIntExtra("com.fentavik.int", -1)
                + "\ncreator: " + intent.getStringExtra("creatorId")
                + (intent.getBooleanExtra("is_creator", false) ? " (me)" : "")
                + "\nmembers: " + intent.getStringArrayListExtra("members"));
        setContentView(text);
    }
}
