/*
 * Runs the home screen, which first settles on a channel and then loads that channel's home
 * content. The channel comes from JSON saved through SpUtil, from a one-shot Baidu location fix
 * that the server matches to a channel, or from a city the user taps in a grid. selectChannel
 * saves the channel, sets the session and switches the ApiUrls host, so each load started after it
 * goes to that channel's server. loadHomeData fills the notices, icons, live actions and ad banner
 * from one response held in homeInfo. loadGuessList steps requestType through four categories, and
 * emptyGuessCount stops an all-empty round from looping.
 */
package com.fentavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.adapter.CityMatchAdapter;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.MessageCenterActivity;
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.hall.AllActionActivity;
import com.fentavik.activity.offline.OfflineListActivity;
import com.fentavik.protocol.data.ChangeAchievementResponse;
import com.fentavik.protocol.data.ChangeCollegeResponse;
import com.fentavik.protocol.data.ChangeExpertResponse;
import com.fentavik.protocol.data.ChangePatentResponse;
import com.fentavik.protocol.data.CityListResponse;
import com.fentavik.protocol.data.CityMatchResponse;
import com.fentavik.protocol.data.DuliAppResponse;
import com.fentavik.protocol.data.KeTaoHomeResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.AdsInfo;
import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.KeTaoHomeActionInfor;
import com.fentavik.protocol.data.mode.KeTaoHomeInfor;
import com.fentavik.protocol.data.mode.KeYiNoticeListInfor;
import com.fentavik.protocol.data.mode.PatentInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.AdUtils;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;
import com.fentavik.view.SmoothMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for pull-to-refresh, clicks, city-grid taps, banner cell
 * filling and banner taps. The host activity is cast to CityChangeListener in onAttach and is told
 * each time the city grid or the content area comes forward.
 */
public class HomeFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, BGABanner.Adapter, BGABanner.Delegate {

	private final String tag = HomeFragment.class.getSimpleName();

	private TextView channelNameView;
	private GridView cityGrid;
	private CityMatchAdapter cityAdapter;

	/**
	 * Stays null until startLocation needs a fix. The receiver stops it after the first result.
	 */
	private LocationClient locationClient = null;
	/**
	 * The province, city and district fields hold the latest fix, with null turned into "".
	 * locateChannel and onRefresh send them as the province, city and area params.
	 */
	private String province;
	private String city;
	private String district;
	/**
	 * Registered with each new LocationClient that startLocation creates.
	 */
	public BDLocationListener locationListener = new LocationReceiver();

	private TextView changeText;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * 在线活动
	 */
	private LinearLayout onlineActionLayout;
	/**
	 * Offline 离线活动
	 */
	private LinearLayout offlineActionLayout;

	private BGABanner adBanner;
	/**
	 * adsList, adPics and adLinks are rebuilt together in bindAds, so index i in adPics and
	 * adLinks is the same ad. A banner position therefore picks its link directly.
	 */
	private ArrayList<AdsInfo> adsList = new ArrayList<>();
	private List<String> adPics = new ArrayList<>();
	private List<String> adLinks = new ArrayList<>();

	private ImageView demandImage;

	/**
	 * Last home payload that was not null. The bind methods read from it, and a failed or empty
	 * load leaves the old one in place.
	 */
	private KeTaoHomeInfor homeInfo;

	/**
	 * Set after the first initChannel pass, whichever branch ran, so later loadData calls do not
	 * pick a channel again.
	 */
	private boolean loaded = false;

	/**
	 * The host activity, cast in onAttach. Header text and host callbacks are skipped while it is
	 * null.
	 */
	private CityChangeListener listener;

	/**
	 * 0 before the first guess request, then cycles 1 to 4: 1 experts, 2 achievements, 3 colleges,
	 * 4 patents. handleResponse uses the same numbering.
	 */
	private int requestType = 0;
	// Empty results in a row; each fourth ends the move to the next category, so four empty
	// categories stop after one round.
	private int emptyGuessCount = 0;

	private ImageView exhibitionImage;
	private ImageView techImage;
	private ImageView patentImage;
	private ImageView expertImage;
	private ImageView collegeImage;
	private ImageView providerImage;
	private ImageView companyImage;
	private ImageView actionImage;

	private TextView liveTitle1;
	private TextView liveSponsor1;
	private TextView liveTitle2;
	private TextView liveSponsor2;
	private TextView liveDesc1;
	private TextView liveDesc2;

	private RoundAngleImageView liveImage1;
	private RoundAngleImageView liveImage2;

	/**
	 * Holds the current guess-list item views. A non-empty result removes all of them before
	 * adding new ones.
	 */
	private LinearLayout guessListLayout;
	private LinearLayout liveListLayout;
	private LinearLayout noticeLayout;

	/**
	 * Marque 消息通知滚动条
	 */
	private SmoothMarqueeView noticeMarquee;
	/**
	 * 消息通知标题列表
	 */
	private ArrayList<String> noticeTitles = new ArrayList<>();
	/**
	 * 消息通知ID列表
	 */
	private ArrayList<Integer> noticeIds = new ArrayList<>();

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the rootView that every findViewById in this class searches. Passing no parent
		// means the root's layout_ attributes are not applied from the XML.
		rootView = inflater.inflate(R.layout.home_fragment_layout, null, false);
	}

	@Override
	protected void initView() {
		// Finds every view, sizes the two live images and the demand image, then wires refresh and
		// clicks. Each later method expects these fields to be set.
		cityGrid = (GridView) rootView.findViewById(R.id.gv_city);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.rv_home_list);

		// 初始化城市列表
		cityAdapter = new CityMatchAdapter(getActivity());
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(this);

		onlineActionLayout = (LinearLayout) rootView.findViewById(R.id.ll_online_action);
		offlineActionLayout = (LinearLayout) rootView.findViewById(R.id.ll_offline_action);

		guessListLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_guess_list);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_notice);
		liveListLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_list);
		demandImage = (ImageView) rootView.findViewById(R.id.iv_home_demand);

		changeText = (TextView) rootView.findViewById(R.id.tv_home_change);
		channelNameView = (TextView) rootView.findViewById(R.id.tv_home_channel_name);
		adBanner = (BGABanner) rootView.findViewById(R.id.banner_qa_accordion);
		noticeMarquee = (SmoothMarqueeView) rootView.findViewById(R.id.marquee_notification);

		exhibitionImage = (ImageView) rootView.findViewById(R.id.iv_home_exh_img);
		techImage = (ImageView) rootView.findViewById(R.id.iv_home_tec_img);
		patentImage = (ImageView) rootView.findViewById(R.id.iv_home_patent_img);
		expertImage = (ImageView) rootView.findViewById(R.id.iv_home_expert_img);
		collegeImage = (ImageView) rootView.findViewById(R.id.iv_home_college_img);
		providerImage = (ImageView) rootView.findViewById(R.id.iv_home_provider_img);
		companyImage = (ImageView) rootView.findViewById(R.id.iv_home_company_img);
		actionImage = (ImageView) rootView.findViewById(R.id.iv_home_action_img);

		liveTitle1 = (TextView) rootView.findViewById(R.id.tv_home_live_title1);
		liveTitle2 = (TextView) rootView.findViewById(R.id.tv_home_live_title2);
		liveSponsor1 = (TextView) rootView.findViewById(R.id.tv_home_live_actionSponsor1);
		liveSponsor2 = (TextView) rootView.findViewById(R.id.tv_home_live_actionSponsor2);
		liveDesc1 = (TextView) rootView.findViewById(R.id.tv_home_live_des1);
		liveDesc2 = (TextView) rootView.findViewById(R.id.tv_home_live_des2);
		liveImage1 = (RoundAngleImageView) rootView.findViewById(R.id.iv_home_live_img1);
		liveImage2 = (RoundAngleImageView) rootView.findViewById(R.id.iv_home_live_img2);

		// Each live image is half the screen width minus a 15dp gap and two thirds as tall. For
		// example, a 1080px screen at 45px per 15dp gives (1080 - 45) / 2 = 517 wide and 517 * 2 /
		// 3 = 344 high, with integer division.
		ViewGroup.LayoutParams param1 = liveImage1.getLayoutParams();
		param1.width = (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dpToPx(15.0F))/2;
		param1.height = param1.width * 2/3;
		liveImage1.setLayoutParams(param1);
		ViewGroup.LayoutParams param2 = liveImage2.getLayoutParams();
		param2.width = (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dpToPx(15.0F))/2;
		param2.height = param2.width * 2/3;
		liveImage2.setLayoutParams(param2);

		setupRefresh();
		bindClickListeners();
		adjustBannerHeight();
	}

	/**
	 * 调整banner的宽高
	 */
	private void adjustBannerHeight() {
		// The cast needs demandImage to sit inside a LinearLayout. Height is screen width * 225 /
		// 1121, so 1080px gives 243000 / 1121 = 216 after integer division.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) demandImage.getLayoutParams();
		layoutParams.width = DisplayUtils.getScreenWidth(getContext());
		int height = DisplayUtils.getScreenWidth(getContext()) * 225 / 1121;
		layoutParams.height = height;
		demandImage.setLayoutParams(layoutParams);
	}

	private void bindClickListeners() {
		changeText.setOnClickListener(this);
		channelNameView.setOnClickListener(this);
		demandImage.setOnClickListener(this);

		// Banner taps come to onBannerItemClick. The cell adapter is set later, in bindAds.
		adBanner.setDelegate(this);

		liveListLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);

		onlineActionLayout.setOnClickListener(this);
		offlineActionLayout.setOnClickListener(this);

		rootView.findViewById(R.id.iv_home_demand).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_tec_result).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_patent_trans).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_expert).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_college).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_tec_service).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_tec_company).setOnClickListener(this);
		rootView.findViewById(R.id.ll_online_action_single).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that ClickUtil reports as fast is dropped, so repeated taps do not start an
		// activity twice.
		if (!ClickUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.ll_live_list:
					// The live list is opened by action string rather than by class, so some
					// installed activity must declare that action.
					Intent liveListIntent = new Intent("com.fentavik.ketao.ui.LiveListActivity");
					startActivity(liveListIntent);
					break;

				case R.id.ll_home_notice:
					openMessageCenter();
					break;
				// The single online-action entry and the full online-action block both lead to the
				// all-actions list.
				case R.id.ll_online_action_single:
				case R.id.ll_online_action:
					openAllActions();
					break;
				case R.id.ll_offline_action:
					openOfflineList();
					break;
				case R.id.tv_home_channel_name:
					showCityPicker();
					break;
				// Each tap moves the guess list on to the next category instead of reloading the
				// current one.
				case R.id.tv_home_change:
					loadGuessList();
					break;
				case R.id.iv_home_demand:
					// These entries only broadcast a type string on one action. A receiver
					// elsewhere switches tabs, and this fragment does nothing more.
					broadcastTabChange("demand");
					break;
				case R.id.ll_home_tec_result:
					broadcastTabChange("result");
					break;
				case R.id.ll_home_patent_trans:
					broadcastTabChange("patent");
					break;
				case R.id.ll_home_expert:
					broadcastTabChange("expert");
					break;
				case R.id.ll_home_college:
					broadcastTabChange("college");
					break;
				case R.id.ll_home_tec_service:
					broadcastTabChange("service");
					break;
				case R.id.ll_home_tec_company:
					broadcastTabChange("company");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 消息中心
	 */
	private void openMessageCenter() {
		Intent intent = new Intent(getContext(), MessageCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * To see all action 查看全部活动列表
	 */
	private void openAllActions() {
		Intent intent = new Intent();
		intent.setClass(getContext(), AllActionActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开线下活动中心的列表
	 */
	private void openOfflineList() {
		Intent intent = new Intent(getContext(), OfflineListActivity.class);
		startActivity(intent);
	}

	private void showCityPicker() {
		// Brings the city grid forward, stops any refresh spinner left on the hidden list, tells
		// the host with the city label, and then fetches the city list.
		cityGrid.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		if (listener != null) {
			listener.onChannelSelected(getString(R.string.city));
		}
		requestCityList();
	}

	private void setupRefresh() {
		// The spinner starts at 100 and settles at 200 in the values passed. A pull of the trigger
		// distance calls onRefresh.
		refreshLayout.setOnRefreshListener(this);
		//设置refreshlayout的进度条距离上头部区域
		refreshLayout.setDistanceToTriggerSync(100);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
		refreshLayout.setProgressViewOffset(true, 100, 200);
	}

	private void initChannel() {
		// A saved channel is decoded from JSON and loaded straight away. Without one, the header
		// shows a default title and the location flow takes over, ending in locateChannel.
		if (!loaded) {
			String cityName = SpUtil.getCityName();
			if (!TextUtils.isEmpty(cityName)) {
				selectChannel(new Gson().fromJson(cityName, CityMatchInfo.class));
				loadHomeData();
				loadGuessList();
				cityGrid.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
				// 初始化首页标题
				channelNameView.setText("星河平台");
				startLocation();
			}
			loaded = true;
		}
	}

	private void startLocation() {
		// A new client is made only when none exists or the last one is not running, so a lookup
		// still in progress is not started twice.
		if (locationClient == null || !locationClient.isStarted()) {
			// -----------location config ------------
			locationClient = new LocationClient(getActivity());
			// 注册监听函数
			locationClient.registerLocationListener(locationListener);

			LocationClientOption option = new LocationClientOption();
			// Options ask for one accurate fix with address parts. getProvince, getCity and
			// getDistrict in the receiver depend on address info being requested here.
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
			option.setCoorType("bd09ll");//设置返回的定位结果坐标系

			option.setScanSpan(0);//0即仅定位一次
			option.setIsNeedAddress(true);//需要地址信息
			option.setOpenGps(true);//使用gps
			option.setLocationNotify(false);//gps有效时不按照1S/1次频率输出GPS结果
			option.setIsNeedLocationDescribe(true);//需要位置语义化结果
			option.setIsNeedLocationPoiList(false);//不需要POI结果
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);
			option.setEnableSimulateGps(true);
			locationClient.setLocOption(option);
			locationClient.start();
		}
	}

	public class LocationReceiver implements BDLocationListener {
		/**
		 * Handles the first fix. The client is stopped so no further callbacks come in, the
		 * address parts are cleaned, and the content area is shown before matching.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();
			province = location.getProvince();
			city = location.getCity();
			district = location.getDistrict();

			// Null parts become "" so the three match params are always strings.
			if (province == null) {
				province = "";
			}
			if (city == null) {
				city = "";
			}
			if (district == null) {
				district = "";
			}
			cityGrid.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			locateChannel();
		}
	}

	/**
	 * 根据省、市、区匹配频道
	 */
	private void locateChannel() {
		// The server matches province, city and area to a channel. A match selects it and loads
		// the home screen, no match falls back to the city picker, and a failed task goes to
		// handleTaskError.
		HashMap<String, String> params = new HashMap<>();
		params.put("province", province);
		params.put("city", city);
		params.put("area", district);

		final CommonProtocol protocol = new CommonProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(CityMatchResponse.class);
		protocol.setUrl(ApiUrls.getInstance().cityMatchUrl);
		Thread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
			@Override
			public void onComplete(int success, KyException exception, Bundle bundle) {
				// 1 from TaskUtil marks success. Any other value, with its exception, goes to
				// handleTaskError.
				if (success == 1) {
					CityMatchResponse response = (CityMatchResponse) protocol.getResponse();
					// A missing response, missing data or blank channel name all count as no
					// match, so the user picks a city by hand.
					if (response == null || response.data == null || TextUtils.isEmpty(response.data.channelName)) {

						cityGrid.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);

						if (listener != null) {
							listener.onChannelSelected(getString(R.string.city));
						}
						requestCityList();
					} else {
						CityMatchInfo info = response.data;

						// selectChannel runs before either load, so both requests go to the
						// channel's host.
						selectChannel(info);
						//隐藏城市列表
						cityGrid.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);

						loadHomeData();
						loadGuessList();
					}
				} else {
					handleTaskError(success, exception);
				}
			}
		});
		// Each task thread goes to addThread, as in every request method here.
		addThread(thread);
	}

	private void loadHomeData() {
		// Requests the home payload with no params, since the channel is carried by the host set
		// in selectChannel.
		HashMap<String, String> params = new HashMap<>();
		final CommonProtocol protocol = new CommonProtocol();
		ApiUrls.getInstance();
		protocol.setUrl(ApiUrls.getInstance().ketaoHomeUrl);
		protocol.setResponseClass(KeTaoHomeResponse.class);
		protocol.setParams(params);

		Thread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
			@Override
			public void onComplete(int success, KyException exception, Bundle bundle) {
				// The spinner is stopped on success and on failure alike, so a pull to refresh
				// always ends.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}

				if (success == 1) {
					KeTaoHomeResponse responseData = (KeTaoHomeResponse) protocol.getResponse();
					// homeInfo is replaced only by a non-null payload, which bindHomeData then
					// reads.
					if (responseData != null && responseData.data != null) {
						homeInfo = responseData.data;
						bindHomeData();
					}
				} else {
					handleTaskError(success, exception);
				}
			}
		});
		addThread(thread);
	}

	/**
	 * 初始化首页，并绑定首页相关数据
	 */
	private void bindHomeData() {

		// Called only after homeInfo is set. Each section is shown, hidden or left unchanged
		// according to the parts present in the payload.
		if (homeInfo.noticeList != null && homeInfo.noticeList.size() != 0) {
			noticeLayout.setVisibility(View.VISIBLE);
			bindNotices();
		} else {
			noticeLayout.setVisibility(View.GONE);
		}

		// The literal channel id compared here gets the single online-action entry. Every other
		// channel gets the ll_ketaowang block instead.
		if (!"daqing".equals(UserSession.getChannelId())) {
			rootView.findViewById(R.id.ll_ketaowang).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_online_action_single).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.ll_ketaowang).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_online_action_single).setVisibility(View.VISIBLE);
		}

		bindIconImages();

		// 首页活动
		bindLiveActions();

		//首页广告栏
		if (homeInfo.adPics != null && homeInfo.adPics.size() > 0) {
			bindAds();
		}
	}

	/**
	 * 首页活动
	 */
	private void bindLiveActions() {
		// show 在线活动,两个
		if (homeInfo.actionList != null) {
			if (!"ketao".equals(UserSession.getChannelId())) {
				rootView.findViewById(R.id.ll_live).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.ll_live).setVisibility(View.VISIBLE);
				if (homeInfo.actionList.size() <= 0) {
					rootView.findViewById(R.id.ll_live).setVisibility(View.GONE);
				} else {
					// 最多显示两个活动
					rootView.findViewById(R.id.ll_live).setVisibility(View.VISIBLE);
					if (homeInfo.actionList.size() > 0) {
						// Each click listener captures its own action, so the tap opens that
						// action's id even after a later rebind.
						final KeTaoHomeActionInfor action = homeInfo.actionList.get(0);
						ImageLoader.getInstance().display(action.actionImg, liveImage1);
						liveDesc1.setText(action.actionStateDesc);
						liveTitle1.setText(action.actionTitle);
						liveSponsor1.setText(action.actionSponsor);
						liveImage1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openLiveDetail(action.actionId);
							}
						});
					}

					// The second slot is shown only with two or more actions. With exactly one
					// action it is hidden.
					if (homeInfo.actionList.size() > 1) {
						rootView.findViewById(R.id.ll_live2).setVisibility(View.VISIBLE);
						final KeTaoHomeActionInfor action = homeInfo.actionList.get(1);
						ImageLoader.getInstance().display(action.actionImg, liveImage2);
						liveDesc2.setText(action.actionStateDesc);
						liveTitle2.setText(action.actionTitle);
						liveSponsor2.setText(action.actionSponsor);

						liveImage2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openLiveDetail(action.actionId);
							}
						});
					} else {
						rootView.findViewById(R.id.ll_live2).setVisibility(View.GONE);
					}
				}
			}
		} else {
			rootView.findViewById(R.id.ll_live).setVisibility(View.GONE);
		}
	}

	/**
	 * 打开直播活动详情
	 */
	private void openLiveDetail(int actionId) {
		// Opened by action string. The action id goes in as a String under "com.fentavik.int",
		// while openPatentDetail puts an int under the same key.
		Intent intent = new Intent("com.fentavik.ketao.ui.LiveDetailActivity");
		intent.putExtra("com.fentavik.int", "" + actionId);
		startActivity(intent);
	}

	/**
	 * 中间的图标栏位
	 */
	private void bindIconImages() {
		// Loads all eight icon slots from one pics object. When pics is null, none of them change.
		if (homeInfo.pics != null) {
			ImageLoader.getInstance().display(homeInfo.pics.expert, expertImage);
			ImageLoader.getInstance().display(homeInfo.pics.company, companyImage);
			ImageLoader.getInstance().display(homeInfo.pics.action, actionImage);
			ImageLoader.getInstance().display(homeInfo.pics.college, collegeImage);
			ImageLoader.getInstance().display(homeInfo.pics.exh, exhibitionImage);
			ImageLoader.getInstance().display(homeInfo.pics.provider, providerImage);
			ImageLoader.getInstance().display(homeInfo.pics.patent, patentImage);
			ImageLoader.getInstance().display(homeInfo.pics.tec, techImage);
		}
	}

	private void bindAds() {
		// Copies the payload, then splits it into the parallel pic and link lists. For example,
		// ads [a, b, c] give adPics [a.pic, b.pic, c.pic] and adLinks [a.link, b.link, c.link], so
		// a tap at position 1 opens b.link.
		adsList.clear();
		adsList.addAll(homeInfo.adPics);

		adLinks.clear();
		adPics.clear();
		if (adsList != null && adsList.size() != 0) {
			// 广告
			for (int i = 0; i < adsList.size(); i++) {
				adLinks.add(adsList.get(i).link);
				adPics.add(adsList.get(i).pic);
			}

			//开启广告栏
			adBanner.setAdapter(this);

			if (adPics.size() != 0) {
				adBanner.setData(adPics, null);
			}
		}
	}

	/**
	 * 消息通知滚动条
	 */
	private void bindNotices() {
		// Only titles go to the marquee. Whichever title is tapped, the click opens the message
		// center and the position is not used.
		noticeTitles.clear();
		noticeIds.clear();
		for (KeYiNoticeListInfor forum : homeInfo.noticeList) {
			noticeTitles.add(forum.title);
		}
		noticeMarquee.updateTitles(noticeTitles);
		noticeMarquee.setTitleClickListener(new SmoothMarqueeView.TitleClickListener() {
			@Override
			public void click(int position) {
				openMessageCenter();
			}
		});
	}

	/**
	 * An empty result moves on to the next category, until a whole round of four has come back
	 * empty.
	 */
	private void loadGuessListIfRoundGoesOn() {
		// Example: an empty result at count 3 makes it 4, and 4 % 4 == 0, so no request follows. A
		// non-empty result resets the count to 0 in the show methods.
		if (++emptyGuessCount % 4 != 0) {
			loadGuessList();
		}
	}

	/**
	 * 首页猜您想找的
	 */
	private void loadGuessList() {
		// Moves to the next category, points the protocol at that category's URL and response
		// class, and shows a progress dialog until the callback dismisses it. The callback reads
		// requestType when it fires, and handleResponse's type check sends the response to the
		// right show method.
		advanceRequestType();
		HashMap<String, String> params = new HashMap<>();
		final CommonProtocol protocol = new CommonProtocol();

		switch (requestType) {
			case 1:
				protocol.setUrl(ApiUrls.getInstance().expertListUrl);
				protocol.setResponseClass(ChangeExpertResponse.class);
				break;
			case 2:
				protocol.setUrl(ApiUrls.getInstance().achievementListUrl);
				protocol.setResponseClass(ChangeAchievementResponse.class);
				break;
			case 3:
				protocol.setUrl(ApiUrls.getInstance().collegeListUrl);
				protocol.setResponseClass(ChangeCollegeResponse.class);
				break;
			case 4:
				protocol.setUrl(ApiUrls.getInstance().patentListUrl);
				protocol.setResponseClass(ChangePatentResponse.class);
				break;
		}

		protocol.setParams(params);
		TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
			@Override
			public void onComplete(int success, KyException exception, Bundle bundle) {

				dismissProgressDialog();
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}

				if (success == 1) {

					handleResponse(requestType, protocol.getResponse());
				} else {
					handleTaskError(success, exception);
				}
			}
		});
		addThread(thread);
		showProgressDialog(thread);
	}

	private void advanceRequestType() {
		// Steps requestType as 0 to 1, 1 to 2, 2 to 3, 3 to 4, and 4 back to 1. Any value above 3
		// is reset before the increment, so results stay within 1 to 4.
		if (requestType > 3) {
			requestType = 0;
		}

		requestType++;
	}

	private void handleResponse(int requestType, BaseResponse response) {
		// instanceof also rejects null, so a null response or one of the wrong class draws nothing
		// and requests nothing more.
		switch (requestType) {
			case 1:
				if (response instanceof ChangeExpertResponse) {
					showExperts((ChangeExpertResponse) response);
				}
				break;
			case 2:
				if (response instanceof ChangeAchievementResponse) {
					showAchievements((ChangeAchievementResponse) response);
				}
				break;
			case 3:
				if (response instanceof ChangeCollegeResponse) {
					showColleges((ChangeCollegeResponse) response);
				}
				break;
			case 4:
				if (response instanceof ChangePatentResponse) {
					showPatents((ChangePatentResponse) response);
				}
				break;
		}
	}

	private void showAchievements(ChangeAchievementResponse response) {
		// An empty list does not clear the current items. It requests the next category instead,
		// so the previous list stays on screen until a non-empty one arrives or a round ends.
		if (response == null || response.data == null || response.data.size() == 0) {
			loadGuessListIfRoundGoesOn();
			return;
		}
		// A non-empty result ends the run of empty ones, so the next empty result starts a new
		// round of four.
		emptyGuessCount = 0;

		ArrayList<AchievementInfo> achievements = response.data;
		int achievemensSize = achievements.size();
		if (achievemensSize > 0) {
			guessListLayout.removeAllViews();
		}

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		// Each item inflates its own row. The click listener captures that row's achievement and
		// passes it whole to the detail screen.
		for (int i = 0; i < achievemensSize; i++) {
			final AchievementInfo achievement = achievements.get(i);
			View view = mLayoutInflater.inflate(R.layout.res_achievement_item_layout, null, false);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.touch_helper_item);
			TextView titleView = (TextView) view.findViewById(R.id.tv_achievements_title);
			TextView typeView = (TextView) view.findViewById(R.id.tv_achievements_type);
			TextView maturityView = (TextView) view.findViewById(R.id.tv_achievements_maturity);
			TextView provinceView = (TextView) view.findViewById(R.id.tv_province);
			TextView cityView = (TextView) view.findViewById(R.id.tv_city);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAchievementDetail(achievement);
				}
			});
			cityView.setText(achievement.city);
			provinceView.setText(achievement.province);
			titleView.setText(achievement.title);
			maturityView.setText(achievement.maturityDesc);
			typeView.setText(achievement.patentTypeDesc);
			guessListLayout.addView(view);
		}
	}

	private void openAchievementDetail(AchievementInfo achievement) {
		// The id goes in as a String and the type as the int 0. The whole AchievementInfo goes
		// under the content key.
		Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
		intent.putExtra("id", "" + achievement.id);
		intent.putExtra("type", 0);
		intent.putExtra("com.fentavik.content", achievement);
		startActivity(intent);
	}

	private void showColleges(ChangeCollegeResponse response) {
		// Same pattern as achievements: an empty result requests the next category, and a
		// non-empty one replaces the list.
		if (response == null || response.data == null || response.data.size() == 0) {
			loadGuessListIfRoundGoesOn();
			return;
		}
		emptyGuessCount = 0;

		ArrayList<CollegeInfo> collegeList = response.data;
		int size = collegeList.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final CollegeInfo college = collegeList.get(i);
			View rootView = mLayoutInflater.inflate(R.layout.res_college_item_layout, null, false);
			View touchHelperView = rootView.findViewById(R.id.touch_helper_item);
			CircleImageView ivCollegeIcon = (CircleImageView) rootView.findViewById(R.id.iv_college_icon);
			TextView tvCollegeName = (TextView) rootView.findViewById(R.id.tv_college_name);
			TextView tvResearchField = (TextView) rootView.findViewById(R.id.tv_research_field);
			TextView tvProvinceView = (TextView) rootView.findViewById(R.id.tv_province);
			TextView tvCityView = (TextView) rootView.findViewById(R.id.tv_city);
			TextView tvAchievementNum = (TextView) rootView.findViewById(R.id.tv_achievement_num);
			TextView tvExpertNum = (TextView) rootView.findViewById(R.id.tv_expert_num);
			TextView tvTestNum = (TextView) rootView.findViewById(R.id.tv_test_num);
			touchHelperView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCollegeDetail(college);
				}
			});

			ImageLoader.getInstance().displayAvatar(college.facePhoto, ivCollegeIcon);
			tvCollegeName.setText(college.collegeName);
			tvResearchField.setText(college.subject);
			tvAchievementNum.setText(college.tecNum);
			// expertNum and labNum are concatenated with "" so setText gets text.
			tvExpertNum.setText(college.expertNum + "");
			tvTestNum.setText(college.labNum + "");
			tvProvinceView.setText(college.province);
			tvCityView.setText(college.city);

			guessListLayout.addView(rootView);
		}
	}

	private void openCollegeDetail(CollegeInfo college) {
		// Passes collegeUserId as id, along with the whole CollegeInfo. Started through the
		// activity, so getActivity() must be non-null when the row is tapped.
		Intent intent = new Intent(getActivity(), CollegeDetailActivity.class);
		intent.putExtra("id", college.collegeUserId);
		intent.putExtra("com.fentavik.content", college);
		getActivity().startActivity(intent);
	}

	private void showExperts(ChangeExpertResponse response) {
		// An empty result requests the next category. A non-empty result replaces the list with
		// one row per expert, each with its avatar, name, subject and optional area line.
		if (response == null || response.data == null || response.data.size() == 0) {
			loadGuessListIfRoundGoesOn();
			return;
		}
		emptyGuessCount = 0;

		ArrayList<ResExpertInfo> experts = response.data;
		int size = experts.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final ResExpertInfo expert = experts.get(i);
			View rootView = inflater.inflate(R.layout.experts_list_item, null, false);
			View clickView = rootView.findViewById(R.id.touch_helper_item);
			CircleImageView imageView = (CircleImageView) rootView.findViewById(R.id.cv_experts_list_photo);
			TextView nameView = (TextView) rootView.findViewById(R.id.tv_experts_list_name);
			TextView researchView = (TextView) rootView.findViewById(R.id.tv_experts_list_works);
			TextView areaView = (TextView) rootView.findViewById(R.id.tv_experts_list_adress);

			ImageLoader.getInstance().displayAvatar(expert.facePhoto, imageView);
			nameView.setText(expert.showName);
			researchView.setText(expert.subject);

			String text = "";
			// The area line is hidden only when both province and city are empty. Otherwise the
			// two are joined with a space, or the one present shows by itself.
			if (TextUtils.isEmpty(expert.province) && TextUtils.isEmpty(expert.city)) {
				areaView.setVisibility(View.GONE);
			} else {
				areaView.setVisibility(View.VISIBLE);
				text = expert.getArea();
				areaView.setText(text);
			}

			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openExpertDetail(expert);
				}
			});
			guessListLayout.addView(rootView);
		}
	}

	private void openExpertDetail(ResExpertInfo expert) {
		// Sends expertType, expertUserId and the whole ResExpertInfo to ExpertDetailActivity.
		Intent intent = new Intent();
		intent.putExtra("type", expert.expertType);
		intent.putExtra("id", expert.expertUserId);
		intent.putExtra("com.fentavik.content", expert);
		intent.setClass(getActivity(), ExpertDetailActivity.class);
		getActivity().startActivity(intent);
	}

	private void showPatents(ChangePatentResponse response) {
		// An empty result requests the next category. Otherwise each row shows the image, the
		// name, and the price after a currency sign, so 5000 shows as ¥5000.
		if (response == null || response.data == null || response.data.size() == 0) {
			loadGuessListIfRoundGoesOn();
			return;
		}
		emptyGuessCount = 0;

		ArrayList<PatentInfo> patents = response.data;
		int size = patents.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final PatentInfo patent = patents.get(i);
			View rootView = inflater.inflate(R.layout.patent_transaction_item_layout, null, false);
			View clickView = rootView.findViewById(R.id.ll_item);
			ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_patent_img);
			TextView nameView = (TextView) rootView.findViewById(R.id.tv_patent_name);
			TextView priceView = (TextView) rootView.findViewById(R.id.tv_patent_price);
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPatentDetail(patent);
				}
			});
			ImageLoader.getInstance().displayAvatar(patent.pic, imageView);
			nameView.setText(patent.patentName);
			priceView.setText("¥" + patent.price);

			guessListLayout.addView(rootView);
		}
	}

	private void openPatentDetail(PatentInfo patent) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PatentDetailActivity.class);
		intent.putExtra("com.fentavik.int", patent.id);
		startActivity(intent);
	}

	/**
	 * 选择频道
	 */
	private void selectChannel(CityMatchInfo city) {
		// Order matters here. The channel is saved as JSON so initChannel and onRefresh can find
		// it, then the session and the API host are switched before callers load anything, then
		// other screens are told by broadcast to refresh.
		String channelInfo = new Gson().toJson(city);
		SpUtil.saveCity(channelInfo == null ? "" : channelInfo);

		DuliAppResponse.DuliApp app = new DuliAppResponse.DuliApp();
		app.channelName = city.channelName;
		app.logo = city.logo;
		app.channelPlace = city.channelPlace;
		app.channelId = city.channelId;
		app.channelUserId = city.channelUserId;
		app.yunId = city.yunId;
		UserSession.setDuliApp(app);
		ApiUrls.getInstance();
		ApiUrls.getInstance().setHost(city.host);
		broadcastCollectRefresh();
		broadcastRefreshLive();

		// The header text changes only when a host listener exists. The host is then told that the
		// content area is showing and that the channel has been reset.
		if (listener != null) {
			channelNameView.setText(city.channelName);
			listener.onChannelSelected("");
			listener.onChannelReset();
		}
	}

	private void broadcastCollectRefresh() {
		// Broadcasts a refresh of collect types so receivers can reload for the new channel.
		Intent intent = new Intent();
		// 设置Action，用于Receiver方的筛选条件
		intent.setAction("action.refresh.collect.type");
		// 发送广播
		getActivity().sendBroadcast(intent);
	}

	private void broadcastRefreshLive() {
		// Broadcasts a refresh of the user's live items after a channel switch.
		Intent intentRefresh = new Intent();
		// 设置Action，用于Receiver方的筛选条件
		intentRefresh.setAction("action.refresh.my.live");
		// 发送广播
		getActivity().sendBroadcast(intentRefresh);
	}

	private void broadcastTabChange(String type) {
		// The type extra names the tab to open, for example "patent" from the patent transfer
		// entry.
		Intent intent = new Intent();
		// 设置Action，用于Receiver方的筛选条件
		intent.setAction("action.key.tab.change");
		// 传递附加数据
		intent.putExtra("type", type);
		// 发送广播
		getActivity().sendBroadcast(intent);
	}

	private void requestCityList() {
		// Fetches the full city list with no params. An empty or missing list returns early and
		// leaves the grid as it was.
		final CommonProtocol protocol = new CommonProtocol();
		protocol.setParams(new HashMap<String, String>());
		protocol.setResponseClass(CityListResponse.class);
		ApiUrls.getInstance();
		protocol.setUrl(ApiUrls.getInstance().cityListUrl);
		Thread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
			@Override
			public void onComplete(int success, KyException exception, Bundle bundle) {
				if (success == 1) {
					CityListResponse response = (CityListResponse) protocol.getResponse();
					if (response == null || response.data == null || response.data.size() <= 0) {
						return;
					}
					setCityList(response.data);
				} else {
					handleTaskError(success, exception);
				}
			}
		});
		addThread(thread);
	}

	private void setCityList(ArrayList<CityMatchInfo> data) {
		// Replaces the adapter items and redraws the grid. Nothing happens before initView has
		// created the adapter.
		if (cityAdapter != null) {
			cityAdapter.setItems(data);
			cityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement CityChangeListener, because the cast fails for any
		// other activity.
		listener = (CityChangeListener) getActivity();
	}

	@Override
	protected void loadData() {
		// The base class's loading hook leads here. Because of the loaded flag, only the first
		// call picks a channel.
		initChannel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (cityAdapter != null) {
			selectChannel((CityMatchInfo) cityAdapter.getItem(position));
			cityGrid.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onChannelSelected("");
			}
			loadHomeData();
			loadGuessList();
		}
	}

	@Override
	public void onBannerItemClick(BGABanner bgaBanner, View view, Object o, int position) {
		// The position indexes adLinks, which bindAds keeps in step with the pics. An empty link
		// is ignored before the fast-click check runs.
		final String link = adLinks.get(position);
		if (TextUtils.isEmpty(link)) {
			return;
		}
		if (ClickUtil.isFastClick()) {
			return;
		}

		// Without a network the tap shows a toast instead of opening the link.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.showToast(getActivity(), getString(R.string.exception_net_error));
		} else {
			AdUtils.openLink(getActivity(), link);
		}
	}

	@Override
	public void fillBannerItem(BGABanner bgaBanner, View view, Object o, int position) {
		//加载图片
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.drawable.img_down_fail)
				.error(R.drawable.img_down_fail)
				.lock();
		//Glide 加载图片简单用法
		Glide.with(getContext()).load(o).apply(requestOptions).into((ImageView) view);
	}

	@Override
	public void onRefresh() {
		// With no saved channel the pull re-runs the match with the last province, city and
		// district. With a saved channel it reloads the home data and moves to the next guess
		// category.
		if (TextUtils.isEmpty(SpUtil.getCityName())) {
			locateChannel();
		} else {
			loadHomeData();
			loadGuessList();
		}
	}

	public boolean isCityGridVisible() {
		// Returns false before initView has run, while cityGrid is still null.
		return cityGrid != null && cityGrid.getVisibility() == View.VISIBLE;
	}

	public void showChannelView() {
		// Brings the content area forward and tells the host, without loading anything new.
		cityGrid.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onChannelSelected("");
		}
	}

	/**
	 * onChannelSelected gets the city label when the grid shows and "" when the content shows.
	 * onChannelReset is called only from selectChannel.
	 */
	public interface CityChangeListener {
		void onChannelSelected(String cityName);

		void onChannelReset();
	}
}
