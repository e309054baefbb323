/*
 * Full-screen, transparent PopupWindow holding a single list of strings. The layout root's click
 * listener dismisses the popup, so taps around the list close it, while row clicks go only to the
 * listener the caller installs and do not dismiss by themselves. The highlighted row is
 * ItemAdapter.selectedPosition, drawn through each row's activated state; AddressPopup reuses the
 * same adapter for its three columns.
 */
package com.fentavik.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 下拉选择菜单: 一列文字, 当前选中的一项高亮; 点菜单外的暗色区域关闭
 */
public class SelectionPopup extends PopupWindow {

    private final ListView listView;
    private final ItemAdapter adapter;

    public SelectionPopup(Context context, String[] items) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.popup_selection, null, false);
        listView = (ListView) content.findViewById(R.id.lv_popup_selection);
        adapter = new ItemAdapter(context, items);
        listView.setAdapter(adapter);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 高亮这一项, -1 表示没有选中
     */
    public void setSelectedPosition(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        // Negative positions only clear the highlight; the list keeps its scroll position.
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    static class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private String[] items;
        /**
         * -1 means no row highlighted; callers write it directly and then call
         * notifyDataSetChanged.
         */
        int selectedPosition = -1;

        ItemAdapter(Context context, String[] items) {
            inflater = LayoutInflater.from(context);
            // null becomes an empty array so getCount returns 0.
            this.items = items == null ? new String[0] : items;
        }

        /**
         * selectedPosition is left as is; callers set it after swapping items.
         */
        void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and the item layout's root must be a TextView for the cast
            // to hold.
            TextView itemView = (TextView) (convertView != null ? convertView
                    : inflater.inflate(R.layout.popup_selection_item, parent, false));
            itemView.setText(items[position]);
            // Set on every bind because a recycled row keeps the activated state of the item it
            // showed before.
            itemView.setActivated(position == selectedPosition);
            return itemView;
        }
    }
}
