/*
 * Fetches a server list one page at a time into mDataList and switches between the list and an
 * empty or no-network view. initRecyclerView connects pull-to-refresh and load-more to loadPage.
 * loadPage builds the request from the subclass hooks, runs it through TaskUtil and passes the
 * parsed page to handleData. handleData decides whether the page replaces, extends or is put in
 * front of the list, records currentPage, and sets the footer from the page size. Failures are
 * broadcast, and the empty view appears when nothing is loaded yet.
 */
package com.fentavik.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavik.R;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分页列表的基类: 按页向服务端请求数据, 处理下拉刷新、上拉加载、空数据和无网络的显示.
 * 子类给出URL、返回类型、页码参数名、其它请求参数和数据解析. 先调用 initRecyclerView, 再刷新.
 */
public abstract class MyRefreshRecyclerBaseAdapter extends RecyclerView.Adapter {

    /**
     * 一页的条数; 返回少于这个数表示没有更多了
     */
    private static final int PAGE_SIZE = 10;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Subclasses bind rows from this list; it is only changed in clear and handleData.
     */
    protected ArrayList<BaseData> mDataList = new ArrayList<BaseData>();
    /**
     * 搜索关键字, 子类放进请求参数
     */
    protected String searchKey = "";

    private String noDataTip;
    private int noDataImg = 0;
    /**
     * 倒序加载: 第一次刷新取第1页, 之后每次下拉取下一页并放在列表前面 (旧的数据在上面)
     */
    private boolean reverseLoad = false;
    /**
     * Stays true until the first refresh after construction or clear. In reverse mode, that first
     * refresh loads page 1 and later refreshes load the next page.
     */
    private boolean firstRefresh = true;
    /**
     * 最近一次取到数据的页
     */
    private int currentPage = 1;
    /**
     * Optional listener; when it is null, no completion is reported.
     */
    private InitViewCompleteCallback initViewCompleteCallback;

    private AnimRFRecyclerView recyclerView;
    private View emptyView;
    private ImageButton emptyButton;
    private TextView emptyText;

    public interface InitViewCompleteCallback {
        /**
         * 每次加载结束后调用, loadNum 为这次请求的页
         */
        void complete(int loadNum);
    }

    /**
     * noDataTip 为空时用 R.string.no_data_tip
     */
    public MyRefreshRecyclerBaseAdapter(Context context, String noDataTip) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.noDataTip = noDataTip;
        // Both null and "" fall back to the string resource.
        if (TextUtils.isEmpty(this.noDataTip)) {
            this.noDataTip = context.getResources().getString(R.string.no_data_tip);
        }
    }

    public abstract String onGetUrl();

    public abstract void onSetRequestParams(HashMap<String, String> params, int page);

    public abstract Class<? extends BaseResponse> onGetResponseType();

    public abstract String onGetPageParameterKey();

    public abstract ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page);

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public String getKeyWord() {
        return searchKey;
    }

    public void setNoDataImg(int resId) {
        noDataImg = resId;
    }

    public void setReverseLoad(boolean reverseLoad) {
        this.reverseLoad = reverseLoad;
    }

    public void setInitViewCompleteCallback(InitViewCompleteCallback callback) {
        initViewCompleteCallback = callback;
    }

    /**
     * 清空列表, 下一次刷新从第1页开始
     */
    public void clear() {
        mDataList.clear();
        currentPage = 1;
        firstRefresh = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards a null list, although the field starts non-null and is never reassigned here.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 把列表和空数据布局交给 view, 并接上下拉刷新和上拉加载
     */
    public void initRecyclerView(MyRefreshRecyclerView view) {
        recyclerView = view.getAnimRFRecyclerView();

        emptyView = mInflater.inflate(R.layout.pull_to_refresh_empty, null, false);
        // The cast on the next line requires rl_no_data to sit inside a LinearLayout in
        // pull_to_refresh_empty.
        RelativeLayout rlContent = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        // 空数据内容往下移屏幕高度的六分之一
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
        lp.setMargins(0, mContext.getResources().getDisplayMetrics().heightPixels / 6, 0, 0);
        rlContent.setLayoutParams(lp);
        emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data);
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空数据图片重新加载
                showList();
                recyclerView.setRefresh(true);
            }
        });
        view.setEmptyView(emptyView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this);
        recyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                // Normal mode always restarts at page 1. Reverse mode restarts only on its first
                // refresh and afterwards fetches currentPage + 1 to put in front of the list.
                if (reverseLoad && !firstRefresh) {
                    loadPage(currentPage + 1);
                } else {
                    loadPage(1);
                }
                // This is cleared after the page is chosen, so the first pull still reads page 1.
                firstRefresh = false;
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that returned data. A page that came back
                // empty or failed is asked for again next time, because currentPage does not move
                // in that case.
                loadPage(currentPage + 1);
            }
        });
    }

    private void loadPage(final int page) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            // 没有网络: 列表为空时显示无网络布局, 否则只在底部提示
            if (mDataList.size() == 0) {
                showNetError();
            } else {
                recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NET_NO_WORK, "");
            }
            // loadComplete still runs, so the header or footer spinner stops even though no
            // request was made.
            recyclerView.loadComplete();
            Toast.makeText(mContext, R.string.net_work_problem_please_check, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The page number is put in first, so onSetRequestParams can add other keys or overwrite
        // this one.
        params.put(onGetPageParameterKey(), String.valueOf(page));
        onSetRequestParams(params, page);

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(onGetUrl());
        protocol.setParams(params);
        protocol.setResponseClass(onGetResponseType());
        TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle result) {
                // Stops the spinner before either outcome is handled.
                recyclerView.loadComplete();
                // Code 1 is treated as success, and the data is read from the protocol's parsed
                // response, not from the result bundle.
                if (code == 1) {
                    handleData(onRefreshData(protocol.getResponse(), page), page);
                } else {
                    // 错误统一广播出去, 由应用提示或处理登录失效
                    Intent intent = new Intent("com.velmetia.netexception");
                    intent.putExtra("code", code);
                    // The message is "" rather than null when no exception came back.
                    intent.putExtra("message", e == null ? "" : e.getMessage());
                    mContext.sendBroadcast(intent);
                    // On failure, rows already shown are kept; the empty view only replaces a list
                    // that has no rows.
                    if (mDataList.size() == 0) {
                        showEmpty();
                    }
                }
                // Runs after success and after a server error, with the page that was requested,
                // which may differ from currentPage.
                if (initViewCompleteCallback != null) {
                    initViewCompleteCallback.complete(page);
                }
            }
        });
    }

    /**
     * 第1页替换原有数据, 其它页接在后面 (倒序加载时放在前面); 返回为空的第1页清空列表
     */
    private void handleData(ArrayList<? extends BaseData> data, int page) {
        // An empty page 1 in normal mode means the result set is now empty, so old rows go. For
        // later pages or in reverse mode the rows stay and the footer shows NO_MORE. currentPage
        // is left unchanged.
        if (data == null || data.size() == 0) {
            if (page == 1 && !reverseLoad) {
                mDataList.clear();
                notifyDataSetChanged();
            }
            if (mDataList.size() == 0) {
                showEmpty();
            } else {
                showList();
                setFooter(AnimRFRecyclerView.FooterViewState.NO_MORE);
            }
            return;
        }
        showList();
        // Page 1 replaces the list in reverse mode too, so a restart never mixes with earlier
        // rows.
        if (page == 1) {
            mDataList.clear();
        }
        if (reverseLoad) {
            // A reverse-mode page is put in front as one block and keeps its own internal order.
            mDataList.addAll(0, data);
        } else {
            mDataList.addAll(data);
        }
        // Only a page that returned data moves currentPage.
        currentPage = page;
        // A short page ends paging: with PAGE_SIZE 10, 7 items give NO_MORE and 10 give HAS_MORE,
        // so a full last page leads to one more request that comes back empty.
        setFooter(data.size() < PAGE_SIZE ? AnimRFRecyclerView.FooterViewState.NO_MORE
                : AnimRFRecyclerView.FooterViewState.HAS_MORE);
        notifyDataSetChanged();
    }

    /**
     * 没有更多时只留下拉刷新; 只下拉刷新的列表不改模式
     */
    private void setFooter(AnimRFRecyclerView.FooterViewState state) {
        if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
            recyclerView.setMode(state == AnimRFRecyclerView.FooterViewState.NO_MORE
                    ? AnimRFRecyclerView.Mode.PULL_REFRESH_START : AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        }
        recyclerView.setFootViewRefreshString(state, "");
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // An image from setNoDataImg is used when set; 0 means none was set.
        emptyButton.setImageResource(noDataImg != 0 ? noDataImg : R.drawable.ic_no_data);
        emptyText.setText(noDataTip);
    }

    private void showNetError() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The no-network view always uses its own image and text and ignores noDataImg and
        // noDataTip.
        emptyButton.setImageResource(R.drawable.ic_no_service);
        emptyText.setText(R.string.net_work_problem_please_check);
    }
}
