/*
 * Shows one dock and is opened in one of two ways. With a dock id, it loads the detail from the
 * server and bindDetail fills the views. With a serialized MultiVideo, bindVideo fills the views
 * from local data and the current account, and detail stays null. The join button and the collect
 * area behave differently for the owner (detail.userId equals the account id), for a user who has
 * signed up (isSign), and for each dockState from 1 to 3. Signing up goes through SignUpPopup,
 * submitContact and then openReservations. Collect toggling updates detail.isCollected, which
 * finish reports back to a calling list.
 */
package com.velmetia.multivideo.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.dialog.SignUpPopup;
import com.velmetia.multivideo.util.AccountUtil;
import com.velmetia.multivideo.util.ScreenUtil;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.task.data.MultiVideoDetailResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

public class MultiVideoDetailActivity extends SideTransitionBaseActivity
  implements View.OnClickListener
{
  /**
   * Holds -1 when the intent carries no dock id; onCreate uses that with a null video to close the
   * screen.
   */
  private int dockId;
  /**
   * Null until loadDetail succeeds, and always null on the MultiVideo path. Every handler that
   * checks it, including join, collect, share and finish, does nothing while it is null.
   */
  private MultiVideoDetail detail;
  private CircleImageView faceImage;
  private TextView nameText;
  private TextView creatorText;
  private TextView contentText;
  private TextView joinNumberText;
  private LinearLayout collectLayout;
  private TextView titleText;
  private TextView timeText;
  private TextView typeText;
  private TextView introText;
  private TextView joinContactButton;
  private TextView collectText;
  /**
   * Set only when the caller passes a MultiVideo; its presence selects the local-binding path in
   * onCreate.
   */
  private MultiVideo video;
  private ImageView coverImage;
  private ImageView statusImage;
  private SignUpPopup contactPopup;
  // list position of the opening item, -1 when not opened from a list
  private int position = -1;

  /**
   * Hides the bottom bar and shows the current account's avatar and name as creator. The status
   * icon is fixed to the in-progress image and the reserved count is fixed at 0 in the same red
   * HTML markup used by bindDetail.
   */
  private void bindVideo()
  {
    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    ImageLoader.getInstance().displayAvatar(AccountUtil.getFacePhoto(this), this.faceImage);
    this.nameText.setText(AccountUtil.getShowName(this));
    ImageLoader.getInstance().display(this.video.img, this.coverImage);
    this.statusImage.setImageResource(R.drawable.ic_video_ing);
    this.titleText.setText(this.video.title);
    this.timeText.setText(this.video.showTime);
    this.typeText.setText(this.video.dockTypeDesc);
    this.introText.setText(this.video.dockIntro);
    this.joinNumberText.setText(Html.fromHtml("<div>已预约<font color=\"#eb5f5e\">0</font>人</div>"));
  }

  /**
   * Reads name, companyName and phone from the popup's bundle. A missing company name becomes an
   * empty string so that parameter is always sent, while name and phone are sent as they are. On
   * success, isSign is set only locally and reservations open with isOwner false. A later join tap
   * then goes straight to reservations through the isSign branch.
   */
  private void submitContact(Bundle data)
  {
    String name = data.getString("name");
    String companyName = data.getString("companyName");
    String phone = data.getString("phone");
    HashMap params = new HashMap();
    params.put("dockId", String.valueOf(this.dockId));
    params.put("trueName", name);
    params.put("mobile", phone);
    if (companyName == null)
      companyName = "";
    params.put("companyName", companyName);
    CommonProtocol protocol = new CommonProtocol();
    protocol.setUrl(ApiUrls.getInstance().dockSignUpUrl);
    protocol.setParams(params);
    protocol.setResponseClass(BaseResponse.class);
    TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener()
    {
      @Override
      public void onComplete(int result, KyException e, Bundle args)
      {
        MultiVideoDetailActivity.this.closeProgressBar();
        if (result == 1)
        {
          MultiVideoDetailActivity.this.detail.isSign = true;
          MultiVideoDetailActivity.this.openReservations(false);
          return;
        }
        MultiVideoDetailActivity.this.onException(result, e);
      }
    });
    startProgressBarThread(thread);
    registerThread(thread);
  }

  private void sendRefreshBroadcast(String action)
  {
    Intent intent = new Intent();
    intent.setAction(action);
    sendBroadcast(intent);
  }

  /**
   * isOwner carries whether the current user owns the dock. The current detail object is
   * passed along under the object key.
   */
  private void openReservations(boolean isOwner)
  {
    Intent intent = new Intent();
    intent.setClass(this, ReservationsActivity.class);
    intent.putExtra("com.fentavik.int", this.dockId);
    intent.putExtra("com.fentavik.boolean", isOwner);
    intent.putExtra("com.fentavik.object", this.detail);
    startActivity(intent);
  }

  private void loadDetail()
  {
    HashMap params = new HashMap();
    params.put("dockId", String.valueOf(this.dockId));
    final CommonProtocol protocol = new CommonProtocol();
    protocol.setUrl(ApiUrls.getInstance().dockDetailUrl);
    protocol.setParams(params);
    protocol.setResponseClass(MultiVideoDetailResponse.class);
    TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener()
    {
      @Override
      public void onComplete(int result, KyException e, Bundle args)
      {
        MultiVideoDetailActivity.this.closeProgressBar();
        if (result == 1)
        {
          MultiVideoDetailResponse response = (MultiVideoDetailResponse)protocol.getResponse();
          if ((response != null) && (response.data != null))
          {
            MultiVideoDetailActivity.this.detail = response.data;
            MultiVideoDetailActivity.this.bindDetail();
          }
          return;
        }
        MultiVideoDetailActivity.this.onException(result, e);
      }
    });
    startProgressBarThread(thread);
    registerThread(thread);
  }

  private void bindDetail()
  {
    if (this.detail != null)
    {
      ImageLoader.getInstance().displayAvatar(this.detail.facePhoto, this.faceImage);
      this.nameText.setText(this.detail.showName);
      this.creatorText.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(this.detail.companyName))
      {
        this.contentText.setVisibility(View.VISIBLE);
        this.contentText.setText(this.detail.companyName);
      }
      else
      {
        this.contentText.setVisibility(View.GONE);
        this.contentText.setText("");
      }
      this.titleText.setText(this.detail.dockTitle);
      // The time reads as the begin time, the " 至 " separator and the end time joined into one
      // string.
      this.timeText.setText(this.detail.dockBeginTime + " 至 " + this.detail.dockEndTime);
      // Html.fromHtml turns this markup into styled text, so videoUserCount shows in red inside
      // the reserved-count sentence.
      String joinNumberHtml = "<div>已预约<font color=\"#eb5f5e\">" + this.detail.videoUserCount + "</font>人</div>";
      this.joinNumberText.setText(Html.fromHtml(joinNumberHtml));
      this.typeText.setText(this.detail.dockTypeDesc);
      this.introText.setText(this.detail.dockContent);
      ImageLoader.getInstance().display(this.detail.dockImg, this.coverImage);
      if (this.detail.dockState == 1)
        this.statusImage.setImageResource(R.drawable.ic_video_appling);
      else if (this.detail.dockState == 2)
        this.statusImage.setImageResource(R.drawable.ic_video_ing);
      else if (this.detail.dockState == 3)
        this.statusImage.setImageResource(R.drawable.ic_video_complete);
      if ((!this.detail.userId.equals(AccountUtil.getUserId(this))) && (!this.detail.isSign))
      {
        if (this.detail.dockState == 1)
        {
          this.joinContactButton.setText(R.string.i_want_join_contact);
          this.joinContactButton.setBackgroundColor(getResources().getColor(R.color.red));
        }
        else if (this.detail.dockState == 2)
        {
          this.joinContactButton.setText(R.string.i_want_book);
          this.joinContactButton.setBackgroundColor(getResources().getColor(R.color.red));
        }
        else if (this.detail.dockState == 3)
        {
          this.joinContactButton.setText(R.string.contact_complete);
          this.joinContactButton.setBackgroundColor(getResources().getColor(R.color.border_gray));
        }
      }
      else
      {
        if (this.detail.dockState == 3)
          this.joinContactButton.setText(R.string.contact_complete);
        else
          this.joinContactButton.setText(R.string.i_want_come_in_contact);
        this.joinContactButton.setBackgroundColor(getResources().getColor(R.color.red));
      }
      refreshCollectButton();
    }
  }

  private void bindViews()
  {
    this.faceImage = ((CircleImageView)findViewById(R.id.cv_face_photo));
    this.nameText = ((TextView)findViewById(R.id.tv_name));
    this.creatorText = ((TextView)findViewById(R.id.tv_creator));
    this.contentText = ((TextView)findViewById(R.id.tv_content));
    this.collectLayout = ((LinearLayout)findViewById(R.id.ll_collect));
    this.titleText = ((TextView)findViewById(R.id.tv_dock_title));
    this.timeText = ((TextView)findViewById(R.id.tv_time));
    this.typeText = ((TextView)findViewById(R.id.tv_type));
    this.joinNumberText = ((TextView)findViewById(R.id.tv_join_number));
    this.introText = ((TextView)findViewById(R.id.tv_contact_intro));
    this.joinContactButton = ((TextView)findViewById(R.id.tv_join_contact));
    this.collectText = ((TextView)findViewById(R.id.tv_collect));
    this.coverImage = ((ImageView)findViewById(R.id.iv_multi_video_img));
    ViewGroup.LayoutParams layoutParams = this.coverImage.getLayoutParams();
    // 16:9 cover, screen width minus 20dp margin
    layoutParams.width = (ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 20.0F));
    // Integer arithmetic gives the 16:9 height. For example, a 1080px screen where dpToPx returns
    // 60 gives width 1020 and height 9*1020/16 = 573, with the fraction dropped.
    layoutParams.height = (9 * layoutParams.width / 16);
    this.coverImage.setLayoutParams(layoutParams);
    this.statusImage = ((ImageView)findViewById(R.id.iv_multi_video_status));
    this.joinContactButton.setOnClickListener(this);
    this.collectLayout.setOnClickListener(this);
  }

  private void onJoinContactClick()
  {
    if (!AccountUtil.isLoggedIn(this))
    {
      startLogin();
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      ToastUtil.showToast(this, R.string.net_no_work);
      return;
    }
    if (this.detail != null)
    {
      if ((this.detail.userId.equals(AccountUtil.getUserId(this))) || (this.detail.isSign))
      {
        boolean isOwner = this.detail.userId.equals(AccountUtil.getUserId(this));
        openReservations(isOwner);
        return;
      }
      if ((!this.detail.isSign) && (this.detail.dockState != 3))
      {
        if (TextUtils.isEmpty(AccountUtil.getMobile(this)))
        {
          startBindMobile();
          return;
        }
        showContactPopup();
      }
    }
  }

  private void startLogin()
  {
    try
    {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.activity.login.LoginActivity"));
      // Request code 0 is matched in onActivityResult, which only restyles the collect button from
      // the current detail and does not reload it.
      startActivityForResult(intent, 0);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void startBindMobile()
  {
    try
    {
      Intent intent = new Intent();
      intent.putExtra("type", 3);
      intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.activity.login.BindMobileActivity"));
      startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The popup is built once and reused, so its submit listener is attached only the first time. It
   * is made focusable before it is shown so its fields can take keyboard input, and it is placed
   * at the bottom-left of the window that holds the join button.
   */
  private void showContactPopup()
  {
    if (this.contactPopup == null)
    {
      this.contactPopup = new SignUpPopup(this);
      this.contactPopup.setListener(new SignUpPopup.SignUpListener()
      {
        @Override
        public void onSubmit(Bundle data)
        {
          MultiVideoDetailActivity.this.submitContact(data);
        }
      });
    }
    this.contactPopup.setFocusable(true);
    this.contactPopup.showAtLocation(this.joinContactButton, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
  }

  /**
   * Sends collectType "1" to collect or "0" to uncollect, chosen from the current isCollected.
   * collectText is disabled while the request runs and re-enabled on both success and failure. On
   * success the local flag flips and the left icon and toast follow the new state. The
   * refresh-collect broadcast goes out only when position is -1, meaning the screen was not opened
   * from a list; a list caller learns the change through finish instead.
   */
  private void toggleCollect()
  {
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      ToastUtil.showToast(this, R.string.net_no_work);
      return;
    }
    if (this.detail != null)
    {
      this.collectText.setEnabled(false);
      String collectType = "1";
      if (this.detail.isCollected)
        collectType = "0";
      HashMap params = new HashMap();
      params.put("dockId", String.valueOf(this.dockId));
      params.put("collectType", collectType);
      CommonProtocol protocol = new CommonProtocol();
      protocol.setUrl(ApiUrls.getInstance().dockCollectUrl);
      protocol.setParams(params);
      protocol.setResponseClass(BaseResponse.class);
      TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener()
      {
        @Override
        public void onComplete(int result, KyException e, Bundle args)
        {
          MultiVideoDetailActivity.this.closeProgressBar();
          if (result == 1)
          {
            MultiVideoDetailActivity.this.detail.isCollected = (!MultiVideoDetailActivity.this.detail.isCollected);
            MultiVideoDetailActivity.this.collectText.setEnabled(true);
            Drawable drawable;
            if (MultiVideoDetailActivity.this.detail.isCollected)
              drawable = MultiVideoDetailActivity.this.getResources().getDrawable(R.drawable.multi_video_collection_selected);
            else
              drawable = MultiVideoDetailActivity.this.getResources().getDrawable(R.drawable.multi_video_collection);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            MultiVideoDetailActivity.this.collectText.setCompoundDrawables(drawable, null, null, null);
            if (MultiVideoDetailActivity.this.detail.isCollected)
              ToastUtil.showToast(MultiVideoDetailActivity.this.getBaseContext(), R.string.collect_success);
            else
              ToastUtil.showToast(MultiVideoDetailActivity.this.getBaseContext(), R.string.cancel_collect_success);
            if (MultiVideoDetailActivity.this.position == -1)
              MultiVideoDetailActivity.this.sendRefreshBroadcast("action.key.refresh.collect.video");
            return;
          }
          MultiVideoDetailActivity.this.collectText.setEnabled(true);
          MultiVideoDetailActivity.this.onException(result, e);
        }
      });
      startProgressBarThread(thread);
      registerThread(thread);
    }
  }

  /**
   * The owner sees an invite label with the icon on top at text size 12, which matches onClick
   * treating the owner's tap as share. Everyone else sees the collect label with a selected or
   * unselected icon on the left.
   */
  private void refreshCollectButton()
  {
    if (this.detail != null)
    {
      if (this.detail.userId.equals(AccountUtil.getUserId(this)))
      {
        this.collectText.setText(getString(R.string.invite));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_invite);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.collectText.setCompoundDrawables(null, drawable, null, null);
        this.collectText.setTextSize(12.0F);
      }
      else
      {
        this.collectText.setText(getString(R.string.collect));
        Drawable drawable;
        if (this.detail.isCollected)
          drawable = ContextCompat.getDrawable(this, R.drawable.multi_video_collection_selected);
        else
          drawable = ContextCompat.getDrawable(this, R.drawable.multi_video_collection);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.collectText.setCompoundDrawables(drawable, null, null, null);
      }
    }
  }

  @Override
  public void finish()
  {
    // tell the calling list which item was uncollected
    if ((this.position != -1) && (this.detail != null) && (!this.detail.isCollected))
    {
      Intent intent = new Intent();
      intent.putExtra("position", this.position);
      setResult(RESULT_OK, intent);
    }
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 0) && (resultCode == RESULT_OK))
      refreshCollectButton();
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.tv_join_contact)
    {
      onJoinContactClick();
    }
    else if (v.getId() == R.id.ll_collect)
    {
      // For the collect area, a logged-out user is sent to login, the owner gets the share dialog
      // with a QR code, and anyone else toggles the collected state.
      if (AccountUtil.isLoggedIn(this))
      {
        if ((this.detail != null) && (this.detail.userId.equals(AccountUtil.getUserId(this))))
          ShareUtil.showShareDialogWithQr(this, this.detail.shareTitle, this.detail.shareContent, this.detail.shareUrl, this.detail.shareImg);
        else
          toggleCollect();
      }
      else
      {
        startLogin();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Both extras default to -1 when absent.
    this.dockId = getIntent().getIntExtra("com.fentavik.int", -1);
    this.position = getIntent().getIntExtra("position", -1);
    this.video = ((MultiVideo)getIntent().getSerializableExtra("com.fentavik.object"));
    // When both a dock id and a video are passed, the video path wins and no server load happens.
    // Only the dock-id path gets the share button in the title bar.
    if ((this.dockId == -1) && (this.video == null))
    {
      finish();
    }
    else if (this.video == null)
    {
      setContentViewWithTitleAndBackAndRight(R.string.contact_detail, R.layout.multi_video_detail_layout, R.drawable.ic_share, false, 0);
      bindViews();
      loadDetail();
    }
    else
    {
      setContentViewWithTitleAndBack(R.string.contact_detail, R.layout.multi_video_detail_layout, false, 0);
      bindViews();
      bindVideo();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The popup is dismissed so its window does not outlive the activity.
    if (this.contactPopup != null)
      this.contactPopup.dismiss();
  }

  @Override
  protected void onRightBtn1Pressed()
  {
    // The title-bar share button does nothing until detail has loaded.
    if (this.detail != null)
      ShareUtil.showShareDialogWithQr(this, this.detail.shareTitle, this.detail.shareContent, this.detail.shareUrl, this.detail.shareImg);
  }
}
