/*
 * Lists matched city channels in a ListView, with each row showing a logo, a channel name and a
 * place. setItems copies the given list into the adapter's own list. getView inflates a row only
 * when no recycled view is offered, and keeps the row's child views in a holder stored as the
 * view's tag.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.fentavik.R;
import com.fentavik.protocol.data.mode.CityMatchInfo;

import java.util.ArrayList;

public class CityMatchAdapter extends BaseAdapter {
	private String TAG = CityMatchAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CityMatchInfo> items = new ArrayList<CityMatchInfo>();

	public CityMatchAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before copying, so a null argument empties the list. It does not notify the list
	 * view, so the caller must trigger the redraw.
	 */
	public void setItems(ArrayList<CityMatchInfo> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		CityMatchInfo item;

		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.app_list_item_layout,
					parent,false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_city_app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_city_app_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_city_app_address);
			convertView.setTag(holder);
		}
		else {
			// A recycled row reuses the holder saved by setTag instead of looking up its views
			// again.
			holder = (CityViewHolder) convertView.getTag();
		}

		item = (CityMatchInfo) getItem(position);
		if (item != null) {
			ImageLoader.getInstance().display(
					item.logo, holder.iconView);
			holder.nameView.setText(item.channelName);
			holder.addressView.setText(item.channelPlace);
		}

		return convertView;
	}

	private class CityViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private TextView addressView;
	}
}
