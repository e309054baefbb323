/*
 * Holder for one video-dock row that looks up its views once, in the constructor. Each text and
 * image view is stored in two public fields, one tv/iv-style and one nameView-style, so adapters
 * can use either set of names for the same widget.
 */
package com.velmetia.multivideo.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.multivideo.R;

/**
 * 视频对接条目(multiview_item_layout)的控件; 两套字段名指向同一批控件
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName, tvTitle, tvBeginTime, tvType;
    public ImageView ivAvatar, ivCover, ivState;
    /** 编辑按钮(报名中的我的对接) */
    public View actionView;
    public View layoutItem;

    public TextView nameView, titleView, timeView, typeView;
    public ImageView faceView, coverView, stateView;

    public VideoViewHolder(Context context, View view) {
        super(view);
        nameView = tvName = (TextView) view.findViewById(R.id.tv_name);
        titleView = tvTitle = (TextView) view.findViewById(R.id.tv_title);
        timeView = tvBeginTime = (TextView) view.findViewById(R.id.tv_time);
        typeView = tvType = (TextView) view.findViewById(R.id.tv_type);
        faceView = ivAvatar = (ImageView) view.findViewById(R.id.cv_face_photo);
        coverView = ivCover = (ImageView) view.findViewById(R.id.iv_multi_video_img);
        stateView = ivState = (ImageView) view.findViewById(R.id.iv_multi_video_status);
        // The edit control is looked up on its own and has no second alias.
        actionView = view.findViewById(R.id.tv_edit);
        // layoutItem is the row's root view itself, not a child found by id.
        layoutItem = view;
    }
}
