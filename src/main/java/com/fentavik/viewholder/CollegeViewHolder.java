/*
 * Holds the views of one college row, looked up once when the holder is created so that binding
 * only sets text and images.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 高校院所行（res_college_item_layout）
 */
public class CollegeViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public ImageView photoView;
    public TextView nameView;
    public TextView subjectView;
    public TextView tecNumView;
    public TextView expertNumView;
    public TextView labNumView;
    public TextView provinceView;
    public TextView cityView;

    public CollegeViewHolder(View view) {
        super(view);
        // Each cast assumes the layout declares that id as that widget type. A missing id leaves
        // the field null, and a different widget type throws ClassCastException here.
        itemLayout = view.findViewById(R.id.touch_helper_item);
        photoView = (ImageView) view.findViewById(R.id.iv_college_icon);
        nameView = (TextView) view.findViewById(R.id.tv_college_name);
        subjectView = (TextView) view.findViewById(R.id.tv_research_field);
        tecNumView = (TextView) view.findViewById(R.id.tv_achievement_num);
        expertNumView = (TextView) view.findViewById(R.id.tv_expert_num);
        labNumView = (TextView) view.findViewById(R.id.tv_test_num);
        // The province and city ids match the ones in the achievement row.
        provinceView = (TextView) view.findViewById(R.id.tv_province);
        cityView = (TextView) view.findViewById(R.id.tv_city);
    }
}
