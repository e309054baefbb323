/*
 * Keeps an ordered list of ChatMessage items and turns each into a ListView row. getItemViewType
 * sends COMMON_MESSAGE to the chat row layout and every other type to the one-line notice layout.
 * getView inflates a row for that type or reuses a recycled one, keeps its child views in a holder
 * set as the view's tag, and then binds the message. Chat rows show avatar, name, a time built
 * from a numeric time string, and content. addMessage and prependMessages only change the list, so
 * the owner must call notifyDataSetChanged to redraw.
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
import com.fentavik.livemodule.util.TimeUtils;

import java.util.ArrayList;

/**
 * Same two-row scheme as ChatAdapter, with its own layouts. The join notice is plain text, the
 * like notice colours the name; both are set through fromHtml with the name HTML-escaped.
 */
public class LiveChatAdapter extends BaseAdapter {

    /**
     * These codes must lie in 0 to getViewTypeCount()-1, which is 0 and 1 here because the count
     * is 2.
     */
    private final int commonType = 0;
    private final int joinType = 1;
    private Context context;
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    private LayoutInflater inflater;

    public LiveChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Plain text with no markup; the name is HTML-escaped. A null or empty name gives an empty
     * string.
     */
    private String buildJoinText(String userName) {
        String inInfo = "";
        if (!TextUtils.isEmpty(userName)) {
            // Because this string has no tags, fromHtml in getView only reverses the escaping: a
            // name "a&b" becomes "a&amp;b" here and shows as "a&b".
            inInfo = "欢迎" + TextUtils.htmlEncode(userName) + "加入本直播间";
        }
        return inInfo;
    }

    /**
     * Returns HTML with the name HTML-escaped. A null or empty name gives an empty string.
     */
    private String buildZanText(ChatMessage message) {
        String zanText = "";

        String userName = message.name;
        if (!TextUtils.isEmpty(userName)) {
            // The colour tag wraps only the escaped name, so the rest of the sentence keeps the
            // TextView's own colour.
            zanText = "<font color='#ff7e47'>" + TextUtils.htmlEncode(userName) + "</font>点了一个赞";
        }

        return zanText;
    }

    public ChatMessage getMessage(int position) {
        return messages.get(position);
    }

    public void addMessage(ChatMessage message) {
        this.messages.add(message);
    }

    public void prependMessages(ArrayList<ChatMessage> messageList) {
        // The batch goes in before the current first item and keeps its own order, so every
        // existing position grows by the batch size.
        this.messages.addAll(0, messageList);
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
        // The id is the position, so the same message gets a new id after prependMessages.
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getMessage(position);
        // A null type is not COMMON_MESSAGE, so it also gets the notice layout and ends up with
        // empty text in getView.
        return message.type == MessageType.COMMON_MESSAGE ? commonType : joinType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        JoinHolder joinHolder = null;
        // The holder's class depends on which layout was inflated, so the casts in the else branch
        // rely on ListView recycling a row only into a position of the same view type.
        if (convertView == null) {
            switch (viewType) {
                case commonType:
                    holder = new ViewHolder();
                    convertView = inflater
                            .inflate(R.layout.live_chat_item_layout, null, false);
                    holder.name = (TextView) convertView
                            .findViewById(R.id.tv_live_chat_item_showname);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.tv_live_chat_item_time);
                    holder.content = (TextView) convertView
                            .findViewById(R.id.tv_live_chat_item_content);
                    holder.avatar = ((CircleImageView) convertView
                            .findViewById(R.id.iv_live_chat_item_facephoto));
                    convertView.setTag(holder);
                    break;
                case joinType:
                    joinHolder = new JoinHolder();
                    convertView = inflater
                            .inflate(R.layout.live_chat_join_item_layout, null, false);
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
                    holder.name.setText(message.name);

                    if (!TextUtils.isEmpty(message.time)) {
                        // A time that is not a decimal long makes Long.parseLong throw
                        // NumberFormatException during binding. Setting "" in the else branch
                        // keeps a recycled row from showing an earlier message's time.
                        Long timeL = Long.parseLong(message.time);
                        holder.time.setText(TimeUtils.formatTimeAgo(timeL));
                    } else {
                        holder.time.setText("");
                    }

                    holder.content.setText(message.content);
                    break;
                case joinType:
                    // Any other type falls through with "", which also clears the text of a
                    // recycled notice row.
                    String joinText = "";
                    if (message.type == MessageType.JOIN_MESSAGE) {
                        joinText = buildJoinText(message.name);
                    } else if (message.type == MessageType.ZAN_MESSAGE) {
                        joinText = buildZanText(message);
                    }
                    // fromHtml turns the font tag into a colored span.
                    joinHolder.joinText.setText(Html.fromHtml(joinText));
                    break;
            }
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView time;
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
