package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 科技成果行（res_achievement_item_layout）。各适配器用不同的字段名读同一组控件。
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public TextView titleView, titleText;
    public TextView patentTypeView, typeView, patentTypeText;
    public TextView maturityView, maturityText;
    public TextView provinceView, provinceText;
    public TextView cityView, cityText;

    public AchievementViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.touch_helper_item);
        titleView = titleText = (TextView) view.findViewById(R.id.tv_achievements_title);
        patentTypeView = typeView = patentTypeText = (TextView) view.findViewById(R.id.tv_achievements_type);
        maturityView = maturityText = (TextView) view.findViewById(R.id.tv_achievements_maturity);
        provinceView = provinceText = (TextView) view.findViewById(R.id.tv_province);
        cityView = cityText = (TextView) view.findViewById(R.id.tv_city);
    }
}
