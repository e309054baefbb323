package com.fentavik.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.base.BaseViewHolder;

/**
 * 专家行（experts_list_item，收藏列表里是带删除按钮的 experts_list_with_delete_item）。
 * 各适配器用不同的字段名读同一组控件。
 */
public class ExpertViewHolder extends BaseViewHolder {
    public View itemLayout, expertLayout;
    public ImageView avatarView, photoView, avatarImage, avatar;
    public TextView nameView, nameText, name;
    public TextView subjectView, subjectText, field;
    public TextView regionView, locationView, areaText, location;
    /**
     * 研究领域的标签，只在收藏列表的行里
     */
    public TextView fieldLabel;

    public ExpertViewHolder(View view) {
        super(view);
        itemLayout = expertLayout = contentView;
        avatarView = photoView = avatarImage = avatar = (ImageView) view.findViewById(R.id.cv_experts_list_photo);
        nameView = nameText = name = (TextView) view.findViewById(R.id.tv_experts_list_name);
        subjectView = subjectText = field = (TextView) view.findViewById(R.id.tv_experts_list_works);
        regionView = locationView = areaText = location = (TextView) view.findViewById(R.id.tv_experts_list_adress);
        fieldLabel = (TextView) view.findViewById(R.id.tv_experts_list_works_label);
    }
}
