/*
 * Backs a list of chat entries with a single item layout that shows a relative time, a line of
 * text and up to nine images in three rows of three. Messages live in one in-memory list:
 * addMessages puts a batch at the front, addMessage appends one, and removeMessage drops every
 * entry whose time matches. getView reuses rows through a holder stored as the row's tag, formats
 * the time through TimeUtils and hands each image URL to the shared ImageLoader. None of the
 * mutators notify the list view, so callers must call notifyDataSetChanged after changing the
 * data.
 */
package com.fentavik.livemodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.livemodule.R;
import com.fentavik.livemodule.util.TimeUtils;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
    /**
     * Order here is display order; index 0 is the top row.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Caches the views found in one row so a recycled row skips the findViewById lookups; it is
     * stored as that row's tag.
     */
    private class ViewHolder {
        TextView timeView;
        TextView contentView;
        LinearLayout imageRow1;
        LinearLayout imageRow2;
        LinearLayout imageRow3;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ImageView image6;
        ImageView image7;
        ImageView image8;
        ImageView image9;
    }

    /**
     * Plain data for one row: time holds epoch milliseconds as a digit string, and imageUrls is a
     * comma-separated list of which only the first nine are shown; userName and facePhoto are
     * carried but getView does not read them.
     */
    public static class ChatMessage{
        public String time;
        public String imageUrls;
        public String userName;
        public String facePhoto;
        public String content;
    }

    public ImageTextAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public ChatMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Inserts the whole batch at index 0, keeping its internal order, so the batch ends up above
     * every row already in the list.
     */
    public void addMessages(ArrayList<ChatMessage> messageItems) {
        messages.addAll(0, messageItems);
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
    }

    /**
     * 去掉 time 相同的消息
     */
    public void removeMessage(String time) {
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited; every match is removed, not just the first.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(messages.get(i).time, time)) {
                messages.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever entries are added at the front or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and every
        // child is looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_room_item_layout, null, false);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_live_room_item_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_live_room_item_content);
            holder.imageRow1 = (LinearLayout) convertView.findViewById(R.id.ll_live_room_item_img1);
            holder.imageRow2 = (LinearLayout) convertView.findViewById(R.id.ll_live_room_item_img2);
            holder.imageRow3 = (LinearLayout) convertView.findViewById(R.id.ll_live_room_item_img3);
            holder.image1 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img1);
            holder.image2 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img2);
            holder.image3 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img3);
            holder.image4 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img4);
            holder.image5 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img5);
            holder.image6 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img6);
            holder.image7 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img7);
            holder.image8 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img8);
            holder.image9 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img9);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessage message = getMessage(position);
        if (message != null) {
            // An empty or null time shows blank text; otherwise the string must parse as a long in
            // milliseconds, or parseLong throws.
            if(!TextUtils.isEmpty(message.time)) {
                Long timestamp = Long.parseLong(message.time);
                holder.timeView.setText(TimeUtils.formatTimeAgo(timestamp));
            } else {
                holder.timeView.setText("");
            }
            holder.contentView.setText(message.content);
            if (!TextUtils.isEmpty(message.imageUrls)) {
                List<String> imgUrls = new ArrayList<String>();
                // Splits on commas and keeps at most nine entries; eleven URLs, for example, yield
                // the first nine.
                String[] strings = message.imageUrls.split(",");
                if (strings != null) {
                    int len = strings.length;
                    if (len > 9) {
                        len = 9;
                    }
                    for (int i = 0; i < len; i++) {
                        String url = strings[i];
                        imgUrls.add(url);
                    }
                }
                //根据图片的张数来显示不同的图片展示行
                holder.imageRow1.setVisibility(View.GONE);
                // All rows start hidden and all nine slots are cleared because a recycled row
                // still holds the previous message's layout and images.
                holder.imageRow2.setVisibility(View.GONE);
                holder.imageRow3.setVisibility(View.GONE);
                //清空图片，最多包含9张图片
                holder.image1.setImageResource(0);
                holder.image2.setImageResource(0);
                holder.image3.setImageResource(0);
                holder.image4.setImageResource(0);
                holder.image5.setImageResource(0);
                holder.image6.setImageResource(0);
                holder.image7.setImageResource(0);
                holder.image8.setImageResource(0);
                holder.image9.setImageResource(0);
                // Each index fills its own ImageView, and the row visibility is rewritten on every
                // pass, so the last index decides the final state: 1 to 3 images show row 1, 4 to
                // 6 show rows 1 and 2, 7 to 9 show all three. Five URLs end at i = 4, leaving rows
                // 1 and 2 visible and image6 blank.
                for(int i = 0;i < imgUrls.size();i ++) {
                    if(i == 0) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image1);
                    } else if(i == 1) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image2);
                    } else if(i == 2) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image3);
                    } else if(i == 3) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image4);
                    } else if(i == 4) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image5);
                    } else if(i == 5) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image6);
                    } else if(i == 6) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image7);
                    } else if(i == 7) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image8);
                    } else if(i == 8) {
                        ImageLoader.getInstance().display(imgUrls.get(i), holder.image9);
                    }
                    if (i < 3) {
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.GONE);
                        holder.imageRow3.setVisibility(View.GONE);
                    } else if(i >= 3 && i < 6) {
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.VISIBLE);
                        holder.imageRow3.setVisibility(View.GONE);
                    } else if(i >= 6 && i < 9) {
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.VISIBLE);
                        holder.imageRow3.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // 没有图片时隐藏图片行
                holder.imageRow1.setVisibility(View.GONE);
                holder.imageRow2.setVisibility(View.GONE);
                holder.imageRow3.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
