/*
 * Shows a paged feed of pushed article groups in a RecyclerView. Its rows come from a private
 * entry list, not from the base adapter's data. Each page passed to onRefreshData goes through
 * buildEntries, which turns every group into a time header row followed by one content row.
 * getItemCount, getItemViewType and onBindViewHolder all read that list. A content row with more
 * than one article uses the dual layout, a lead cover plus one sub row per further article;
 * otherwise it uses the single layout. Tapping an article opens ArticleDetailActivity with its id.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.protocol.data.ChoicenessResponse;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精彩推送列表
 */
public class ChoicenessAdapter extends
		MyRefreshRecyclerBaseAdapter {
	/**
	 * View type codes stored in each entry. onCreateViewHolder and onBindViewHolder switch on the
	 * same values, so a new type must be handled in both.
	 */
	private final int TYPE_TITLE = 0;
	private final int TYPE_SINGLE = 1;
	private final int TYPE_DUAL = 2;
	/**
	 * Flattened rows for the whole feed. Rows are added in buildEntries and removed nowhere in
	 * this class, so the list keeps growing across pages.
	 */
	private ArrayList<ChoicenessEntry> entries = new ArrayList<ChoicenessEntry>();

	public ChoicenessAdapter(Context context) {
		super(context, context.getResources().getString(R.string.no_data_tip));
		// mContext and mInflater are inherited fields, and the view holders, the sub row inflation
		// and the click listener all read them.
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Walks the page backwards and inserts each pair at index 0, so the page keeps its own order
	 * and lands ahead of rows already present. For a page [A, B] on top of rows R, i = 1 gives
	 * [timeB, B, R...] and i = 0 then gives [timeA, A, timeB, B, R...].
	 */
	private void buildEntries(ArrayList<ChoicenessResponse.ChoicenessListInfo> result) {
		int size = result.size();
		for (int i = size - 1; i >= 0; i--) {
			ChoicenessResponse.ChoicenessListInfo choiceness = result.get(i);
			ChoicenessEntry valueEntry = new ChoicenessEntry();
			// A null or one-item article list gets the single layout, whose binding checks for
			// null and empty. The dual layout is chosen only when there are at least two articles.
			if (choiceness.articleData != null && choiceness.articleData.size() > 1) {
				valueEntry.viewType = TYPE_DUAL;
			} else {
				valueEntry.viewType = TYPE_SINGLE;
			}
			valueEntry.articles = choiceness.articleData;
			// The content row goes in first so that the header, inserted next at index 0, ends up
			// directly above it.
			entries.add(0, valueEntry);

			ChoicenessEntry timeEntry = new ChoicenessEntry();
			timeEntry.viewType = TYPE_TITLE;
			timeEntry.time = choiceness.createTime;
			entries.add(0, timeEntry);
		}
	}

	@Override
	public int getItemCount() {
		// Counts entries, two per group, rather than the groups the server returned.
		return entries.size();
	}

	@Override
	public int getItemViewType(int position) {
		return entries.get(position).viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int type = getItemViewType(position);
		ChoicenessEntry entry = entries.get(position);
		switch (type) {
		case TYPE_TITLE:
			TitleViewHolder holder = (TitleViewHolder) viewHolder;
			holder.timeView.setText(entry.time);
			break;
		case TYPE_SINGLE:
			SingleViewHolder singleHolder = (SingleViewHolder) viewHolder;
			ArrayList<ChoicenessResponse.ArticleInfo> single = entry.articles;
			if (single != null && single.size() > 0) {
				ChoicenessResponse.ArticleInfo item = single.get(0);
				singleHolder.titleView.setText(item.title);
				singleHolder.descView.setText(Html.fromHtml(item.summary));
                // An empty cover URL hides the image, so the row drops the tall image area sized
                // in SingleViewHolder.
                if (TextUtils.isEmpty(item.coverImg)) {
                    singleHolder.imageView.setVisibility(View.GONE);
                } else {
                    singleHolder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(item.coverImg, singleHolder.imageView);
                }
				// The whole row and the description both open the same article, so a tap on the
				// HTML summary text also navigates.
				singleHolder.itemLayout.setOnClickListener(new ArticleClickListener(
						item));
				singleHolder.descView.setOnClickListener(new ArticleClickListener(
						item));
			}
			break;
		case TYPE_DUAL:
			final DualViewHolder dualHolder = (DualViewHolder) viewHolder;
			ArrayList<ChoicenessResponse.ArticleInfo> dual = entry.articles;
			// No null check is needed here, because TYPE_DUAL is only set when articleData is
			// non-null and has more than one item.
			int size = dual.size();			
			// Holders are recycled, so sub rows from the previous binding are cleared first;
			// without this they would pile up under the cover.
			dualHolder.subContainer.removeAllViews();
			for (int i = 0; i < size; i++) {
				ChoicenessResponse.ArticleInfo item = dual.get(i);
				// The first article fills the large cover and title, and each later one gets its
				// own inflated sub row. For example, three articles give the cover plus two sub
				// rows.
				if (i == 0) {
					dualHolder.titleView.setText(item.title);
					ImageLoader.getInstance().display(item.coverImg,
							dualHolder.coverView);
					dualHolder.coverView.setOnClickListener(new ArticleClickListener(
							item));
				} else {
					View subView = mInflater.inflate(
							R.layout.choiceness_item_dul_sub_layout,
							dualHolder.subContainer, false);
					TextView subTitleView = (TextView) subView
							.findViewById(R.id.tv_choiceness_item_dul_sub_title);
					ImageView subImageView = (ImageView) subView
							.findViewById(R.id.iv_choiceness_item_dul_sub_img);
					subTitleView.setText(item.title);
					ImageLoader.getInstance().display(item.coverImg,
							subImageView);
					subView.setOnClickListener(new ArticleClickListener(item));
					dualHolder.subContainer.addView(subView);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// An unknown view type falls through and returns null.
		RecyclerView.ViewHolder viewHolder = null;
		View view;
		switch (viewType) {
		case TYPE_TITLE:
			view = mInflater.inflate(R.layout.time_title_layout, parent, false);
			viewHolder = new TitleViewHolder(view);
			break;
		case TYPE_SINGLE:
			view = mInflater.inflate(R.layout.choiceness_item_single_layout,
                    parent, false);
			viewHolder = new SingleViewHolder(view);
			break;
		case TYPE_DUAL:
			view = mInflater.inflate(R.layout.choiceness_item_dul_layout,
                    parent, false);
			viewHolder = new DualViewHolder(view);
			break;
		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return ChoicenessResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiUrls.getInstance().choicenessUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(
			BaseResponse response, int loadType) {
		// Builds entries as a side effect and also returns the raw group list. A null response or
		// missing data returns null and leaves entries unchanged.
		ChoicenessResponse allResponse = (ChoicenessResponse) response;
		ArrayList<? extends BaseData> returnData = null;
		if (allResponse != null && allResponse.data != null) {
			buildEntries(allResponse.data);
			returnData = allResponse.data;
		}
		return returnData;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> params, int loadType) {
		// Every request asks for ten groups per page.
		params.put("pageSize", "10");
	}

	private class TitleViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;

		public TitleViewHolder(View view) {
			super(view);
			timeView = (TextView) view.findViewById(R.id.tv_common_time);
		}

	}

	private class SingleViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView descView;
		TextView detailView;
		ImageView imageView;
		LinearLayout itemLayout;

		public SingleViewHolder(View view) {
			super(view);
			titleView = (TextView) view
					.findViewById(R.id.tv_choiceness_item_single_title);
			descView = (TextView) view
					.findViewById(R.id.tv_choiceness_item_single_desc);
			detailView = (TextView) view
					.findViewById(R.id.tv_choiceness_item_single_detail);
			imageView = (ImageView) view
					.findViewById(R.id.iv_choiceness_item_single_img);
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);

			 ViewGroup.LayoutParams params = imageView.getLayoutParams();
			 // The image is two thirds as tall as the screen is wide; on a 1080 pixel wide screen
			 // that is 720 pixels.
			 params.height = DisplayUtils.getScreenWidth(mContext)*2/3;
			 imageView.setLayoutParams(params);
		}
	}

	private class DualViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		ImageView coverView;
		LinearLayout subContainer;

		public DualViewHolder(View view) {
			super(view);
			titleView = (TextView) view
					.findViewById(R.id.tv_choiceness_item_dul_title);
			coverView = (ImageView) view
					.findViewById(R.id.iv_choiceness_item_dul_img);
			subContainer = (LinearLayout) view
					.findViewById(R.id.ll_choiceness_item_dul_sub);

			 ViewGroup.LayoutParams params = coverView.getLayoutParams();
			 params.height = DisplayUtils.getScreenWidth(mContext)*2/3;
			 coverView.setLayoutParams(params);
		}
	}

	/**
	 * One flattened row. Header rows use only time, and content rows use only articles.
	 */
	private class ChoicenessEntry {
		int viewType;
		String time;
		ArrayList<ChoicenessResponse.ArticleInfo> articles;
	}

	private class ArticleClickListener implements View.OnClickListener {
		ChoicenessResponse.ArticleInfo article;

		public ArticleClickListener(ChoicenessResponse.ArticleInfo article) {
			this.article = article;
		}

		@Override
		public void onClick(View v) {
			Intent detailIntent = new Intent(mContext,
					ArticleDetailActivity.class);
			// The id is sent as a String extra, built by concatenating it onto an empty string.
			detailIntent.putExtra("com.fentavik.articleid", ""
					+ article.id);
			mContext.startActivity(detailIntent);
		}
	}
}
