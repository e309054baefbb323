/*
 * Loads every matching favourite from the local collect table on a worker thread and shows the
 * result as the list or as an empty view. loadData joins the subclass columns into an AND where
 * clause, then queries and parses off the main thread. It then posts the replacement of mDataList,
 * the callback, loadComplete and the empty check back to the main looper. remove and
 * onViewRecycled keep the rows consistent after a delete.
 */
package com.fentavik.view.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.fentavik.R;
import com.fentavik.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏列表的基类：下拉刷新时从收藏表读出符合 getSelectionColumns()/getSelectionArgs() 的记录，把每条的
 * content(JSON) 解析成 onGetResponseType() 的类型放进 mDataList（解析不了的为 null，下标仍与记录对齐），
 * 记录本身交给 ResponseCallback。行上的删除由子类交给宿主页面，宿主删库后调用 remove。
 */
public abstract class RefreshRecyclerWithDeleteBaseAdapter extends RecyclerView.Adapter {
    protected ArrayList<BaseData> mDataList = new ArrayList<BaseData>();
    protected LayoutInflater mInflater;
    protected Context mContext;

    private String noDataTip;
    private ResponseCallback<CollectItem> responseCallback;
    private AnimRFRecyclerView recyclerView;
    private View emptyView;
    /**
     * Bound to the main looper, so the worker thread's results reach the adapter and views on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RefreshRecyclerWithDeleteBaseAdapter(Context context, String noDataTip) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The tip is used as given; unlike the paging adapter, a null or empty tip gets no
        // fallback text.
        this.noDataTip = noDataTip;
    }

    /**
     * 收藏内容（JSON）解析成的类型
     */
    public abstract Class<? extends BaseData> onGetResponseType();

    /**
     * 查询条件的列名，与 getSelectionArgs() 按下标对应
     */
    public abstract String[] getSelectionColumns();

    /**
     * Values for the ? placeholders, in the same order and count as getSelectionColumns().
     */
    public abstract String[] getSelectionArgs();

    public void setResponseCallback(ResponseCallback<CollectItem> callback) {
        responseCallback = callback;
    }

    public void initRecyclerView(MyRefreshRecyclerView view) {
        recyclerView = view.getAnimRFRecyclerView();
        emptyView = mInflater.inflate(R.layout.pull_to_refresh_empty, null, false);
        ((TextView) emptyView.findViewById(R.id.no_data)).setText(noDataTip);
        ImageButton emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        emptyButton.setImageResource(R.drawable.ic_no_data);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty image reloads directly, without showing the refresh header.
                loadData();
            }
        });
        emptyView.setVisibility(View.GONE);
        view.setEmptyView(emptyView);

        recyclerView.setAdapter(this);
        // Only pull-to-refresh is enabled, because each load already reads the whole set.
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
        recyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                // 收藏一次读全，没有下一页
                recyclerView.loadComplete();
            }
        });
    }

    private void loadData() {
        String[] columns = getSelectionColumns();
        StringBuilder selection = new StringBuilder();
        // Columns a and b give "a=? and b=?"; an empty array gives an empty where string.
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                selection.append(" and ");
            }
            selection.append(columns[i]).append("=?");
        }
        // The subclass hooks are read on the calling thread, before the worker thread starts.
        final String where = selection.toString();
        final String[] args = getSelectionArgs();
        final Class<? extends BaseData> type = onGetResponseType();
        // Each load starts a new thread for the database query and the JSON parsing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CollectItem> items = new CollectDao(mContext).query(null, where, args, null, null, null, null);
                final ArrayList<BaseData> data = new ArrayList<BaseData>();
                Gson gson = new Gson();
                for (CollectItem item : items) {
                    BaseData info = null;
                    try {
                        info = gson.fromJson(item.content, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    data.add(info);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each load replaces the list with the full result rather than appending
                        // to it.
                        mDataList.clear();
                        mDataList.addAll(data);
                        notifyDataSetChanged();
                        if (responseCallback != null) {
                            responseCallback.onResponse(items);
                        }
                        // Ends the refresh spinner, then showEmpty picks the list or the empty
                        // view from the new size.
                        recyclerView.loadComplete();
                        showEmpty();
                    }
                });
            }
        }).start();
    }

    /**
     * 移除一行。各行在绑定时记下了自己的位置，所以整体重绑，后面的行拿到新位置。
     */
    public void remove(int position) {
        // position indexes mDataList; an out-of-range position throws IndexOutOfBoundsException.
        mDataList.remove(position);
        notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        boolean empty = mDataList.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 复用的行先合上（可能是滑开着被移走的）
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only BaseViewHolder rows that have a contentView are reset; translationX 0 undoes any
        // swipe offset.
        if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).contentView != null) {
            ((BaseViewHolder) holder).contentView.setTranslationX(0);
        }
    }

    /**
     * onResponse is called on the main thread with the raw records, in the same order as
     * mDataList.
     */
    public interface ResponseCallback<T> {
        void onResponse(List<T> items);
    }
}
