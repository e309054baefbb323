/*
 * Shows the current user's collected policy items, each row with a delete control. The base
 * adapter receives selection columns and values paired by index, with "5" as the type value, and
 * PolicyInfor as the element type of mDataList. Each bound row shows the title with a policy icon
 * on its left and the source. A content tap opens InformationDetailActivity. A delete tap passes
 * the row position to the hosting context, which must implement CollectDeleteCallbackInterface.
 */
package com.fentavik.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class PolicyCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    /**
     * Used for resources, for starting the detail screen, and as the object cast to the delete
     * callback.
     */
    private Context context;
    private CollectDeleteCallbackInterface collectDeleteCallback;

    /**
     * Binds to policys_list_with_delete_item; contentView and deleteView come from BaseViewHolder.
     */
    private class PolicyViewHolder extends BaseViewHolder {
        TextView titleView;
        // 来源部门
        TextView agencyNameView;

        public PolicyViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_policy_list_title);
            agencyNameView = (TextView) root.findViewById(R.id.tv_policy_list_agency_name);
        }
    }

    public PolicyCollectAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The cast runs at construction, so a context without CollectDeleteCallbackInterface fails
        // here with ClassCastException.
        collectDeleteCallback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * Column names, paired by index with getSelectionArgs. The literal comparison is always true,
     * so the three-column form with channelId is always returned.
     */
    @Override
    public String[] getSelectionColumns() {
        if ("ketao".equals("ketao")) {
            return new String[]{"channelId", "type", "userId"};
        }
        return new String[]{"type", "userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        if ("ketao".equals("ketao")) {
            // Values follow the column order channelId, type, userId, and are read from
            // UserSession on each call. "5" fills the type slot, where AchievementCollectAdapter
            // uses "0".
            return new String[]{UserSession.getChannelId(), "5", UserSession.getUserId()};
        }
        return new String[]{"5", UserSession.getUserId()};
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return PolicyInfor.class;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder cast comes before the null check; for a null entry the holder is left as it
        // was.
        PolicyViewHolder policyViewHolder = (PolicyViewHolder) holder;
        final PolicyInfor policy = (PolicyInfor) mDataList.get(position);
        if (policy != null) {
            policyViewHolder.titleView.setText(policy.title);
            policyViewHolder.agencyNameView.setText(policy.source);

            // The drawable is loaded again on every bind.
            Drawable policyIcon = context.getResources().getDrawable(R.drawable.ic_policy_icon);
            // setCompoundDrawables draws only within a drawable's existing bounds, so they are set
            // to its minimum size first; without this the icon would not appear.
            policyIcon.setBounds(0, 0, policyIcon.getMinimumWidth(), policyIcon.getMinimumHeight());
            policyViewHolder.titleView.setCompoundDrawables(policyIcon, null, null, null);
            // The padding between icon and title is given in pixels.
            policyViewHolder.titleView.setCompoundDrawablePadding(10);

            policyViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicyDetail(policy);
                }
            });
            policyViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectDeleteCallback != null) {
                        collectDeleteCallback.deleteCallback(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.policys_list_with_delete_item, parent, false);
        return new PolicyViewHolder(convertView);
    }

    /**
     * The id goes unconverted, and the whole PolicyInfor goes under com.fentavik.content. "type" is
     * the string "policy", and "from" is always true from this list.
     */
    private void openPolicyDetail(PolicyInfor policy) {
        // The target class is set after the extras; the order does not change the intent that is
        // started.
        Intent intent = new Intent();
        intent.putExtra("id", policy.id);
        intent.putExtra("type", "policy");
        intent.putExtra("com.fentavik.content", policy);
        intent.putExtra("from", true);
        intent.setClass(context, InformationDetailActivity.class);
        context.startActivity(intent);
    }
}
