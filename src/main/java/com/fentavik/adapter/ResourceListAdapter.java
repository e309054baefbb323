/*
 * Shows one of three resource lists for a college user, chosen by the type passed to the
 * constructor. Type 1 selects the achievement URL, response, layout and binder, 2 the expert ones
 * and 3 the institute ones. The same type drives onGetUrl, onGetResponseType, onCreateViewHolder,
 * onBindViewHolder and onRefreshData, which keeps request, parsed response, row layout and binder
 * in step. Any other value makes the four returning methods give null and onBindViewHolder do
 * nothing. Requests carry collegeUserId and a page size of 10. Each row tap opens the detail
 * activity for its kind.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.CollegeResearchDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.holder.InstituteViewHolder;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.ResExpertResponse;
import com.fentavik.protocol.data.ResearchInstituteResponse;
import com.fentavik.protocol.data.ResearchInstituteResponse.ResearchInstituteInfor;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资源列表适配器
 */
public class ResourceListAdapter extends MyRefreshRecyclerBaseAdapter
{
    /**
     * Read by every switch below and assigned only in the constructor, so the five switches always
     * see the same value.
     */
    private int type;// 对应的三个资源的列表type
    private String userId;

    public ResourceListAdapter(Context context, String userId, int type)
    {
        super(context, context.getString(R.string.no_data_tip));
        this.userId = userId;
        this.type = type;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex)
    {
        // pageIndex is not put here; onGetPageParameterKey names the page key instead. Every
        // request asks for pages of 10 rows for the constructor's userId.
        params.put("collegeUserId", userId);
        params.put("pageSize", "10");
    }

    @Override
    public String onGetPageParameterKey()
    {
        return "pageIndex";
    }

    @Override
    public String onGetUrl()
    {
        // Starts as null, so a type outside 1 to 3 returns a null URL.
        String url = null;
        switch (type)
        {
        case 1:
            url = ApiUrls.getInstance().collegeAchievementUrl;
            break;
        case 2:
            url = ApiUrls.getInstance().collegeExpertUrl;
            break;
        case 3:
            url = ApiUrls.getInstance().collegeInstituteUrl;
            break;
        default:
            break;
        }
        return url;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType()
    {
        // Must map each type to the same response class that onRefreshData casts to; a mismatch
        // would throw ClassCastException there.
        Class<? extends BaseResponse> mResponseClass = null;
        switch (type)
        {
        case 1:
            mResponseClass = AchievementListResponse.class;
            break;
        case 2:
            mResponseClass = ResExpertResponse.class;
            break;
        case 3:
            mResponseClass = ResearchInstituteResponse.class;
            break;
        default:
            break;
        }
        return mResponseClass;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Each branch casts the holder made by onCreateViewHolder and the entry from mDataList for
        // the same type, so both casts rely on type being the same at creation and at binding.
        switch (type)
        {
        case 1:
            final AchievementViewHolder achievementViewHolder = (AchievementViewHolder) holder;
            final AchievementInfo info = (AchievementInfo) mDataList.get(position);
            bindAchievement(achievementViewHolder, info);
            break;
        case 2:
            final ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
            final ResExpertInfo bean = (ResExpertInfo) mDataList.get(position);
            bindExpert(expertViewHolder, bean);
            break;
        case 3:
            final InstituteViewHolder instituteViewHolder = (InstituteViewHolder) holder;
            final ResearchInstituteInfor infor = (ResearchInstituteInfor) mDataList.get(position);
            bindInstitute(instituteViewHolder, infor);
            break;
        default:
            break;
        }
    }

    private void bindInstitute(InstituteViewHolder holder, final ResearchInstituteInfor infor)
    {
        if (infor != null)
        {
            if (!TextUtils.isEmpty(infor.labName))
                holder.nameText.setText(infor.labName);
            else
                holder.nameText.setText("");
            // A non-empty scale gets the 人 suffix, so "30" shows as "30人"; an empty scale clears
            // the field.
            if (!TextUtils.isEmpty(infor.labScale))
                holder.scaleText.setText(infor.labScale + "人");
            else
                holder.scaleText.setText("");
            if (!TextUtils.isEmpty(infor.labLevel))
                holder.levelText.setText(infor.labLevel);
            else
                holder.levelText.setText("");
            if (!TextUtils.isEmpty(infor.labSubject))
                holder.subjectText.setText(infor.labSubject);
            else
                holder.subjectText.setText("");
            ImageLoader.getInstance().display(infor.facePhoto, holder.logoImage);
            // The listener captures this entry, so a tap opens the detail of the entry bound at
            // that moment.
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    openInstitute(infor);
                }
            });
        }
    }

    private void bindAchievement(AchievementViewHolder holder, final AchievementInfo info)
    {
        if (info != null)
        {
            // Each empty field is set to "" rather than skipped, so a recycled row does not keep
            // another entry's text.
            if (!TextUtils.isEmpty(info.title))
                holder.titleView.setText(info.title);
            else
                holder.titleView.setText("");
            if (!TextUtils.isEmpty(info.maturityDesc))
                holder.maturityView.setText(info.maturityDesc);
            else
                holder.maturityView.setText("");
            if (!TextUtils.isEmpty(info.patentTypeDesc))
                holder.patentTypeView.setText(info.patentTypeDesc);
            else
                holder.patentTypeView.setText("");
            if (!TextUtils.isEmpty(info.province))
                holder.provinceView.setText(info.province);
            else
                holder.provinceView.setText("");
            if (!TextUtils.isEmpty(info.city))
                holder.cityView.setText(info.city);
            else
                holder.cityView.setText("");
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    openAchievement(info);
                }
            });
        }
    }

    private void bindExpert(ExpertViewHolder holder, final ResExpertInfo bean)
    {
        if (bean != null)
        {
            if (!TextUtils.isEmpty(bean.showName))
                holder.nameView.setText(bean.showName);
            else
                holder.nameView.setText("");
            if (!TextUtils.isEmpty(bean.subject))
            {
                holder.subjectView.setText(bean.subject);
            }
            else
            {
                holder.subjectView.setText("");
            }
            // The area is shown when either part is present and hidden only when both are empty.
            // Province "X" and city "Y" show as "X Y"; a part present alone shows by itself.
            if (!TextUtils.isEmpty(bean.province) || !TextUtils.isEmpty(bean.city))
            {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(bean.getArea());
            }
            else
            {
                // GONE also removes the row's space; the VISIBLE call in the branch above is
                // needed because a recycled row may arrive hidden.
                holder.locationView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayAvatar(bean.facePhoto, holder.photoView);
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    openExpert(bean);
                }
            });
        }
    }

    private void openInstitute(ResearchInstituteInfor infor)
    {
        Intent intentSchoolResearch = new Intent(mContext, CollegeResearchDetailActivity.class);
        // userId here is the college user id from the constructor, not an institute field; labName
        // is passed under the showName key.
        intentSchoolResearch.putExtra("id", infor.id);
        intentSchoolResearch.putExtra("userId", userId);
        intentSchoolResearch.putExtra("showName", infor.labName);
        intentSchoolResearch.putExtra("facePhoto", infor.facePhoto);
        mContext.startActivity(intentSchoolResearch);
    }

    private void openAchievement(AchievementInfo info)
    {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        // The id goes as a String, so 15 becomes "15", and type 0 is sent. The whole entry travels
        // too, so AchievementInfo must be one of the types Intent extras accept.
        intent.putExtra("id", info.id + "");
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", info);
        mContext.startActivity(intent);
    }

    private void openExpert(ResExpertInfo bean)
    {
        Intent intent = new Intent();
        // Type 1 here, against 0 in openAchievement. The entry object travels under the same
        // content key, so ResExpertInfo must be one of the types Intent extras accept.
        intent.putExtra("type", 1);
        intent.putExtra("id", bean.expertUserId);// 专家userId
        intent.putExtra("com.fentavik.content", bean);
        intent.setClass(mContext,
                ExpertDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for a type outside 1 to 3.
        RecyclerView.ViewHolder vh = null;
        switch (type)
        {
        case 1:
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params while leaving the attaching to RecyclerView.
            View achView = mInflater.inflate(R.layout.res_achievement_item_layout, parent, false);
            vh = new AchievementViewHolder(achView);
            break;
        case 2:
            View expertView = mInflater.inflate(R.layout.experts_list_item, parent, false);
            vh = new ExpertViewHolder(expertView);
            break;
        case 3:
            View insView = mInflater.inflate(R.layout.mechanism_list_item, parent, false);
            vh = new InstituteViewHolder(insView);
            break;
        default:
            break;
        }
        return vh;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex)
    {
        // Stays null when the response or its data is missing, or the type is unknown.
        ArrayList<? extends BaseData> dataList = null;
        switch (type)
        {
        case 1:
            final AchievementListResponse achievementResponse = (AchievementListResponse) response;
            if (achievementResponse != null && null != achievementResponse.data)
            {
                // An empty achievement list is returned as it is, while the expert and institute
                // branches return null for an empty list. So an empty page comes back as an empty
                // list for type 1 but as null for types 2 and 3.
                dataList = achievementResponse.data;
            }
            break;
        case 2:
            final ResExpertResponse resExpertResponse = (ResExpertResponse) response;
            if (resExpertResponse != null && null != resExpertResponse.data && 0 != resExpertResponse.data.size())
            {
                dataList = resExpertResponse.data;
            }
            break;
        case 3:
            final ResearchInstituteResponse institutionResponse = (ResearchInstituteResponse) response;
            if (institutionResponse != null && null != institutionResponse.data && 0 != institutionResponse.data.size())
            {
                dataList = institutionResponse.data;
            }
            break;
        default:
            break;
        }
        return dataList;
    }

}
