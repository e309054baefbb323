/*
 * Caches the image, name and price views of one patent row, found once when the holder is created.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 专利交易行（patent_transaction_item_layout）
 */
public class PatentTransactionViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public ImageView picView;
    public TextView nameView;
    public TextView priceView;

    public PatentTransactionViewHolder(View view) {
        super(view);
        // itemLayout is the ll_item child; a layout without that id leaves it null.
        itemLayout = view.findViewById(R.id.ll_item);
        picView = (ImageView) view.findViewById(R.id.iv_patent_img);
        nameView = (TextView) view.findViewById(R.id.tv_patent_name);
        priceView = (TextView) view.findViewById(R.id.tv_patent_price);
    }
}
