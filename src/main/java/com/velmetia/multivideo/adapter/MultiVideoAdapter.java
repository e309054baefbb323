/*
 * Pages a list of video items from the server into a recycler list and opens a detail screen when
 * a row is tapped. It fills in the base class's request hooks: the list URL, the response class,
 * the page parameter name, a page size of 10 and the list type. parseData returns the response's
 * data list, and onBindViewHolder draws each item into a VideoViewHolder. An item set through
 * setPendingInfo is copied onto the row with the same dockId at that row's next bind, so an edited
 * item can refresh in place. For type 1, items in state 1 show an action view that reports the row
 * position to the listener.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.holder.VideoViewHolder;
import com.velmetia.multivideo.task.data.MyMultiVideoRsponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiVideoAdapter extends PagedRecyclerAdapter{

    /**
     * Receives onSelect from the action view, which only type-1 lists wire up; a null listener
     * makes those clicks do nothing.
     */
    private OnItemActionListener listener;

    public interface OnItemActionListener{
        void delete(int position);
        void onSelect(int position);
    }
    private Fragment fragment;
    /**
     * Sent as the "type" request parameter; the value 1 also turns on the action view in
     * onBindViewHolder.
     */
    private int type=1;

    public MultiVideoAdapter(Context context,int type,String emptyTip,Fragment fragment){
        super(context,emptyTip);
        this.type=type;
        this.fragment=fragment;
    }


    /**
     * `position` is not used; the detail screen receives only the id, under "com.fentavik.int".
     * With no network a toast is shown and nothing opens.
     */
    private void openDetail(int id,int position) {
        if(!NetworkUtil.isNetworkAvailable(context)){
            ToastUtil.showToast(context, R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.int", id);
        context.startActivity(intent);
    }

    /**
     * Casts the stored item, so it throws if the item at that position is not a MultiVideoInfo or
     * the position is out of range.
     */
    public MultiVideoInfo getItem(int position){
        return (MultiVideoInfo)items.get(position);
    }

    @Override
    public ArrayList<? extends BaseData> parseData(BaseResponse response, int page) {
        // A null response gives null, which handleData treats the same as an empty page.
        MyMultiVideoRsponse rsponse = (MyMultiVideoRsponse)response;
        return rsponse !=null ? rsponse.data :null;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds replacement values for one item; it is applied at most once and then cleared.
     */
    private MultiVideoInfo pendingInfo;
    public void setPendingInfo(MultiVideoInfo pendingInfo) {
        this.pendingInfo = pendingInfo;
    }

    @Override
    public void fillRequestParams(HashMap<String, String> params, int nextPage) {
        // A page size of 10 matches the base class test, where fewer than 10 returned items means
        // there are no more pages.
        params.put("pageSize", String.valueOf(10));
        params.put("type",type+"");
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getInstance().multiVideoListUrl;
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return MyMultiVideoRsponse.class;
    }

    @Override
    public String getPageParamName() {
        return "pageIndex";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder multiVideoHolder = (VideoViewHolder) holder;
        final MultiVideoInfo info = (MultiVideoInfo) items.get(position);
        if (info != null) {
            // Matches on dockId; a pending item with no matching row stays pending until a
            // matching row is bound.
            if(pendingInfo!=null&&pendingInfo.dockId==info.dockId){
                info.dockId=pendingInfo.dockId;
                info.createTime=pendingInfo.createTime;
                info.dockBeginTime=pendingInfo.dockBeginTime;
                info.dockContent=pendingInfo.dockContent;
                info.dockEndTime=pendingInfo.dockEndTime;
                info.dockImg=pendingInfo.dockImg;
                info.dockState=pendingInfo.dockState;
                info.dockStateDesc=pendingInfo.dockStateDesc;
                info.dockStateOrder=pendingInfo.dockStateOrder;
                info.facePhoto=pendingInfo.facePhoto;
                info.dockType=pendingInfo.dockType;
                info.dockTypeDesc=pendingInfo.dockTypeDesc;
                info.showName=pendingInfo.showName;
                info.userId=pendingInfo.userId;
                info.dockTitle=pendingInfo.dockTitle;
                info.dockState=pendingInfo.dockState;
                info.isValid=pendingInfo.isValid;
                info.top=pendingInfo.top;

                items.set(position,info);
                // Cleared so that later binds of the same row do not copy the values again.
                pendingInfo=null;
            }

            multiVideoHolder.tvName.setText(info.showName);
            ImageLoader.getInstance().displayAvatar(info.facePhoto, multiVideoHolder.ivAvatar);
            multiVideoHolder.tvTitle.setText(info.dockTitle);
            multiVideoHolder.tvBeginTime.setText(info.dockBeginTime);
            multiVideoHolder.tvType.setText(info.dockTypeDesc);
            if(type==1){
                // Only state 1 shows the action view; every other state hides it, so a recycled
                // holder never keeps a stale visible action view.
                if( info.dockState==1){
                    multiVideoHolder.actionView.setVisibility(View.VISIBLE);
                }else{
                    multiVideoHolder.actionView.setVisibility(View.GONE);
                }
                multiVideoHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onSelect(position);
                        }
                    }
                });
            }
            ImageLoader.getInstance().display(info.dockImg, multiVideoHolder.ivCover);
            // States 1, 2 and 3 each set an icon; any other value leaves the icon the recycled
            // holder already had.
            if(info.dockState==1){
                multiVideoHolder.ivState.setImageResource(R.drawable.ic_video_appling);
            }else if(info.dockState==2){
                multiVideoHolder.ivState.setImageResource(R.drawable.ic_video_ing);
            }else if(info.dockState==3){
                multiVideoHolder.ivState.setImageResource(R.drawable.ic_video_complete);
            }
            // Captured in a final local so the click listener opens the id this row had when it
            // was bound.
            final int dockId=info.dockId;
            multiVideoHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(dockId,position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout params of the inflated XML root are not applied to the row
        // view.
        View view = inflater.inflate(R.layout.multiview_item_layout, null, false);
        return new VideoViewHolder(context, view);
    }

}
