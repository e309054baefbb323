/*
 * Shows two things: a grid of the user's saved-item categories, each with a count, and below it a
 * list of recommended items fetched from the server. Counts come from a local database query that
 * runs on a background thread. Its results reach messageHandler, which maps each stored type code
 * to a grid position and passes the counts to the adapter; the counts reload on resume, after
 * login and on broadcasts. Recommendations rotate through four categories held in currentType:
 * requestData advances the category, builds the request, and the callback sends the reply to the
 * matching show method, which skips ahead again on an empty batch. The receiver registered in
 * inflateView is unregistered in onDestroy.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.collect.CollectTypeAdapter;
import com.fentavik.activity.BaseActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.collect.CollectActionsListActivity;
import com.fentavik.activity.collect.CollectCollegesListActivity;
import com.fentavik.activity.collect.CollectDemandsListActivity;
import com.fentavik.activity.collect.CollectExpertsListActivity;
import com.fentavik.activity.collect.CollectPolicysListActivity;
import com.fentavik.activity.collect.CollectResultsListActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.ChangeActionResponse;
import com.fentavik.protocol.data.ChangeCompanyResponse;
import com.fentavik.protocol.data.ChangeDemandResponse;
import com.fentavik.protocol.data.ChangePolicyResponse;
import com.fentavik.protocol.data.ChangeProviderResponse;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.protocol.data.mode.PolicyInforChange;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏的主页面
 */
public class CollectFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Names shown in the type grid, from loadTypeNames; handleMessage uses them as the keys of
	 * typeCounts, so a count can only appear under a name that is in this array.
	 */
	private String[] typeNames;
	private GridView typeGridView;
	/**
	 * Each tap fetches the next recommended category through requestData, not a fresh batch of the
	 * current one.
	 */
	private TextView headChangeView;// 换一换控件
	private CollectTypeAdapter typeAdapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Holds the inflated recommendation rows, and at first the empty view that initEmptyView adds;
	 * each non-empty batch clears it before adding new rows.
	 */
	private LinearLayout guessListLayout;// 猜你喜欢容器
	private View emptyView;
	private ImageButton emptyImageButton;
	private TextView emptyTextView;
	/**
	 * Registered on the host activity in inflateView and unregistered from that same activity in
	 * onDestroy.
	 */
	private DeleteBroadcastReceiver deleteReceiver;// 删除的广播
	private int lastTabIndex = 0;
	// 1：活动，2：创业政策或企业，3：需求，4：服务机构
	private int currentType = 0;
	// Empty results in a row; each fourth ends the move to the next category, so four empty
	// categories stop after one round.
	private int emptyCount = 0;
	/**
	 * Replaced with a new map on every local load, so counts of removed collects do not linger
	 * from an earlier load.
	 */
	private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();// 收藏类型和数量

	/**
	 * Chooses the show method from currentType, so currentType must still name the category the
	 * finished request was built for; the cast to that category's response class depends on it.
	 * Case 2 always goes to showCompanies, because the literal equals itself and the negation is
	 * false.
	 */
	private void handleResponse(BaseResponse response) {
		switch (currentType) {
			case 1:// 活动
				showActions((ChangeActionResponse) response);
				break;
			case 2:// 创业政策或企业
				if (!"ketao".equals("ketao")) {
					showPolicies((ChangePolicyResponse) response);
				} else {
					showCompanies((ChangeCompanyResponse) response);
				}
				break;
			case 3:// 需求
				showDemands((ChangeDemandResponse) response);
				break;
			case 4:// 服务
				showProviders((ChangeProviderResponse) response);
				break;
		}
	}

	private void showActions(ChangeActionResponse response) {
		// A null or empty batch is not shown. requestData advances to the next category and
		// fetches that instead, until a whole round of categories has come back empty.
		if (response == null || response.data == null || response.data.size() == 0) {
			requestDataIfRoundGoesOn();
			return;
		}
		emptyCount = 0;
		final ArrayList<FairAbsInfoNew> data = response.data;
		int size = data.size();
		if (size > 0) {
			// The clear happens only after the empty check has passed, so the previous batch stays
			// on screen while empty categories are being skipped.
			guessListLayout.removeAllViews();
		}
		LayoutInflater factory = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final FairAbsInfoNew fair = data.get(i);
			// Inflated without a parent, so the root's XML layout attributes are dropped and
			// addView supplies the params in the vertical list.
			View v = factory.inflate(R.layout.fair_lv_item, null, false);
			ImageView ivImage = (ImageView) v.findViewById(R.id.iv_fair_img);
			TextView titleView = (TextView) v.findViewById(R.id.tv_fair_title);
			TextView timeView = (TextView) v.findViewById(R.id.tv_fair_time);
			TextView unitView = (TextView) v.findViewById(R.id.tv_fair_unit);
			TextView joinNumberView = (TextView) v.findViewById(R.id.tv_fair_join_number);
			TextView flowerView = (TextView) v.findViewById(R.id.tv_fair_flovers);
			TextView congratulationView = (TextView) v.findViewById(R.id.tv_fair_congratulations);
			TextView statusView = (TextView) v.findViewById(R.id.tv_fair_status);
			View touchView = v.findViewById(R.id.touch_helper_item);
			if (!TextUtils.isEmpty(fair.eName)) {
				titleView.setText(fair.eName);
			} else {
				titleView.setText("");
			}
			if (!TextUtils.isEmpty(fair.sponsor)) {
				unitView.setText(fair.sponsor);
			} else {
				unitView.setText("");
			}

			timeView.setText(fair.eTime);
			// Prefixing "" turns the int into text; passing the int to setText directly would be
			// read as a string resource id.
			joinNumberView.setText("" + fair.joinNum);
			ViewGroup.LayoutParams params = ivImage.getLayoutParams();
			// The thumbnail is one third of the screen width at a 3:2 ratio; on a 1080 px wide
			// screen that gives 360 by 240 px.
			params.width = DisplayUtils.getScreenWidth(getContext()) / 3;
			params.height = params.width * 2 / 3;
			ivImage.setLayoutParams(params);
			ivImage.setVisibility(View.VISIBLE);
			flowerView.setText("" + fair.flowerNum);
			congratulationView.setText("" + fair.congratulationNum);
			ImageLoader.getInstance().display(fair.eLogo, ivImage);
			// Statuses 2 and 3 share the registration label in blue, 4 and 5 use the secondary
			// color; any other status leaves the label as the layout defines it.
			switch (fair.eStatus) {
				case 2:
					statusView.setText(getResources().getString(R.string.action_status_registrate));
					statusView.setTextColor(getResources().getColor(R.color.blue));
					break;
				case 3:
					statusView.setText(getResources().getString(R.string.action_status_registrate));
					statusView.setTextColor(getResources().getColor(R.color.blue));
					break;
				case 4:
					statusView.setTextColor(getResources().getColor(R.color.attached_word_color));
					statusView.setText(getResources().getString(R.string.action_status_starting));
					break;
				case 5:
					statusView.setTextColor(getResources().getColor(R.color.attached_word_color));
					statusView.setText(getResources().getString(R.string.action_status_end));
					break;
			}
			// The listener captures this row's item through the final local, so each row opens its
			// own fair.
			touchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openFairDetail(fair);
				}
			});
			guessListLayout.addView(v);
		}
	}

	/**
	 * Same flow as showActions: an empty batch passes to requestDataIfRoundGoesOn, and a non-empty
	 * one resets emptyCount and replaces the rows.
	 */
	private void showCompanies(ChangeCompanyResponse response) {
		if (response == null || response.data == null || response.data.size() == 0) {
			requestDataIfRoundGoesOn();
			return;
		}
		emptyCount = 0;
		final ArrayList<CompanyInfo> data = response.data;
		int size = data.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}
		LayoutInflater factory = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final CompanyInfo company = data.get(i);
			View v = factory.inflate(R.layout.technology_company_item_layout, null, false);
			View itemView = v.findViewById(R.id.ll_item);
			ImageView ivImage = (ImageView) v.findViewById(R.id.iv_company_img);
			TextView nameView = (TextView) v.findViewById(R.id.tv_company_name);
			TextView introView = (TextView) v.findViewById(R.id.tv_company_intro);
			TextView productView = (TextView) v.findViewById(R.id.tv_hot_product);
			// A null entry still adds a row, but it keeps the layout's default text and gets no
			// click listener.
			if (company != null) {
				ImageLoader.getInstance().display(company.facePhoto, ivImage);
				nameView.setText(company.companyName);
				introView.setText(company.summary);
				productView.setText(company.product);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openCompanyDetail(company);
					}
				});
			}
			guessListLayout.addView(v);
		}
	}

	/**
	 * The detail class is looked up by name at run time; if it cannot be loaded the exception is
	 * printed and no screen opens. Both the id and the whole item go in the extras.
	 */
	private void openCompanyDetail(CompanyInfo company) {
		try {
			Intent intent = new Intent();
			Class<?> policy = Class.forName("com.fentavik.activity.TecCompanyActivity");
			intent.setClass(getActivity(), policy);
			intent.putExtra("com.fentavik.int", company.id);
			intent.putExtra("com.fentavik.object", company);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showDemands(ChangeDemandResponse response) {
		if (response == null || response.data == null || response.data.size() == 0) {
			requestDataIfRoundGoesOn();
			return;
		}
		emptyCount = 0;
		final ArrayList<DemandInfo> data = response.data;
		int size = data.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}
		LayoutInflater factory = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final DemandInfo demand = data.get(i);
			View v = factory.inflate(R.layout.demands_list_item, null, false);
			View touchView = v.findViewById(R.id.touch_helper_item);
			TextView header = (TextView) v.findViewById(R.id.tv_demands_list_title);
			final TextView address = (TextView) v.findViewById(R.id.tv_demands_list_adress);
			final TextView price = (TextView) v.findViewById(R.id.tv_demands_list_price);
			// Province and city are joined with a space; by string concatenation a null field
			// shows as the text "null".
			address.setText(demand.province + " " + demand.city);
			header.setText(demand.title);
			price.setText(demand.price);
			Drawable drawable = null;
			// Only demandType 1 to 4 picks an icon; any other value leaves drawable null and the
			// title without an icon.
			switch (demand.demandType) {
				case 1: // 科技难题
					drawable = getResources().getDrawable(R.drawable.ic_problem_require);
					break;
				case 2: // 投资并购
					drawable = getResources().getDrawable(R.drawable.ic_investment_require);
					break;
				case 3: // 创新咨询
					drawable = getResources().getDrawable(R.drawable.ic_consultation_require);
					break;
				case 4: // 专利交易
					drawable = getResources().getDrawable(R.drawable.ic_patent_require);
					break;
			}
			if (drawable != null) {
				// setCompoundDrawables draws with the drawable's own bounds, so they are set first
				// to the minimum size or the icon would have no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				header.setCompoundDrawables(drawable, null, null, null); // 设置左图标
				header.setCompoundDrawablePadding(10);
			}
			touchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openDemandDetail(demand);
				}
			});
			guessListLayout.addView(v);
		}

	}

	private void openDemandDetail(DemandInfo demand) {
		if (demand != null) {
			Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
			// The id goes out as a String, and type 1 is the value this screen sends for demands.
			intent.putExtra("id", "" + demand.id);
			intent.putExtra("type", 1);
			intent.putExtra("com.fentavik.content", demand);

			startActivity(intent);
		}
	}

	private void showPolicies(ChangePolicyResponse response) {
		if (response == null || response.data == null || response.data.size() == 0) {
			requestDataIfRoundGoesOn();
			return;
		}
		emptyCount = 0;
		final ArrayList<PolicyInforChange> data = response.data;
		int size = data.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}
		LayoutInflater factory = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final PolicyInforChange policy = data.get(i);
			View v = factory.inflate(R.layout.policy_list_item, null, false);
			View touchView = v.findViewById(R.id.touch_helper_item);
			TextView header = (TextView) v.findViewById(R.id.tv_policy_list_title);
			TextView agencyView = (TextView) v.findViewById(R.id.tv_policy_list_agency_name);
			header.setText(policy.title);
			agencyView.setText(policy.source);
			// 图片加文字
			Drawable drawable = getResources().getDrawable(R.drawable.ic_policy_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			header.setCompoundDrawables(drawable, null, null, null); // 设置左图标
			header.setCompoundDrawablePadding(10);
			touchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openPolicyDetail(policy);
				}
			});
			guessListLayout.addView(v);
		}
	}

	private void openPolicyDetail(PolicyInforChange policy) {
		if (policy != null) {
			// Copies the list item's fields into a PolicyInfor, the type sent to the detail screen
			// under the content key.
			PolicyInfor content = new PolicyInfor();
			content.id = policy.id;
			content.pics = policy.pics;
			content.source = policy.source;
			content.time = policy.time;
			content.title = policy.title;
			// The two literals differ, so the channel, channel-user and yun ids stay unset here.
			if ("ketao".equals("keyi")) {
				content.channelUserId = UserSession.getChannelUserId();
				content.channelId = UserSession.getChannelIdOrDefault();
				content.yunId = UserSession.getYunId();
			}

			Intent intent = new Intent();
			intent.putExtra("id", policy.id);
			intent.putExtra("type", "policy");
			intent.putExtra("com.fentavik.content", content);
			intent.setClass(getContext(), InformationDetailActivity.class);
			startActivity(intent);
		}
	}

	private void showProviders(ChangeProviderResponse response) {
		if (response == null || response.data == null || response.data.size() == 0) {
			requestDataIfRoundGoesOn();
			return;
		}
		emptyCount = 0;
		final ArrayList<ProviderInfo> data = response.data;
		int size = data.size();
		if (size > 0) {
			guessListLayout.removeAllViews();
		}

		LayoutInflater factory = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {
			final ProviderInfo provider = data.get(i);
			View v = factory.inflate(R.layout.technology_services_item_layout, null, false);
			View itemView = v.findViewById(R.id.ll_item);
			ImageView ivImage = (ImageView) v.findViewById(R.id.iv_tec_service_img);
			TextView nameView = (TextView) v.findViewById(R.id.tv_tec_company_name);
			TextView typeView = (TextView) v.findViewById(R.id.tv_tec_service_type);
			if (provider != null) {
				ImageLoader.getInstance().display(provider.facePhoto, ivImage);
				nameView.setText(provider.companyName);
				typeView.setText(provider.serviceRecom);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openProviderDetail(provider);
					}
				});
			}
			guessListLayout.addView(v);
		}
	}

	/**
	 * Catches every Exception, so a class that fails to load or any error while building the
	 * intent only prints a stack trace.
	 */
	private void openProviderDetail(ProviderInfo provider) {
		try {
			Intent intent = new Intent();
			Class<?> policy = Class.forName("com.fentavik.activity.TecServiceCompanyActivity");
			intent.setClass(getActivity(), policy);
			intent.putExtra("com.fentavik.int", provider.id);
			intent.putExtra("serviceRecom", provider.serviceRecom);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openFairDetail(FairAbsInfoNew fair) {
		if (fair != null) {
			Intent intent = new Intent();
			intent.setClass(getContext(), FairDetailActivity.class);
			// eId goes as text, while eStatus keeps its number type.
			intent.putExtra("com.fentavik.fairId", "" + fair.eId);
			intent.putExtra("com.fentavik.title", fair.eName);
			intent.putExtra("com.fentavik.status", fair.eStatus);
			startActivity(intent);
		}
	}

	/**
	 * Opens a screen whose class is known at compile time, with no extras.
	 */
	private void openActivityOf(Class<? extends BaseActivity> cls) {
		startActivity(new Intent(getContext(), cls));
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collect_fragment, container, false);
		deleteReceiver = new DeleteBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action.refresh.collect");
		mFilter.addAction("action.refresh.collect_change");
		mFilter.addAction("action.refresh.collect.type");
		// The receiver is registered on the host activity rather than the fragment, and only the
		// three actions above get through the filter.
		getActivity().registerReceiver(deleteReceiver, mFilter);
	}

	private void initEmptyView() {
		emptyView = getActivity().getLayoutInflater().inflate(
				R.layout.pull_to_refresh_empty, null, false);
		RelativeLayout rl_tip = (RelativeLayout) emptyView
				.findViewById(R.id.rl_no_data);
		emptyImageButton = (ImageButton) emptyView
				.findViewById(R.id.imageButton1);
		int screenHeight = DisplayUtils.getScreenHeight(getContext());
		// Pushes the tip down by a sixth of the screen height, for example 320 px on a 1920 px
		// screen.
		int margin = screenHeight / 6;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_tip
				.getLayoutParams();
		lp.setMargins(0, margin, 0, 0);
		rl_tip.setLayoutParams(lp);
		emptyTextView = (TextView) emptyView.findViewById(R.id.no_data);
		// Starts hidden; only showEmptyView makes it visible, after a failed request.
		emptyView.setVisibility(View.GONE);
		emptyImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button stays disabled until requestData's completion callback enables it
				// again, so repeated taps do not stack requests. Because requestData advances
				// first, a retry fetches the next category.
				emptyImageButton.setClickable(false);
				requestData();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		guessListLayout.addView(emptyView, params);

	}

	/**
	 * The icon follows connectivity at the time of the call: the no-service icon when offline, the
	 * no-data icon otherwise.
	 */
	public void showEmptyView(String message) {
		emptyView.setVisibility(View.VISIBLE);
		emptyTextView.setText(message);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			emptyImageButton.setImageResource(R.drawable.ic_no_service);
		} else {
			emptyImageButton.setImageResource(R.drawable.ic_no_data);
		}
	}

	/**
	 * Loads the class by name at run time; if loading fails the exception is printed and nothing
	 * opens.
	 */
	private void openActivityByName(String className) {
		try {
			Intent intent = new Intent();
			Class<?> collectActivity = Class.forName(className);
			intent.setClass(getActivity(), collectActivity);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty result moves on to the next category, until a whole round of four has come back
	 * empty.
	 */
	private void requestDataIfRoundGoesOn() {
		// Worked example: emptyCount is 0, three empty replies raise it to 1, 2 and 3, and each
		// fetches the next category; the fourth makes it 4, 4 % 4 is 0, and fetching stops. Any
		// non-empty batch sets it back to 0.
		if (++emptyCount % 4 != 0) {
			requestData();
		}
	}

	private void requestData() {
		// The category moves before the request is built, so every call (the first one from
		// loadData, a pull to refresh, the change button or a retry) fetches a different category
		// from the last one.
		advanceType();
		// No query parameters are sent; only the URL tells the categories apart.
		HashMap<String, String> params = new HashMap<String, String>();
		final CommonProtocol protocol = new CommonProtocol();
		switch (currentType) {
			case 1:// 活动
				protocol.setUrl(ApiUrls.getInstance().changeActionUrl);
				protocol.setResponseClass(ChangeActionResponse.class);
				break;
			case 2:// 创业政策或企业
				if (!"ketao".equals("ketao")) {
					protocol.setUrl(ApiUrls.getInstance().changePolicyUrl);
					protocol.setResponseClass(ChangePolicyResponse.class);
				} else {
					protocol.setUrl(ApiUrls.getInstance().changeCompanyUrl);
					protocol.setResponseClass(ChangeCompanyResponse.class);
				}
				break;
			case 3:// 需求
				protocol.setUrl(ApiUrls.getInstance().changeDemandUrl);
				protocol.setResponseClass(ChangeDemandResponse.class);
				break;
			case 4:// 服务
				protocol.setUrl(ApiUrls.getInstance().changeProviderUrl);
				protocol.setResponseClass(ChangeProviderResponse.class);
				break;
		}
		protocol.setParams(params);
		TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
			@Override
			public void onComplete(int event, KyException e, Bundle result) {
				// The progress dialog and the pull-to-refresh spinner are cleared whatever the
				// outcome.
				dismissProgressDialog();
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				// Event 1 is success and passes the parsed response on; any other event is handled
				// as a failure and shows the empty view with the error's message.
				if (event == 1) {
					handleResponse(protocol.getResponse());
				} else {
					handleTaskError(event, e);
					showEmptyView(e.getMessage());
				}
				// Re-enables the retry button that the empty view's click handler disabled.
				emptyImageButton.setClickable(true);
			}
		});
		addThread(thread);
	}

	/**
	 * Cycles currentType through 1, 2, 3, 4 and back to 1: from 0 it goes to 1, from 3 to 4, and
	 * from 4 to 1. The inner test compares a literal with itself, so the branch that would wrap
	 * straight from 3 to 1 is not taken.
	 */
	private void advanceType() {
		if (currentType >= 3) {
			if ("ketao".equals("ketao")) {
				if (currentType == 3) {// 需求
					currentType += 1;
				} else {
					currentType = 1;
				}
			} else {
				currentType = 1;
			}
		} else {
			currentType += 1;
		}
	}

	/**
	 * 加载本地数据库数据
	 */
	private void loadLocalCollects() {
		// The database query runs off the main thread, and its results go back through
		// messageHandler so the adapter is only touched on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CollectDao dao = new CollectDao(getContext());
				List<CollectItem> list = null;
				if ("ketao".equals("ketao")) {
					// 需要 channelId 和 userId 同时保证唯一性
					list = dao.query(null, "channelId=? and userId=?",
							new String[]{UserSession.getChannelId(), UserSession.getUserId()}, null, null, null, null);
				} else {
					list = dao.query(null, "userId=?",
							new String[]{UserSession.getUserId()}, null, null, null, null);
				}

				// what 0 carries the list and what 1 means nothing was found; both cases end in
				// updateTypeCounts.
				if (list != null && list.size() > 0) {//查询全部
					Message message = messageHandler.obtainMessage();
					message.what = 0;
					message.obj = list;
					message.sendToTarget();
				} else {//不存在该数据
					Message message = messageHandler.obtainMessage();
					message.what = 1;
					message.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer with no Looper argument, so it runs on the looper of the
	 * thread that constructs the fragment.
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0: {//查询全部
					List<CollectItem> collects = (List<CollectItem>) message.obj;
					typeCounts = new HashMap<>();
					int type = 0;
					for (CollectItem item : collects) {
						if ("ketao".equals("ketao")) {
							// 收藏类型转换为类型名的下标
							switch (item.type) {
								// Worked example: stored type 1 counts under typeNames[3] and type
								// 6 under typeNames[1]; type 5 and any unlisted code map to -1 and
								// are skipped below.
								case 0:
									type = 0;
									break;
								case 1:
									type = 3;
									break;
								case 2:
									type = 2;
									break;
								case 3:
									type = 6;
									break;
								case 4:
									type = 7;
									break;
								case 6:
									type = 1;
									break;
								case 7:
									type = 4;
									break;
								case 8:
									type = 5;
									break;
								case 9:
									type = 8;
									break;
								case 10:
									type = 9;
									break;
								default:
									type = -1;
									break;
							}
						} else {
							type = item.type;
						}

						// 没有对应类型名的收藏（如政策，或本渠道未显示的类型）不计数
						if (type < 0 || type >= typeNames.length) {
							continue;
						}
						// Counts are keyed by the displayed name, not the index; three collects of
						// stored type 1 give typeNames[3] a count of 3.
						if (typeCounts != null && typeCounts.get(typeNames[type]) != null) {// 如果存在 则记录个数+1
							typeCounts.put(typeNames[type], typeCounts.get(typeNames[type]) + 1);
						} else {
							typeCounts.put(typeNames[type], 1);
						}// 如果不存在 则记录个数=1

						AppLog.log("handleMessage", "channelId==" + item.channelId + "type===" + item.type + " count==="
								+ typeCounts.get(typeNames[type]) + "name:" + typeNames[type]);
					}
					updateTypeCounts();
				}

				break;
				case 1: {
					typeCounts = new HashMap<>();
					updateTypeCounts();
				}

				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// on a plain Handler.
			return false;
		}
	});


	/**
	 * Passes the whole map to the adapter; a category with no collects has no key in it.
	 */
	private void updateTypeCounts() {
		typeAdapter.setCounts(typeCounts);
	}

	private void goToLogin() {
		// onActivityResult checks request code 1 to reload the counts after a login.
		startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
	}


	/**
	 * 加载类型名
	 *
	 * @return
	 */
	private String[] loadTypeNames() {
		// Names are dropped only from the end, so the indexes stay aligned with onTypeClick and
		// handleMessage. Worked example for 10 names: the "ketao" channel keeps all 10, "daqing"
		// keeps the first 8, and any other channel keeps the first 9.
		String[] typeNames = getResources().getStringArray(R.array.collect_type_name_array);
		String[] names = null;
		if ("ketao".equals("ketao")) {
			if ("ketao".equals(UserSession.getChannelId())) {
				names = getResources().getStringArray(R.array.collect_type_name_array);
			} else if ("daqing".equals(UserSession.getChannelId())) {
				List<String> nameList = new ArrayList<>();
				for (int i = 0; i < typeNames.length - 2; i++) {
					nameList.add(typeNames[i]);
				}
				names = nameList.toArray(new String[1]);
			} else {
				List<String> nameList = new ArrayList<>();
				for (int i = 0; i < typeNames.length - 1; i++) {
					nameList.add(typeNames[i]);
				}
				names = nameList.toArray(new String[1]);
			}
		} else {
			names = getResources().getStringArray(R.array.collect_type_name_array);
		}
		return names;
	}

    /**
     * 切换不同客户端的类型列数
     */
    public void refreshTypeColumns() {
        // This does nothing before initView has run. The column choice must stay the same as in
        // initView: 4 for "daqing" and 5 otherwise.
        if (typeGridView != null) {
            // Reassigns the field as well as the adapter items, so later count loads use the new
            // names.
            typeNames = loadTypeNames();
            if ("ketao".equals("nxjssc")) {
                typeGridView.setNumColumns(5);
            } else {
				if ("ketao".equals("ketao")) {
					if ("daqing".equals(UserSession.getChannelId())) {
						typeGridView.setNumColumns(4);
					} else {
						typeGridView.setNumColumns(5);
					}
				} else {
					typeGridView.setNumColumns(2);
				}
			}
            // notifyDataSetChanged after setItems makes the grid redraw with the new names.
            typeAdapter.setItems(typeNames);
            typeAdapter.notifyDataSetChanged();
        }
    }

	public void onTypeClick(int position) {
		// Fast repeated taps are dropped before the login check.
		if (ClickUtil.isFastClick()) {
			return;
		}
		// A logged-out user is sent to login instead; a successful login reloads the counts, but
		// the tapped category is not opened.
		if (!UserSession.isLoggedIn()) {
			goToLogin();
			return;
		}
		if ("ketao".equals("ketao")) {
			// Positions match the index mapping in handleMessage; for example position 3 opens
			// experts, where stored type 1 is counted.
			switch (position) {
				case 0: // 科技成果
					openActivityOf(CollectResultsListActivity.class);
					break;
				case 1: // 专利
					// The patent, provider, company, offline and live lists are opened by class
					// name, so a class that cannot be loaded only prints an exception.
					openActivityByName("com.fentavik.activity.collect.CollectPatentListActivity");
					break;
				case 2: // 高校
					openActivityOf(CollectCollegesListActivity.class);
					break;
				case 3: // 专家
					openActivityOf(CollectExpertsListActivity.class);
					break;
				case 4: // 服务机构
					openActivityByName("com.fentavik.activity.collect.CollectProviderListActivity");
					break;
				case 5: // 企业
					openActivityByName("com.fentavik.activity.collect.CollectCompanyListActivity");
					break;
				case 6: // 需求
					openActivityOf(CollectDemandsListActivity.class);
					break;
				case 7: // 活动
					openActivityOf(CollectActionsListActivity.class);
					break;
				case 8: // 线下路演
					openActivityByName("com.fentavik.activity.collect.CollectOfflineListActivity");
					break;
				case 9: // 直播
					openActivityByName("com.fentavik.activity.collect.CollectLiveListActivity");
					break;
			}
		} else {
			switch (position) {
				case 0: // 科技成果
					openActivityOf(CollectResultsListActivity.class);
					break;
				case 1: // 专家
					openActivityOf(CollectExpertsListActivity.class);
					break;
				case 2: // 高校
					openActivityOf(CollectCollegesListActivity.class);
					break;
				case 3: // 需求
					openActivityOf(CollectDemandsListActivity.class);
					break;
				case 4: // 活动
					openActivityOf(CollectActionsListActivity.class);
					break;
				case 5: // 政策
					openActivityOf(CollectPolicysListActivity.class);
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login request (code 1) reloads the counts.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				// 重新加载收藏列表
				loadLocalCollects();
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Fragment onDestroy runs before onDetach, so getActivity() still returns the activity the
		// receiver was registered on.
		getActivity().unregisterReceiver(deleteReceiver);
	}

	@Override
	public void onRefresh() {
		// A pull fetches the next category, not the current one again.
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counts reload on every resume.
		loadLocalCollects();
	}

	@Override
	protected void loadData() {
		// Runs the first count load and the first remote batch; requestData moves currentType from
		// 0 to 1, so activities come first.
		loadLocalCollects();
		requestData();
	}

	@Override
	protected void initView() {
		typeNames = loadTypeNames();
		typeGridView = (GridView) rootView.findViewById(R.id.gv_collect_type);
		// Only the inner channel test varies at run time, because the literal comparisons have
		// fixed results.
		if ("ketao".equals("nxjssc")) {
			typeGridView.setNumColumns(5);
		} else {
			if ("ketao".equals("ketao")) {
				if ("daqing".equals(UserSession.getChannelId())) {
					typeGridView.setNumColumns(4);
				} else {
					typeGridView.setNumColumns(5);
				}
			} else {
				typeGridView.setNumColumns(2);
			}
		}
		// The adapter is built from typeNames, and the click positions it reports index into those
		// names.
		typeAdapter = new CollectTypeAdapter(getActivity(), typeNames);
		typeGridView.setAdapter(typeAdapter);
		// Grid taps go to the fragment's onTypeClick with the tapped position.
		typeAdapter.setOnTypeClickListener(new CollectTypeAdapter.OnTypeClickListener() {
			@Override
			public void onTypeClick(int position) {
				CollectFragment.this.onTypeClick(position);
			}
		});
		headChangeView = (TextView) rootView.findViewById(R.id.tv_collect_head_change);
		headChangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ClickUtil.isFastClick()) {
					requestData();
				}
			}
		});
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.wrl_collect_refresh);
		refreshLayout.setOnRefreshListener(this);
		// A 100 px pull starts a refresh, and the spinner appears, scaled, between 100 and 200 px
		// from the top.
		refreshLayout.setDistanceToTriggerSync(100);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
		refreshLayout.setProgressViewOffset(true, 100, 200);
		guessListLayout = (LinearLayout) rootView.findViewById(R.id.ll_collect_guess_list);
		// Must run after guessListLayout is found, because initEmptyView adds the empty view to
		// it.
		initEmptyView();
	}

	/**
	 * 定义一个广播接收者
	 */
	public class DeleteBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter from inflateView lets only three actions through, so the action is always
			// one of the strings compared below.
			String action = intent.getAction();
			// "refresh.collect" only reloads counts. "collect_change" also fetches the next
			// recommended batch. "collect.type" (a channel change) reloads the type names without
			// changing the column count, and the counts of the new channel.
			if (action.equals("action.refresh.collect")) {
				loadLocalCollects();
			} else if (action.equals("action.refresh.collect_change")) {
				if ("ketao".equals("ketao")) {
					loadLocalCollects();
				}
				requestData();
			} else if (action.equals("action.refresh.collect.type")) {
				typeAdapter.setItems(loadTypeNames());
				loadLocalCollects();
			}
		}
	}

}
