/*
 * Hosts a two-page pager, with a list fragment on page 0 and a "mine" fragment on page 1, under
 * two tab headers that updateTabs restyles and records in currentTab. onCreate first reads the
 * 1-based start tab from the intent, then builds the pager, wires the header clicks, loads the
 * dock center list into the list fragment and registers a receiver that refreshes both fragments;
 * onDestroy unregisters it. Page 1 and the create action need a logged-in user. When there is
 * none, startLogin opens the login screen, and a successful return refreshes the mine fragment.
 * Creating also requires a bound mobile number.
 */
package com.velmetia.multivideo.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.FragmentListAdapter;
import com.velmetia.multivideo.util.AccountUtil;
import com.velmetia.multivideo.fragment.MultiVideoListFragment;
import com.velmetia.multivideo.fragment.MyMultiVideoFragment;
import com.velmetia.multivideo.task.data.DockCenterListResponse;
import com.fentavik.view.NoScrollViewPager;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiVideoActivity extends SideTransitionBaseActivity
  implements View.OnClickListener
{
  /**
   * 0-based index of the highlighted tab; only updateTabs writes it, and refreshIfCurrent reads
   * it.
   */
  private int currentTab = 0;
  private NoScrollViewPager viewPager;
  /**
   * List order fixes the page index: listFragment is page 0 and myVideoFragment is page 1.
   */
  private ArrayList<Fragment> fragments = new ArrayList();
  private MultiVideoListFragment listFragment;
  private MyMultiVideoFragment myVideoFragment;
  // 1-based tab index requested by the launching intent
  private int initialTab = 1;
  private TextView suggestionText;
  private TextView mineText;
  private RefreshReceiver refreshReceiver;

  private void bindClickListeners()
  {
    findViewById(R.id.rl_suggestion).setOnClickListener(this);
    findViewById(R.id.rl_create_multi_video).setOnClickListener(this);
    findViewById(R.id.rl_multi_video_mine).setOnClickListener(this);
  }

  /**
   * Returns true when the tapped tab is already the highlighted one, so the caller refreshes
   * instead of restyling. In both the tab 0 and tab 1 case it is listFragment that gets refresh().
   */
  private boolean refreshIfCurrent(int tab)
  {
    if (tab == this.currentTab)
    {
      if (this.listFragment != null)
        this.listFragment.refresh();
      return true;
    }
    return false;
  }

  /**
   * Opens the bind-mobile screen by class name inside this package, passing type 3. Any exception
   * from building or starting the intent, such as the activity not being found, is printed and
   * swallowed, so the tap simply does nothing.
   */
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
   * Tab 0 gives the suggestion header the theme background, selected icon and white text, and
   * returns the mine header to white with the plain icon. Tab 1 does the reverse. Any other value
   * changes no view but is still stored in currentTab. Bounds are set on each icon because
   * setCompoundDrawables draws a drawable only with the bounds it already has.
   */
  private void updateTabs(int tab)
  {
    if (tab == 0)
    {
      findViewById(R.id.rl_suggestion).setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
      findViewById(R.id.rl_multi_video_mine).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
      Drawable suggestionIcon = ContextCompat.getDrawable(this, R.drawable.ic_suggestion_select);
      suggestionIcon.setBounds(0, 0, suggestionIcon.getMinimumWidth(), suggestionIcon.getMinimumHeight());
      this.suggestionText.setCompoundDrawables(suggestionIcon, null, null, null);
      this.suggestionText.setTextColor(ContextCompat.getColor(this, R.color.white));
      Drawable mineIcon = ContextCompat.getDrawable(this, R.drawable.ic_multi_video_mine);
      mineIcon.setBounds(0, 0, mineIcon.getMinimumWidth(), mineIcon.getMinimumHeight());
      this.mineText.setCompoundDrawables(mineIcon, null, null, null);
      this.mineText.setTextColor(ContextCompat.getColor(this, R.color.attached_word_color_multi_video));
    }
    else if (tab == 1)
    {
      findViewById(R.id.rl_multi_video_mine).setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
      findViewById(R.id.rl_suggestion).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
      Drawable mineIcon = ContextCompat.getDrawable(this, R.drawable.ic_multi_video_mine_select);
      mineIcon.setBounds(0, 0, mineIcon.getMinimumWidth(), mineIcon.getMinimumHeight());
      this.mineText.setCompoundDrawables(mineIcon, null, null, null);
      this.mineText.setTextColor(ContextCompat.getColor(this, R.color.white));
      Drawable suggestionIcon = ContextCompat.getDrawable(this, R.drawable.ic_suggestion);
      suggestionIcon.setBounds(0, 0, suggestionIcon.getMinimumWidth(), suggestionIcon.getMinimumHeight());
      this.suggestionText.setCompoundDrawables(suggestionIcon, null, null, null);
      this.suggestionText.setTextColor(ContextCompat.getColor(this, R.color.attached_word_color_multi_video));
    }
    this.currentTab = tab;
  }

  /**
   * Request code 1 is matched in onActivityResult, which refreshes myVideoFragment after the login
   * screen returns RESULT_OK.
   */
  private void startLogin()
  {
    try
    {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.activity.login.LoginActivity"));
      startActivityForResult(intent, 1);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void startCreateMultiVideo()
  {
    Intent intent = new Intent();
    intent.setClass(this, CreateMultiVideoActivity.class);
    startActivity(intent);
  }

  /**
   * Sends an empty parameter map. On result 1 it pushes both the dock center list and the video
   * type list into listFragment. A null response or null data leaves the fragment untouched, and
   * any other result goes to onException. The progress bar is closed in every outcome.
   */
  private void loadDockCenterList()
  {
    HashMap params = new HashMap();
    final CommonProtocol protocol = new CommonProtocol();
    protocol.setUrl(ApiUrls.getInstance().dockCenterListUrl);
    protocol.setParams(params);
    protocol.setResponseClass(DockCenterListResponse.class);
    TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener()
    {
      @Override
      public void onComplete(int result, KyException e, Bundle args)
      {
        MultiVideoActivity.this.closeProgressBar();
        if (result == 1)
        {
          DockCenterListResponse response = (DockCenterListResponse)protocol.getResponse();
          if ((response != null) && (response.data != null))
          {
            MultiVideoActivity.this.listFragment.setDockCenterList(response.data.dockCenterList);
            MultiVideoActivity.this.listFragment.setVideoTypeList(response.data.videoTypeList);
          }
          return;
        }
        MultiVideoActivity.this.onException(result, e);
      }
    });
    startProgressBarThread(thread);
    registerThread(thread);
  }

  /**
   * Must run after initialTab is read and the layout is set, because it converts the 1-based tab
   * to a page index. For example, extra 2 selects page 1 and highlights tab 1. That first
   * selection happens before the page listener is attached, so it skips the login check. An
   * offscreen limit of 1 keeps both of the two pages alive.
   */
  private void initViews()
  {
    this.suggestionText = ((TextView)findViewById(R.id.tv_suggestion));
    this.mineText = ((TextView)findViewById(R.id.tv_multi_video_mine));
    this.viewPager = ((NoScrollViewPager)findViewById(R.id.vp_viewpager));
    this.listFragment = new MultiVideoListFragment();
    this.myVideoFragment = new MyMultiVideoFragment();
    this.fragments.add(this.listFragment);
    this.fragments.add(this.myVideoFragment);
    FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), this.fragments);
    this.viewPager.setAdapter(adapter);
    this.viewPager.setNoScroll(false);
    this.viewPager.setCurrentItem(this.initialTab - 1);
    updateTabs(this.initialTab - 1);
    this.viewPager.setOffscreenPageLimit(1);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrollStateChanged(int state)
      {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
      }

      @Override
      public void onPageSelected(int position)
      {
        // the "mine" page requires a logged-in user
        if ((position == 1) && (!AccountUtil.isLoggedIn(MultiVideoActivity.this)))
        {
          // Swiping to page 1 while logged out snaps back to page 0 and opens login, and
          // updateTabs(1) is never reached.
          MultiVideoActivity.this.viewPager.setCurrentItem(0);
          MultiVideoActivity.this.startLogin();
          return;
        }
        MultiVideoActivity.this.updateTabs(position);
      }
    });
    // The mine fragment receives type 1 in its arguments only when the screen is opened directly
    // on tab 2.
    if ((this.myVideoFragment != null) && (this.initialTab == 2))
    {
      Bundle bundle = new Bundle();
      bundle.putInt("type", 1);
      this.myVideoFragment.setArguments(bundle);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the result for request code 1 from startLogin refreshes myVideoFragment, and only when
    // that result is RESULT_OK.
    if ((requestCode == 1) && (resultCode == RESULT_OK) && (this.myVideoFragment != null))
      this.myVideoFragment.refresh();
  }

  @Override
  public void onClick(View v)
  {
    // setCurrentItem runs first, so refreshIfCurrent compares against currentTab as it stands
    // after the pager moves.
    if (v.getId() == R.id.rl_suggestion)
    {
      this.viewPager.setCurrentItem(0);
      if (!refreshIfCurrent(0))
        updateTabs(0);
    }
    else if (v.getId() == R.id.rl_create_multi_video)
    {
      // Three outcomes: logged out opens login, logged in without a mobile number opens
      // bind-mobile, and otherwise the create screen opens.
      if (AccountUtil.isLoggedIn(this))
      {
        if (TextUtils.isEmpty(AccountUtil.getMobile(this)))
          startBindMobile();
        else
          startCreateMultiVideo();
      }
      else
      {
        startLogin();
      }
    }
    else if (v.getId() == R.id.rl_multi_video_mine)
    {
      // The mine tab is reachable only when logged in; otherwise the tap opens login and the pager
      // stays where it is.
      if (AccountUtil.isLoggedIn(this))
      {
        this.viewPager.setCurrentItem(1);
        if (!refreshIfCurrent(1))
          updateTabs(1);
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
    // A missing extra defaults to 1, the list page.
    this.initialTab = getIntent().getIntExtra("com.fentavik.int", 1);
    setContentView(R.layout.multi_video_layout);
    initViews();
    bindClickListeners();
    // The list load starts only after initViews, so listFragment is not null when the callback
    // writes into it.
    loadDockCenterList();
    this.refreshReceiver = new RefreshReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("action.key.refresh.video.list");
    registerReceiver(this.refreshReceiver, filter);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate. Both run once per activity instance, so
    // each registration is removed exactly once.
    unregisterReceiver(this.refreshReceiver);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A new intent without the extra falls back to page 0. Moving the pager here fires
    // onPageSelected, so the login check applies. For tab 2 the fragment is notified through
    // onTabRequested, because its arguments are not updated again.
    this.initialTab = intent.getIntExtra("com.fentavik.int", 1);
    this.viewPager.setCurrentItem(this.initialTab - 1);
    if ((this.myVideoFragment != null) && (this.initialTab == 2))
      this.myVideoFragment.onTabRequested();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Refreshes both fragments whenever the refresh-video-list action arrives; other actions are
   * ignored.
   */
  private class RefreshReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if ("action.key.refresh.video.list".equals(intent.getAction()))
      {
        if (MultiVideoActivity.this.listFragment != null)
          MultiVideoActivity.this.listFragment.refresh();
        if (MultiVideoActivity.this.myVideoFragment != null)
          MultiVideoActivity.this.myVideoFragment.refresh();
      }
    }
  }
}
