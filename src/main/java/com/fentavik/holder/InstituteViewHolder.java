/*
 * Holds the views of one institute row, each looked up once in the constructor, so an adapter can
 * bind data without repeated findViewById calls.
 */
package com.fentavik.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 研究机构（实验室）行（mechanism_list_item）
 */
public class InstituteViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public ImageView logoImage;
    public TextView nameText;
    public TextView scaleText;
    public TextView levelText;
    public TextView subjectText;

    public InstituteViewHolder(View view) {
        super(view);
        // A lookup gives null if the layout lacks that id, and a cast throws ClassCastException if
        // the id names a view of another type.
        itemLayout = view.findViewById(R.id.ll_item);
        logoImage = (ImageView) view.findViewById(R.id.iv_mechanism_logo);
        nameText = (TextView) view.findViewById(R.id.tv_mechanism_name);
        scaleText = (TextView) view.findViewById(R.id.tv_mechanism_scale);
        levelText = (TextView) view.findViewById(R.id.tv_mechanism_level);
        subjectText = (TextView) view.findViewById(R.id.tv_mechanism_subject);
    }
}
