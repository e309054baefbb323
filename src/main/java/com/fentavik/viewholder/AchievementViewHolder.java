/*
 * Looks up the views of one achievement row once, so binding code reads these fields instead of
 * calling findViewById again.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 科技成果行（res_achievement_item_layout）
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public TextView titleView;
    public TextView patentTypeView;
    public TextView maturityView;
    public TextView provinceView;
    public TextView cityView;

    public AchievementViewHolder(View view) {
        super(view);
        // itemLayout is the touch_helper_item child, not necessarily the row root. A listener set
        // on it covers only that view, and a layout without that id leaves the field null.
        itemLayout = view.findViewById(R.id.touch_helper_item);
        titleView = (TextView) view.findViewById(R.id.tv_achievements_title);
        patentTypeView = (TextView) view.findViewById(R.id.tv_achievements_type);
        maturityView = (TextView) view.findViewById(R.id.tv_achievements_maturity);
        provinceView = (TextView) view.findViewById(R.id.tv_province);
        cityView = (TextView) view.findViewById(R.id.tv_city);
    }
}
