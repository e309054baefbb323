/*
 * Backs a ListView with a list of ItemInfo entries shown in a single row layout of avatar, name
 * and content, and reuses rows through a holder set as each view's tag. Entries are appended one
 * at a time or prepended in bulk, and getFirstId reports the id of the current top entry. Changing
 * the list does not redraw it; the owner must call notifyDataSetChanged.
 */
package com.fentavik.livemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.keyi.bean.ItemInfo;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

    private final int commonType = 0;
    private final int joinType = 1;
    private Context context;
    private ArrayList<ItemInfo> messages = new ArrayList<ItemInfo>();
    private LayoutInflater inflater;

    public ChatListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the itemId of the entry at index 0, which after prependMessages is the first entry
     * of the newest batch; an empty list gives 0.
     */
    public long getFirstId() {
        if (getCount() > 0) {
            ItemInfo item = messages.get(0);
            return item.itemId;
        } else {
            return 0;
        }
    }

    public ItemInfo getMessage(int position) {
        return messages.get(position);
    }

    public void addMessage(ItemInfo message) {
        messages.add(message);
    }

    public void prependMessages(ArrayList<ItemInfo> messageList) {
        messages.addAll(0, messageList);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getMessage(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the position, not ItemInfo.itemId, so it shifts when entries are prepended.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.keyi_chat_item_layout, null, false);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.avatar = ((CircleImageView) convertView
                    .findViewById(R.id.iv_face_photo));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemInfo message = getMessage(position);
        if (message != null) {
            ImageLoader.getInstance().displayAvatar(message.imageUrl, holder.avatar);
            // The name view shows the entry's content followed by a full-width colon, and the
            // content view shows its title. For example, content "A" and title "hi" display as
            // "A：" and "hi".
            holder.name.setText(message.content + "：");
            holder.content.setText(message.title);
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView content;
    }
}
