/*
 * Shows an array of strings in an AdapterView, one TextView row per string, and reuses rows
 * through a view holder stored as the row's tag. setItems only stores the array reference, and the
 * count is 0 while the array is null. getView draws each string as it is, and a null or empty
 * entry gives a blank row.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.multivideo.R;

public class SingleTextAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] items;

    public SingleTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }





    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so getItem is never asked for a row before setItems.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the array entry itself, so a position outside the array throws.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the array changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row gets its holder stored in the tag; a recycled row reads the holder back
        // instead of calling findViewById again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.inc_single_textview, null, false);
            viewHolder.textView=(TextView)view.findViewById(R.id.tv_select_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String code = (String) getItem(position);
        // Null or empty strings give an empty row.
        if (!TextUtils.isEmpty(code)) {
            viewHolder.textView.setText(code);
        } else {
            viewHolder.textView.setText("");
        }
        return view;
    }

    private class ViewHolder {
        public TextView textView;
    }
}
