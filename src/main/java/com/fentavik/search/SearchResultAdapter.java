/*
 * Drives a paged search-results list in which every row uses the same layout, chosen from the
 * searchType string passed to the constructor. The base adapter gets its request details from this
 * class: the search URL, the "pageIndex" page key, and keyword, searchType and a page size of 10
 * as parameters. It also gets SearchResponse as the response type, whose data list onRefreshData
 * hands back as the rows. onCreateViewHolder inflates one layout per internal type code, and
 * onBindViewHolder fills it from the flat SearchInfo fields. Each row click copies the relevant
 * fields into a screen-specific model and starts the matching detail activity.
 */
package com.fentavik.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.viewholder.CollegeViewHolder;
import com.fentavik.viewholder.CompanyViewHolder;
import com.fentavik.viewholder.DemandViewHolder;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.viewholder.PatentTransactionViewHolder;
import com.fentavik.viewholder.TechServiceViewHolder;
import com.fentavik.protocol.data.SearchResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.protocol.data.mode.SearchInfo;
import com.fentavik.utils.AppLog;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends MyRefreshRecyclerBaseAdapter {

    // 科技成果
    private final int TYPE_TEC = 0;
    // 专利交易
    private final int TYPE_PATENT = 1;
    // 高校院所
    private final int TYPE_COLLEGE = 2;
    // 专家
    private final int TYPE_EXPERT = 3;
    // 创新需求
    private final int TYPE_DEMAND = 4;
    // 技术服务
    private final int TYPE_PROVIDER = 5;
    // 科技企业
    private final int TYPE_COMPANY = 6;

    /**
     * Fixed for the adapter's life. It selects the view type for every row and is also sent as the
     * searchType request parameter. The recognized values are tec, expert, college, demand,
     * patent, provider and company.
     */
    private String searchType;

    public SearchResultAdapter(Context context, String searchType) {
        // The empty-result tip comes from search_no_data_tip rather than the no_data_tip used by
        // the collection adapters.
        super(context, context.getResources().getString(R.string.search_no_data_tip));
        this.searchType = searchType;
    }

    /**
     * Patent and service-company screens get the numeric id under com.fentavik.int, not a String
     * under "id".
     */
    private void openPatentDetail(int infoId) {
        Intent intent = new Intent();
        intent.setClass(mContext, PatentDetailActivity.class);
        intent.putExtra("com.fentavik.int", infoId);
        mContext.startActivity(intent);
    }

    /**
     * serviceType is the row's serviceRecom text, passed on under the same key.
     */
    private void openServiceCompany(int infoId, String serviceType) {
        Intent intent = new Intent();
        intent.setClass(mContext, TecServiceCompanyActivity.class);
        intent.putExtra("com.fentavik.int", infoId);
        intent.putExtra("serviceRecom", serviceType);
        mContext.startActivity(intent);
    }

    private void openCompanyDetail(CompanyInfo company) {
        // Both the id under com.fentavik.int and the whole CompanyInfo under com.fentavik.object
        // are sent.
        Intent intent = new Intent();
        intent.setClass(mContext, TecCompanyActivity.class);
        intent.putExtra("com.fentavik.int", company.id);
        intent.putExtra("com.fentavik.object", company);
        mContext.startActivity(intent);
    }

    /**
     * Builds an AchievementInfo from the seven fields a search row carries and sends it with the
     * id as a String and type 0. These are the same extras AchievementCollectAdapter sends, apart
     * from "from".
     */
    private void openAchievementDetail(SearchInfo info) {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + info.id);
        intent.putExtra("type", 0);
        // Fields of AchievementInfo that are not copied below keep whatever defaults a new
        // instance has.
        AchievementInfo achievement = new AchievementInfo();
        achievement.id = info.id;
        achievement.title = info.title;
        achievement.patentTypeDesc = info.patentTypeDesc;
        achievement.maturityDesc = info.maturityDesc;
        achievement.transferTypeDesc = info.transferTypeDesc;
        achievement.province = info.province;
        achievement.city = info.city;
        intent.putExtra("com.fentavik.content", achievement);
        mContext.startActivity(intent);
    }

    /**
     * The id extra is expertUserId rather than info.id, and type is the expert's own expertType.
     */
    private void openExpertDetail(SearchInfo info) {
        Intent intent = new Intent();
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        // Only the seven fields below are copied into the ResExpertInfo passed under
        // com.fentavik.content.
        ResExpertInfo expert = new ResExpertInfo();
        expert.showName = info.showName;
        expert.subject = info.subject;
        expert.expertUserId = info.expertUserId;
        expert.province = info.province;
        expert.facePhoto = info.facePhoto;
        expert.expertType = info.expertType;
        expert.city = info.city;
        intent.putExtra("com.fentavik.content", expert);
        // expertType 1 opens ExpertDetailActivity. Any other value targets
        // AskExpertDetailActivity, looked up by name at runtime; a ClassNotFoundException there is
        // only printed.
        if (info.expertType == 1) {
            intent.setClass(mContext, ExpertDetailActivity.class);
        } else {
            try {
                Class<?> cls = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(mContext, cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(intent);
    }

    private void openCollegeDetail(SearchInfo info) {
        // Colleges are opened by collegeUserId, not by id, and the same value is also copied into
        // the CollegeInfo.
        Intent intent = new Intent(mContext, CollegeDetailActivity.class);
        intent.putExtra("id", info.collegeUserId);
        CollegeInfo college = new CollegeInfo();
        college.province = info.province;
        college.city = info.city;
        college.facePhoto = info.facePhoto;
        college.collegeName = info.collegeName;
        college.expertNum = info.expertNum;
        college.labNum = info.labNum;
        college.subject = info.subject;
        college.tecNum = info.tecNum;
        college.collegeUserId = info.collegeUserId;
        intent.putExtra("com.fentavik.content", college);
        mContext.startActivity(intent);
    }

    /**
     * Opens the same detail screen as achievements, with type 1 where the achievement path sends
     * 0. The id is again sent as a String.
     */
    private void openDemandDetail(SearchInfo info) {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + info.id);
        intent.putExtra("type", 1);
        DemandInfo demand = new DemandInfo();
        demand.title = info.title;
        demand.province = info.province;
        demand.city = info.city;
        demand.id = info.id;
        demand.demandType = info.demandType;
        demand.price = info.price;
        intent.putExtra("com.fentavik.content", demand);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // position is ignored, so the type depends only on searchType and every row gets the same
        // one. This is also why the type recomputed in onBindViewHolder matches the one
        // onCreateViewHolder received.
        if ("tec".equals(searchType)) {
            return TYPE_TEC;
        } else if ("expert".equals(searchType)) {
            return TYPE_EXPERT;
        } else if ("college".equals(searchType)) {
            return TYPE_COLLEGE;
        } else if ("demand".equals(searchType)) {
            return TYPE_DEMAND;
        } else if ("patent".equals(searchType)) {
            return TYPE_PATENT;
        } else if ("provider".equals(searchType)) {
            return TYPE_PROVIDER;
        } else if ("company".equals(searchType)) {
            return TYPE_COMPANY;
        }
        // Any other searchType falls back to the base adapter's type.
        return super.getItemViewType(position);
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the page-number request parameter.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return SearchResponse.class;
    }

    @Override
    public String onGetUrl() {
        // The literal comparison is always false, so the plain searchUrl is always returned.
        if ("ketao".equals("haixia")) {
            return ApiUrls.getInstance().searchUrl + "/haixia";
        }
        return ApiUrls.getInstance().searchUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        SearchResponse searchResponse = (SearchResponse) response;
        // A null response or null data yields null; otherwise the page list is returned as
        // received.
        return searchResponse != null && searchResponse.data != null ? searchResponse.data : null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Logs searchKey next to getKeyWord() so the two can be compared.
        AppLog.log("searchKey", "searchKey:" + searchKey + "===getKeyWord:" + getKeyWord());
        // The keyword comes from the inherited searchKey field, and searchType from this adapter's
        // constructor argument; the page number is not added in this method.
        params.put("keyword", searchKey);
        params.put("searchType", searchType);
        // Page size is fixed at 10 for every page.
        params.put("pageSize", "10");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // An entry can be null; each case below checks it before touching the holder.
        final SearchInfo info = (SearchInfo) mDataList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_COLLEGE:
                // The cast matches the holder class because both the created and the bound view
                // type come from searchType.
                CollegeViewHolder collegeViewHolder = (CollegeViewHolder) holder;
                if (info != null) {
                    // College and expert photos use displayAvatar, while patents, providers and
                    // companies use display.
                    ImageLoader.getInstance().displayAvatar(info.facePhoto, collegeViewHolder.photoView);
                    collegeViewHolder.nameView.setText(info.collegeName);
                    collegeViewHolder.subjectView.setText(info.subject);
                    // tecNum is passed as is. expertNum and labNum go through "" + concatenation,
                    // which makes them Strings, so setText does not treat a number as a string
                    // resource id; expertNum 12, for example, shows "12".
                    collegeViewHolder.tecNumView.setText(info.tecNum);
                    collegeViewHolder.expertNumView.setText("" + info.expertNum);
                    collegeViewHolder.labNumView.setText("" + info.labNum);
                    collegeViewHolder.provinceView.setText(info.province);
                    collegeViewHolder.cityView.setText(info.city);
                    collegeViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCollegeDetail(info);
                        }
                    });
                }
                break;
            case TYPE_TEC:
                AchievementViewHolder achievementViewHolder = (AchievementViewHolder) holder;
                if (info != null) {
                    // Each field is set to "" when null or empty, so a recycled holder never keeps
                    // the previous row's text.
                    if (!TextUtils.isEmpty(info.title)) {
                        achievementViewHolder.titleView.setText(info.title);
                    } else {
                        achievementViewHolder.titleView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.maturityDesc)) {
                        achievementViewHolder.maturityView.setText(info.maturityDesc);
                    } else {
                        achievementViewHolder.maturityView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.patentTypeDesc)) {
                        achievementViewHolder.patentTypeView.setText(info.patentTypeDesc);
                    } else {
                        achievementViewHolder.patentTypeView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.province)) {
                        achievementViewHolder.provinceView.setText(info.province);
                    } else {
                        achievementViewHolder.provinceView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.city)) {
                        achievementViewHolder.cityView.setText(info.city);
                    } else {
                        achievementViewHolder.cityView.setText("");
                    }
                    achievementViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAchievementDetail(info);
                        }
                    });
                }
                break;
            case TYPE_EXPERT:
                ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
                if (info != null) {
                    if (!TextUtils.isEmpty(info.showName)) {
                        expertViewHolder.nameView.setText(info.showName);
                    } else {
                        expertViewHolder.nameView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.subject)) {
                        expertViewHolder.subjectView.setText(info.subject);
                    } else {
                        expertViewHolder.subjectView.setText("");
                    }
                    // The location line is hidden only when both province and city are empty.
                    // Otherwise they are joined with a space, so "Zhejiang" and "Hangzhou" show as
                    // "Zhejiang Hangzhou".
                    if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
                        expertViewHolder.locationView.setVisibility(View.GONE);
                    } else {
                        // Reset to VISIBLE because a recycled holder may have been hidden for an
                        // earlier row.
                        expertViewHolder.locationView.setVisibility(View.VISIBLE);
                        expertViewHolder.locationView.setText(info.province + " " + info.city);
                    }
                    ImageLoader.getInstance().displayAvatar(info.facePhoto, expertViewHolder.photoView);
                    expertViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExpertDetail(info);
                        }
                    });
                }
                break;
            case TYPE_DEMAND:
                DemandViewHolder demandViewHolder = (DemandViewHolder) holder;
                if (info != null) {
                    // Unlike the expert row, the location here is always set and not checked for
                    // empty parts.
                    demandViewHolder.locationView.setText(info.province + " " + info.city);
                    demandViewHolder.titleView.setText(info.title);

                    // The literal 面议 is shown as it is; any other price gets a ¥ prefix, so "3000"
                    // shows as "¥3000". The patent row applies the same rule.
                    if ("面议".equals(info.price)) {
                        demandViewHolder.priceView.setText(info.price);
                    } else {
                        demandViewHolder.priceView.setText("¥" + info.price);
                    }
                    Drawable icon;
                    // demandType 1 to 4 each pick one of four icons; any other value leaves icon
                    // null, and the title's drawables are not changed.
                    switch (info.demandType) {
                        case 1:
                            icon = mContext.getResources().getDrawable(R.drawable.ic_problem_require);
                            break;
                        case 2:
                            icon = mContext.getResources().getDrawable(R.drawable.ic_investment_require);
                            break;
                        case 3:
                            icon = mContext.getResources().getDrawable(R.drawable.ic_consultation_require);
                            break;
                        case 4:
                            icon = mContext.getResources().getDrawable(R.drawable.ic_patent_require);
                            break;
                        default:
                            icon = null;
                            break;
                    }
                    if (icon != null) {
                        // Bounds must be set before setCompoundDrawables, which draws the drawable
                        // only within them.
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        demandViewHolder.titleView.setCompoundDrawables(icon, null, null, null);
                        // Padding of 10 pixels between the icon and the title.
                        demandViewHolder.titleView.setCompoundDrawablePadding(10);
                    }
                    demandViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDemandDetail(info);
                        }
                    });
                }
                break;
            case TYPE_PATENT:
                PatentTransactionViewHolder patentTransactionViewHolder = (PatentTransactionViewHolder) holder;
                if (info != null) {
                    patentTransactionViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Patents open by numeric id only; no model object is passed.
                            openPatentDetail(info.id);
                        }
                    });
                    // A missing picture URL sets resource 0, which leaves the ImageView with no
                    // drawable and clears a picture left from a recycled row.
                    if (!TextUtils.isEmpty(info.pic)) {
                        ImageLoader.getInstance().display(info.pic, patentTransactionViewHolder.picView);
                    } else {
                        patentTransactionViewHolder.picView.setImageResource(0);
                    }
                    if (!TextUtils.isEmpty(info.patentName)) {
                        patentTransactionViewHolder.nameView.setText(info.patentName);
                    } else {
                        patentTransactionViewHolder.nameView.setText("");
                    }
                    if ("面议".equals(info.price)) {
                        patentTransactionViewHolder.priceView.setText(info.price);
                    } else {
                        patentTransactionViewHolder.priceView.setText("¥" + info.price);
                    }
                }
                break;
            case TYPE_PROVIDER:
                TechServiceViewHolder techServiceViewHolder = (TechServiceViewHolder) holder;
                if (info != null) {
                    techServiceViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the row's id together with its serviceRecom text.
                            openServiceCompany(info.id, info.serviceRecom);
                        }
                    });
                    // Same clearing rule as the patent picture: an empty photo URL sets resource
                    // 0.
                    if (!TextUtils.isEmpty(info.facePhoto)) {
                        ImageLoader.getInstance().display(info.facePhoto, techServiceViewHolder.photoView);
                    } else {
                        techServiceViewHolder.photoView.setImageResource(0);
                    }
                    if (!TextUtils.isEmpty(info.companyName)) {
                        techServiceViewHolder.nameView.setText(info.companyName);
                    } else {
                        techServiceViewHolder.nameView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.serviceRecom)) {
                        techServiceViewHolder.serviceView.setText(info.serviceRecom);
                    } else {
                        techServiceViewHolder.serviceView.setText("");
                    }
                }
                break;
            case TYPE_COMPANY:
                CompanyViewHolder companyViewHolder = (CompanyViewHolder) holder;
                if (info != null) {
                    ImageLoader.getInstance().display(info.facePhoto, companyViewHolder.photoView);
                    companyViewHolder.nameView.setText(info.companyName);
                    companyViewHolder.productView.setText(info.product);
                    companyViewHolder.summaryView.setText(info.summary);
                    companyViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The CompanyInfo is built at click time with only id, name, product,
                            // summary and photo.
                            CompanyInfo company = new CompanyInfo();
                            company.id = info.id;
                            company.companyName = info.companyName;
                            company.product = info.product;
                            company.summary = info.summary;
                            company.facePhoto = info.facePhoto;
                            openCompanyDetail(company);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        RecyclerView.ViewHolder holder = null;
        // Each type code maps to its own layout and holder class, matching the casts in
        // onBindViewHolder.
        switch (viewType) {
            case TYPE_TEC:
                convertView = mInflater.inflate(R.layout.res_achievement_item_layout, parent, false);
                holder = new AchievementViewHolder(convertView);
                break;
            case TYPE_DEMAND:
                convertView = mInflater.inflate(R.layout.demands_list_item, parent, false);
                holder = new DemandViewHolder(convertView);
                break;
            case TYPE_EXPERT:
                convertView = mInflater.inflate(R.layout.experts_list_item, parent, false);
                holder = new ExpertViewHolder(convertView);
                break;
            case TYPE_COLLEGE:
                convertView = mInflater.inflate(R.layout.res_college_item_layout, parent, false);
                holder = new CollegeViewHolder(convertView);
                break;
            case TYPE_PATENT:
                convertView = mInflater.inflate(R.layout.patent_transaction_item_layout, parent, false);
                holder = new PatentTransactionViewHolder(convertView);
                break;
            case TYPE_PROVIDER:
                // Passing null as the parent means the root's layout_* attributes from XML are not
                // turned into layout params, unlike the cases that pass parent; the company case
                // does the same.
                convertView = mInflater.inflate(R.layout.technology_services_item_layout, null, false);
                holder = new TechServiceViewHolder(convertView);
                break;
            case TYPE_COMPANY:
                convertView = mInflater.inflate(R.layout.technology_company_item_layout, null, false);
                holder = new CompanyViewHolder(convertView);
                break;
        }
        return holder;
    }
}
