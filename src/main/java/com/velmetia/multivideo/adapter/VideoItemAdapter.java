/*
 * Feeds an AdapterView with MultiVideoInfo rows. Each row shows the host's name and avatar, the
 * dock title, start time, type label, cover image and a state icon. A tap goes to the
 * OnItemActionListener with the dock id and position. setItems replaces the list and removeItem
 * shortens it, and both call notifyDataSetChanged so the view redraws.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.holder.VideoViewHolder;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;

import java.util.ArrayList;

/**
 * 视频列表适配器
 */
public class VideoItemAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before setItems. setItems keeps the caller's list itself
     * rather than a copy.
     */
    private ArrayList<MultiVideoInfo> items = new ArrayList<>();
    protected LayoutInflater inflater;
    private Context context;
    private OnItemActionListener listener;

    public VideoItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void removeItem(int pos) {
        if (items != null) {
            // pos must be a valid index. remove(int) removes by position and shifts the later rows
            // up by one.
            items.remove(pos);
        }
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MultiVideoInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so a row's id changes after an earlier row is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VideoViewHolder holder;
        // Standard view recycling: a new row inflates the layout and stores its VideoViewHolder in
        // the tag, and a recycled row reads it back.
        if (view == null) {
            view = inflater.inflate(R.layout.multiview_item_layout, null, false);
            holder = new VideoViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        final MultiVideoInfo info = items.get(position);

        if (info != null) {
            //提供用户姓名
            holder.nameView.setText(info.showName);
            //提供用户图像
            com.ky.syntask.image.ImageLoader.getInstance().displayAvatar(info.facePhoto, holder.faceView);
            //提供标题
            holder.titleView.setText(info.dockTitle);
            //提供开始时间
            holder.timeView.setText(info.dockBeginTime);
            //提供标签信息
            holder.typeView.setText(info.dockTypeDesc);
            com.ky.syntask.image.ImageLoader.getInstance().display(info.dockImg, holder.coverView);

            // States 1, 2 and 3 select ic_video_appling, ic_video_ing and ic_video_complete. Any
            // other value sets no icon, so the view keeps what it showed before.
            if (info.dockState == 1) {
                holder.stateView.setImageResource(R.drawable.ic_video_appling);
            } else if (info.dockState == 2) {
                holder.stateView.setImageResource(R.drawable.ic_video_ing);
            } else if (info.dockState == 3) {
                holder.stateView.setImageResource(R.drawable.ic_video_complete);
            }

            // Copied into a final local so the click handler reports this row's dock id. With no
            // listener set, a tap does nothing.
            final int dockId = info.dockId;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction(dockId, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Receives the dock id and list position of a tapped row.
     */
    public interface OnItemActionListener {
        public void onAction(int dockId, int position);
    }
}
