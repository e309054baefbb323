/*
 * Shows a titled list of strings in a styled dialog and reports the row that is tapped. The
 * setters store the title and items, and initView binds them through a SingleTextAdapter during
 * onCreate, so both must be set before the first show. A row tap passes the position and the
 * adapter's item to the ItemSelectListener, if there is one, then closes the dialog.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.SingleTextAdapter;

public class SelectDialog extends StyledDialog implements AdapterView.OnItemClickListener{
    private TextView titleText;
    private ListView listView;
    private SingleTextAdapter adapter;
    private String title = "";
    private Context context;
    private ItemSelectListener itemListener;
    private String[] items;
    public SelectDialog(Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
    }
    private void initView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.multi_video_select_layout, null, false);
        this.setContentView(rootView);
        titleText = (TextView)rootView.findViewById(R.id.tv_select_title);
        listView = (ListView)rootView.findViewById(R.id.lv_select_list);
        titleText.setText(title);
        adapter = new SingleTextAdapter(context);
        // Items are handed to the adapter once here; later setItems calls do not refresh the list.
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemSelectListener{
        void onItemSelected(int position, String name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter returns a String for each row.
        String item = (String)adapter.getItem(position);
        if (itemListener != null){
            itemListener.onItemSelected(position, item);
        }
        // Dismissal happens whether or not a listener is registered.
        this.dismiss();
    }
}
