/*
 * Lists expert items, each row with a delete control, and gives the collect query its column names
 * and matching values. Items are read as ResExpertInfo and bound into the shared ExpertViewHolder:
 * avatar, location, name, a research-field label and the subject. The context is cast to
 * CollectDeleteCallbackInterface in the constructor and gets the row position when delete is
 * tapped. A tap on the item opens a detail screen chosen by expertType.
 */
package com.fentavik.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectExpertAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private Context context;

    private CollectDeleteCallbackInterface callback;

    public CollectExpertAdapter(Context context) {
        super(context,context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface, or this cast throws when the
        // adapter is built.
        callback = (CollectDeleteCallbackInterface) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.experts_list_with_delete_item, parent, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ResExpertInfo info = (ResExpertInfo) mDataList.get(position);
        if(info!=null){
            ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
            ImageLoader.getInstance().displayAvatar(info.facePhoto, expertViewHolder.photoView);

            // Location is hidden only when both province and city are empty. Otherwise the two are
            // joined with a space, or the one present shows by itself.
            if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
                expertViewHolder.locationView.setVisibility(View.GONE);
            } else {
                expertViewHolder.locationView.setVisibility(View.VISIBLE);
                expertViewHolder.locationView.setText(info.getArea());
            }
            expertViewHolder.nameView.setText(info.showName);
            // The label's text and colors, and the subject's color, are set on every bind, so this
            // list shows them whatever the holder's layout sets by default.
            expertViewHolder.fieldLabel.setText(context.getResources().getString(R.string.research_field));
            expertViewHolder.fieldLabel.setTextColor(context.getResources().getColor(R.color.content_text_color));
            expertViewHolder.subjectView.setTextColor(context.getResources().getColor(R.color.domain_word_color));
            expertViewHolder.subjectView.setText(info.subject);

            expertViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpertDetail(info);
                }
            });
            // The delete callback gets the position captured when the row was bound.
            expertViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.deleteCallback(position);
                    }
                }
            });
        }

    }

    /**
     * The extras are the same for both targets. Only the target class depends on expertType.
     */
    private void openExpertDetail(ResExpertInfo info) {
        Intent intent=new Intent();
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        // expertType 1 opens ExpertDetailActivity. Any other value looks up
        // AskExpertDetailActivity by name at run time, and if that class is not found the stack
        // trace is printed and no target class is set.
        if (info.expertType == 1) {
            intent.setClass(context,ExpertDetailActivity.class);
        } else {
            try {
                Class<?> claszz=Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(context,claszz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return ResExpertInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // 此处主要用在采集模块，查询条件的拼写
        if ("contoso".equals("contoso")) {
            // Column names pair by index with getSelectionArgs, so both arrays must keep the same
            // order and length.
            return new String[]{"channelId", "type", "userId"};
        } else {
            return new String[]{"type", "userId"};
        }
    }

    /**
     * 数据库查询数据时拼装参数
     */
    @Override
    public String[] getSelectionArgs() {
        // The two literals are equal, so the three values are always returned: the channel id,
        // type "1" and the user id.
        if ("contoso".equals("contoso")) {
            return new String[]{UserSession.getChannelId(), "1", UserSession.getUserId()};
        } else {
            return new String[]{"1", UserSession.getUserId()};
        }
    }
}
