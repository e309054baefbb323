/*
 * Maps an in-memory list of ChatMessage items to two kinds of ListView row chosen by
 * getItemViewType. COMMON_MESSAGE gets a row with avatar, name and content; every other type gets
 * a one-line notice row whose text is built as HTML and rendered with Html.fromHtml. getView
 * inflates a row for each type on first use, stores its child views in a holder set as the row's
 * tag, and reuses them when the row is recycled. The time field is carried but not shown here.
 * After changing the list, the owner must call notifyDataSetChanged.
 */
package com.fentavik.livemodule.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.fentavik.livemodule.R;

import java.util.ArrayList;

public class LivePlayChatAdapter extends BaseAdapter {

    private final int commonType = 0;
    private final int joinType = 1;
    private Context context;
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    private LayoutInflater inflater;

    public LivePlayChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    private String buildJoinText(String userName) {
        // The name is escaped before it is wrapped in the colour tag, so markup in a name shows as
        // text; a null or empty name yields "" and an empty notice row.
        return !TextUtils.isEmpty(userName) ? "欢迎<font color='#ff7e47'>" + TextUtils.htmlEncode(userName) + "</font>加入本直播间" : "";
    }

    private String buildZanText(ChatMessage message) {
        String userName = message.name;
        // Only the name is read from the message; it uses the same escaping and empty rule as
        // buildJoinText.
        return !TextUtils.isEmpty(userName) ? "<font color='#ff7e47'>" + TextUtils.htmlEncode(userName) + "</font>点了一个赞" : "";
    }

    public ChatMessage getMessage(int position) {
        return messages.get(position);
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
    }

    public void prependMessages(ArrayList<ChatMessage> messageList) {
        // Inserts the batch ahead of the current items in its own order; e.g. [a, b] before [c]
        // gives [a, b, c].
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
        // The id is the position, so it changes for every existing row after a prepend.
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getMessage(position);
        // Any type other than COMMON_MESSAGE, including a null type, selects the notice layout.
        return message.type == MessageType.COMMON_MESSAGE ? commonType : joinType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        JoinHolder joinHolder = null;
        // The casts in the else branch depend on a recycled row having been inflated for the same
        // view type, which is why getViewTypeCount reports both types.
        if (convertView == null) {
            switch (viewType) {
                case commonType:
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
                    break;
                case joinType:
                    joinHolder = new JoinHolder();
                    convertView = inflater
                            .inflate(R.layout.play_chat_join_item_layout, null, false);
                    joinHolder.joinText = (TextView) convertView
                            .findViewById(R.id.tv_chat_join_room);
                    convertView.setTag(joinHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case commonType:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case joinType:
                    joinHolder = (JoinHolder) convertView.getTag();
                    break;
            }
        }
        ChatMessage message = getMessage(position);
        if (message != null) {
            switch (viewType) {
                case commonType:
                    ImageLoader.getInstance().displayAvatar(message.avatarUrl, holder.avatar);
                    // A full-width colon is appended so the row reads "name：content"; a null name
                    // shows as "null：" through string concatenation.
                    holder.name.setText(message.name + "：");
                    holder.content.setText(message.content);
                    break;
                case joinType:
                    // A notice-type message that is neither JOIN_MESSAGE nor ZAN_MESSAGE gets "",
                    // which clears leftover text on a reused row.
                    String joinText = "";
                    if (message.type == MessageType.JOIN_MESSAGE) {
                        joinText = buildJoinText(message.name);
                    } else if (message.type == MessageType.ZAN_MESSAGE) {
                        joinText = buildZanText(message);
                    }
                    joinHolder.joinText.setText(Html.fromHtml(joinText));
                    break;
            }
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView content;
    }

    private class JoinHolder {
        TextView joinText;
    }

    public static class ChatMessage {
        public String name;
        public String avatarUrl;
        public String content;
        public String time;
        public MessageType type;
        public String extra;
    }

    public enum MessageType {
        COMMON_MESSAGE, JOIN_MESSAGE, ZAN_MESSAGE
    }
}
