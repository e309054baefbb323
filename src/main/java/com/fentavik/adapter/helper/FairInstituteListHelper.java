/*
 * Loads the institutes taking part in a fair through the refreshing RecyclerView base adapter. The
 * base adapter asks for the URL, the parameters, the page key and the response class, and it keeps
 * the rows returned by onRefreshData in mDataList. The fair id from the constructor scopes each
 * request. Each FairInstitute row shows a name, an introduction and a logo. A tap opens the
 * institute's web page in ServerActivity, titled with the institute name or, when the name is
 * empty, the fair title.
 */
package com.fentavik.adapter.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.ServerActivity;
import com.fentavik.protocol.data.FairInstituteListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 入驻活动的机构列表, 按 pageIndex 分页, 每页10条; 点击打开机构主页
 */
public class FairInstituteListHelper extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent as eId with every request.
     */
    private String fairId;
    /**
     * Used only as the fallback page title when an institute has no name.
     */
    private String title;

    /**
     * @param status 活动状态, 列表与它无关
     * @param title  活动名称, 机构没有主页标题时作为页面标题
     */
    public FairInstituteListHelper(Context context, String fairId, int status, String title) {
        super(context, context.getString(R.string.no_data_tip));
        this.fairId = fairId;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InstituteViewHolder(mInflater.inflate(R.layout.fair_institute_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FairInstituteListResponse.FairInstitute info = (FairInstituteListResponse.FairInstitute) mDataList.get(position);
        InstituteViewHolder viewHolder = (InstituteViewHolder) holder;
        viewHolder.nameView.setText(info.name);
        viewHolder.introView.setText(info.intro);
        // The logo is requested on every bind, so a recycled row is given the current institute's
        // image.
        ImageLoader.getInstance().display(info.logo, viewHolder.logoView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An institute without a URL ignores the tap, and no screen opens.
                if (!TextUtils.isEmpty(info.url)) {
                    Intent intent = new Intent(mContext, ServerActivity.class);
                    intent.putExtra("com.fentavik.string", info.url);
                    // For example, an institute with an empty name at a fair titled "Spring Fair"
                    // opens a page titled "Spring Fair".
                    intent.putExtra("title", TextUtils.isEmpty(info.name) ? title : info.name);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().fairInstituteListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The page size is fixed at ten; the page number is added under the key from
        // onGetPageParameterKey.
        params.put("eId", fairId);
        params.put("pageSize", "10");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return FairInstituteListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null rather than failing.
        FairInstituteListResponse listResponse = (FairInstituteListResponse) response;
        return listResponse == null ? null : listResponse.data;
    }

    /**
     * Holds the logo view and two text views, looked up once per inflated row.
     */
    private class InstituteViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView introView;

        InstituteViewHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.iv_institute_logo);
            nameView = (TextView) view.findViewById(R.id.tv_institute_name);
            introView = (TextView) view.findViewById(R.id.tv_institute_intro);
        }
    }
}
