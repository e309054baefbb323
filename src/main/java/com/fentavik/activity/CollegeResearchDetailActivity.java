/*
 * Shows one research lab's photo, name and description, loaded by its id, together with a chat
 * button. onCreate reads the lab id and the chat identity from the extras, installs the layout
 * with a back button through applyContentView, binds the views and starts the request. A
 * successful reply fills the views with its non-empty fields, and a failure goes to onException.
 * The chat button opens ChatActivity with the identity from the extras when the user is logged in,
 * and the login screen otherwise.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.activity.ChatActivity;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.CollegeLabDetailResponse;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.HashMap;

public class CollegeResearchDetailActivity extends SideTransitionBaseActivity {

    private CollegeLabDetailResponse.CollegeLabDetailInfo labInfo;
    private CircleImageView facePhotoView;
    private TextView showNameView;
    private TextView descriptView;
    private TextView chatButton;

    /**
     * Read from the "id" extra and sent as the "id" request parameter; Bundle.getInt yields 0 when
     * the extra is missing.
     */
    private int labId;
    /**
     * The chat fields come only from the extras and are passed to ChatActivity unchanged; the lab
     * reply does not change them.
     */
    private String chatUserId;
    private String chatShowName;
    private String chatFacePhoto;

    /**
     * Looks up views in the layout installed by applyContentView, so it must be called after that.
     */
    private void initViews() {
        facePhotoView = (CircleImageView) findViewById(R.id.iv_college_research_detail_facephoto);
        showNameView = (TextView) findViewById(R.id.tv_college_research_detail_showname);
        descriptView = (TextView) findViewById(R.id.tv_college_research_detail_descript);
        chatButton = (TextView) findViewById(R.id.tv_college_research_detail_chat);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    startChat();
                } else {
                    gotoLogin();
                }
            }
        });

    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started without a request code and with no result handling, so the user has to tap chat
        // again after logging in.
        startActivity(intent);
    }

    private void loadLabDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + labId);
        CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiUrls.getInstance().collegeLabDetailUrl);
        protocol.setResponseClass(CollegeLabDetailResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                closeProgressBar();
                switch (status) {
                    case 1:
                        CollegeLabDetailResponse response = (CollegeLabDetailResponse) protocol.getResponse();
                        // With no data the views keep the layout's defaults and no error is shown.
                        if (response != null && response.data != null) {
                            labInfo = response.data;
                            fillLabInfo();
                        }
                        break;
                    default:
                        onException(status, e);
                        break;
                }
            }
        });
        // Both calls hand the thread to the base activity, which shows the progress bar until the
        // callback closes it.
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Only non-empty fields replace the layout's defaults, so a reply with no description leaves
     * the default text in place.
     */
    private void fillLabInfo() {
        if (!TextUtils.isEmpty(labInfo.facePhoto)) {
            ImageLoader.getInstance().displayAvatar(labInfo.facePhoto, facePhotoView);
        }
        if (!TextUtils.isEmpty(labInfo.labName)) {
            showNameView.setText(labInfo.labName);
        }
        if (!TextUtils.isEmpty(labInfo.labDesc)) {
            descriptView.setText(labInfo.labDesc);
        }
    }

    private void startChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", chatUserId);
        intent.putExtra("chatType", 1);
        intent.putExtra("showName", chatShowName);
        intent.putExtra("facePhoto", chatFacePhoto);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the page finishes without installing any layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            labId = bundle.getInt("id");
            chatUserId = bundle.getString("userId");
            chatShowName = bundle.getString("showName");
            chatFacePhoto = bundle.getString("facePhoto");

            ContentView contentView = new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.college_research_detaild_activity).build();
            applyContentView(contentView);
            initViews();
            loadLabDetail();
        } else {
            finish();
        }
    }

}
