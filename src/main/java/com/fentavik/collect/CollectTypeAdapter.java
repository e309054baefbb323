/*
 * Backs a list of collection categories: each row shows an icon, the category name and a count,
 * and reports taps by position. The icon is found by position in the collect_type_icon_array
 * string array and resolved to a drawable by name. The count is looked up in a map keyed by the
 * category name. setItems and setCounts swap in new data and call notifyDataSetChanged, so visible
 * rows are rebuilt through getView.
 */
package com.fentavik.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

import java.util.HashMap;

public class CollectTypeAdapter extends BaseAdapter {
    /**
     * Holds a row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    private class TypeViewHolder {
        private LinearLayout layout;
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
    }

    /**
     * Keyed by the category name exactly as it appears in items; null until setCounts is called.
     */
    HashMap<String, Integer> counts;
    private Context context;
    private OnTypeClickListener onTypeClickListener;
    private LayoutInflater inflater;
    private String[] items;
    /**
     * Drawable names read once in the constructor. getView indexes this array by each item's
     * position, so it needs at least as many entries as items, including after setItems.
     */
    private String[] icons;

    private final int firstType = 0;
    private final int secondType = 1;

    public interface OnTypeClickListener {
        void onTypeClick(int pos);
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    public CollectTypeAdapter(Context context, String[] types) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = types;
        icons = context.getResources().getStringArray(R.array.collect_type_icon_array);
    }

    private int getIconResId(final String icon) {
        // Looks the name up as a drawable in this app's package; getIdentifier returns 0 when
        // nothing matches.
        return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }

    public void setCounts(HashMap<String, Integer> hashMap) {
        this.counts = hashMap;
        this.notifyDataSetChanged();
    }

    public void setItems(String[] types) {
        this.items = types;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder = null;
        if (convertView == null) {
            holder = new TypeViewHolder();
            convertView = inflater.inflate(R.layout.collect_type_item, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_collect_type);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_collect_type_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_collect_type_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_collect_type_count);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        final String item = (String) getItem(position);
        // A row with a null or empty name is returned without being filled and without a click
        // listener.
        if (!TextUtils.isEmpty(item)) {
            holder.iconView.setImageResource(getIconResId(icons[position]));
            holder.nameView.setText(item);
            // Text size shrinks with name length: 1–2 characters give 14sp, 3–4 give 12sp, and 5
            // or more give 10sp. For example, a 4-character name gets 12.
            if (item.length() <= 2) {
                holder.nameView.setTextSize(14);
            } else {
                if (item.length() > 4) {
                    holder.nameView.setTextSize(10);
                } else {
                    holder.nameView.setTextSize(12);
                }
            }
            // A map that is still null and a name missing from the map both display "0".
            if (counts != null && counts.get(item) != null) {
                holder.countView.setText(String.valueOf(counts.get(item)));
            } else {
                holder.countView.setText("0");
            }
            // The listener is set on every call so a recycled row reports its current position,
            // not the one it was first built for.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTypeClickListener != null) {
                        onTypeClickListener.onTypeClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
