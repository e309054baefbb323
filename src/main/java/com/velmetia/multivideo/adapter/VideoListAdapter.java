/*
 * Pages through the multi-video dock list with PagedRecyclerAdapter. Each request carries
 * dockType, keyword and a page size of 10. The response is cast to MultiVideioListReponse, and its
 * data list becomes that page's items. Rows use VideoViewHolder and the same item layout as
 * VideoItemAdapter. A tap opens MultiVideoDetailActivity for the dock when the network is
 * available, or shows a no-network toast otherwise. setDockType and setKeyword only change the
 * values sent in later requests.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.holder.VideoViewHolder;
import com.velmetia.multivideo.task.data.MultiVideioListReponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

//视频列表适配器
public class VideoListAdapter extends PagedRecyclerAdapter {
    /**
     * Sent as dockType; it stays "0" until setDockType is called.
     */
    private String dockType = "0";
    /**
     * Sent as keyword; empty by default, so requests carry an empty keyword.
     */
    private String keyword = "";

    public VideoListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * 点到之后跳转到详情
     *
     * @param dockId
     */
    private void openDetail(int dockId) {
        // The network is checked at tap time, so no detail screen is opened while offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, R.string.net_no_work);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, MultiVideoDetailActivity.class);
            // The detail screen reads the dock id from the extra "com.fentavik.int".
            intent.putExtra("com.fentavik.int", dockId);
            context.startActivity(intent);
        }
    }

    @Override
    public ArrayList<? extends BaseData> parseData(BaseResponse response, int pageIndex) {
        MultiVideioListReponse reponse = (MultiVideioListReponse) response;
        // A null response gives null; otherwise the whole data list is the page.
        return reponse == null ? null : reponse.data;
    }

    //设置接口类型
    public void setDockType(String type) {
        dockType = type;
    }

    //组装参数
    @Override
    public void fillRequestParams(HashMap<String, String> requestParams, int pageIndex) {
        requestParams.put("dockType", "" + dockType);
        requestParams.put("keyword", keyword);
        requestParams.put("pageSize", "10");
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getInstance().multiVideoListUrl;
    }

    //请求关键字
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return MultiVideioListReponse.class;
    }

    //请求分页参数
    @Override
    public String getPageParamName() {
        return "pageIndex";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        VideoViewHolder realHolder = (VideoViewHolder) holder;
        // This cast expects every element of items to be a MultiVideoInfo.
        final MultiVideoInfo info = (MultiVideoInfo) items.get(pos);

        if (info != null) {
            //提供用户姓名
            realHolder.nameView.setText(info.showName);
            //提供用户图像
            ImageLoader.getInstance().displayAvatar(info.facePhoto, realHolder.faceView);
            //提供标题
            realHolder.titleView.setText(info.dockTitle);
            //提供开始时间
            realHolder.timeView.setText(info.dockBeginTime);
            //提供标签信息
            realHolder.typeView.setText(info.dockTypeDesc);
            ImageLoader.getInstance().display(info.dockImg, realHolder.coverView);


            // States 1, 2 and 3 select the three state icons. Any other value leaves the icon from
            // the holder's previous binding.
            if (info.dockState == 1) {
                realHolder.stateView.setImageResource(R.drawable.ic_video_appling);
            } else if (info.dockState == 2) {
                realHolder.stateView.setImageResource(R.drawable.ic_video_ing);
            } else if (info.dockState == 3) {
                realHolder.stateView.setImageResource(R.drawable.ic_video_complete);
            }
            realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the dock id of the item captured for this binding, so a recycled holder
                    // opens the dock it was last bound to.
                    openDetail(info.dockId);

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.multiview_item_layout, null, false);
        return new VideoViewHolder(context, view);
    }
}
