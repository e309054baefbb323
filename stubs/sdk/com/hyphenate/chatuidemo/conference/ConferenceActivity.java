// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.conference.ConferenceActivity
// (multi-party video call): no call server here, so it only shows the meeting it was started for
// (extras "com.fentavik.int" = meeting id, "is_creator", "creatorId", "members"). Its invite button
// opens the app's member list (ReservationsActivity, "from" = "ConferenceActivity") to choose more
// members, and adds the ones it returns under "members".
package com.hyphenate.chatuidemo.conference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds its screen in code: a text line and an invite button. The invite request sends the
 * members already present under "hasJoin" and the creator flag under "com.fentavik.boolean". Only
 * an OK result for request 1 with a "members" list changes anything: names not yet present are
 * appended and the text is redrawn.
 */
public class ConferenceActivity extends Activity {
    private final ArrayList<String> members = new ArrayList<>();
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent.getStringArrayListExtra("members") != null) {
            members.addAll(intent.getStringArrayListExtra("members"));
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        text = new TextView(this);
        layout.addView(text);
        Button invite = new Button(this);
        invite.setText("邀请");
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent();
                pick.setClassName(getPackageName(), "com.velmetia.multivideo.activity.ReservationsActivity");
                pick.putExtra("com.fentavik.int", intent.getIntExtra("com.fentavik.int", -1));
                pick.putExtra("com.fentavik.boolean", intent.getBooleanExtra("is_creator", false));
                pick.putStringArrayListExtra("hasJoin", members);
                pick.putExtra("from", "ConferenceActivity");
                startActivityForResult(pick, 1);
            }
        });
        layout.addView(invite);
        setContentView(layout);
        show();
    }

    private void show() {
        Intent intent = getIntent();
        text.setText("meeting: " + intent.getIntExtra("com.fentavik.int", -1)
                + "\ncreator: " + intent.getStringExtra("creatorId")
                + (intent.getBooleanExtra("is_creator", false) ? " (me)" : "")
                + "\nmembers: " + members);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("members") != null) {
            for (String m : data.getStringArrayListExtra("members")) {
                if (!members.contains(m)) members.add(m);
            }
            show();
        }
    }
}
