/*
 * Base adapter that loads a list page by page from the server into a pull-to-refresh view and
 * switches between the list and an empty or error view. attach or attachView must run first: it
 * stores the view, builds the empty view, sets this object as the adapter and wires
 * pull-to-refresh and load-more to loadPage. loadPage builds the request from the subclass hooks
 * (page parameter name, fillRequestParams, URL, response class) and runs it through CommonProtocol
 * and TaskUtil. The result goes through parseData into handleData, which replaces the items for
 * page 1 and appends them for any other page, then sets the state. setState maps each state to
 * view visibility and refresh mode, and a PULL_REFRESH_ONLY_START mode is never changed.
 */
package com.velmetia.multivideo.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.LoginDialogHelper;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.util.AccountUtil;
import com.velmetia.multivideo.util.ContextHolder;
import com.velmetia.multivideo.util.ScreenUtil;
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

public abstract class PagedRecyclerAdapter extends RecyclerView.Adapter {
    private static String TAG = PagedRecyclerAdapter.class.getSimpleName();

    /**
     * Shared with subclasses, which read rows from it by position; page 1 replaces its contents
     * and later pages append to it.
     */
    protected ArrayList<BaseData> items = new ArrayList();

    private String emptyTip = "";
    private int emptyImageRes = 0;


    public void setResponseListener(OnResponseListener l) {
        this.responseListener = l;
    }

    protected final int STATE_LOADING = 0;
    protected final int STATE_NET_ERROR = 1;
    protected final int STATE_NO_MORE = 2;
    protected final int STATE_HAS_MORE = 3;
    protected final int STATE_EMPTY = 4;
    /**
     * Holds the last value passed to setState, one of the STATE_ constants above.
     */
    public int state;

    protected Context context;

    private OnDataChangedListener dataChangedListener;
    private OnPageLoadedListener pageLoadedListener;
    private OnResponseListener responseListener;

    private boolean showRefreshHint;

    /**
     * The last page that returned data; load-more requests currentPage + 1, and an empty page
     * leaves it unchanged.
     */
    private int currentPage = 1;
    private int extraItemCount = 0;
    private boolean refreshable;
    /**
     * When true, load-more reloads page 1 and, after the first refresh, pull-to-refresh asks for
     * the next page.
     */
    private boolean reloadOnLoadMore = false;
    /**
     * Makes the first onRefresh load page 1 even when reloadOnLoadMore is true.
     */
    private boolean initialRefresh = true;
    /**
     * 内容为空时，是数据不存在还是需要先登录
     */
    private boolean requiresLogin = false;
    /**
     * Read in attachView, and again on each refresh when requiresLogin is set.
     */
    private boolean isLoggedIn;
    protected LayoutInflater inflater;

    private FragmentActivity activity;

    public PagedRecyclerAdapter(Context context, String emptyTip) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // activity stays null unless the context is a FragmentActivity, and startLogin uses it to
        // start the login screen.
        if (context instanceof FragmentActivity) activity = (FragmentActivity) context;
        this.emptyTip = emptyTip;
        // A null or empty tip falls back to the no_data_tip string.
        if (TextUtils.isEmpty(this.emptyTip))
            this.emptyTip = ((context.getResources().getString(R.string.no_data_tip)));
    }

    private void startLogin() {
        // Runs only after attach, and starts the login screen by component name with request code
        // 5.
        if (refreshView != null) {
            Intent intent = new Intent();
            ComponentName comp =
                    new ComponentName(ContextHolder.getInstance().getContext().getPackageName(),
                            "com.fentavik.activity.login.LoginActivity");
            intent.setComponent(comp);
            activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * 设置列表的状态
     */
    private void setState(int s) {
        // Uses recyclerView and the empty views without null checks, so attachView must have run
        // first.
        state = s;
        switch (state) {
            case STATE_LOADING:
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                emptyButton.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                // A list set to PULL_REFRESH_ONLY_START keeps that mode here and in the other
                // states.
                if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                }
                break;
            case STATE_NET_ERROR:
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyButton.setVisibility(View.VISIBLE);
                emptyButton.setImageResource(R.drawable.ic_no_service);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(context.getResources().getString(R.string.net_no_work));
                break;
            case STATE_NO_MORE:
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                    recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_MORE, "");
                }
                break;

            case STATE_HAS_MORE:
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                    // The HAS_MORE footer text is set only when the list already has rows.
                    if (items.size() != 0) {
                        recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.HAS_MORE, "");
                    }
                }
                break;
            case STATE_EMPTY:
                // With two or more header views the list stays visible, so the headers remain on
                // screen, and the empty widgets are hidden.
                if (recyclerView.getHeaderViewSize() < 2) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                    if (emptyImageRes != 0)
                        emptyButton.setImageResource(emptyImageRes);
                    else emptyButton.setImageResource(R.drawable.ic_no_data);
                    emptyText.setVisibility(View.VISIBLE);
                    // Asks the user to log in instead of showing the empty tip when this list
                    // needs a login and none is active.
                    if (requiresLogin && !isLoggedIn) {
                        emptyText.setText(context.getString(R.string.to_login_multi));
                    } else {
                        emptyText.setText(emptyTip);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);

                    if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                    }
                    break;
                }
        }
    }


    /**
     * 加载某页
     *
     * @param page
     */
    private void loadPage(int page) {
        // With no network and no rows, the full error view is shown; with rows, only the footer
        // hint. Either way the loading indicator stops and a toast appears.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            //无网络情况
            if (items.size() == 0) {
                setState(STATE_NET_ERROR);
            } else showNetError();
            if (recyclerView != null)
                recyclerView.loadComplete();
            ToastUtil.showToast(context, context.getString(R.string.exception_net_error_multi));
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The page parameter is put first, so fillRequestParams can add to it or overwrite it.
        params.put(getPageParamName(), String.valueOf(page));
        fillRequestParams(params, page);


        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);

        String url = getRequestUrl();
        // An empty URL is only logged; the request still runs.
        if (TextUtils.isEmpty(url))
            Log.e(TAG, "请求的URL不能为空");
        protocol.setUrl(url);

        Class<? extends BaseResponse> resClass = getResponseClass();
        if (resClass == null)
            Log.e(TAG, "请设置返回的类型");
        protocol.setResponseClass(resClass);

        TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int flag, KyException e, Bundle result) {
                // Stops the refresh or load-more indicator before the result is handled, whether
                // the request succeeded or failed.
                if (recyclerView.isLoading())
                    recyclerView.loadComplete();
                if (flag == 1) {
                    BaseResponse response = protocol.getResponse();
                    // Reads the page back from the params that were sent, so a page value
                    // overwritten by fillRequestParams is the one used.
                    int reqPage = Integer.parseInt((String) protocol.getParams().get(getPageParamName()));
                    if (responseListener != null) {
                        responseListener.onResponse(response, reqPage);
                    }
                    // This local items is the parsed page and hides the field of the same name for
                    // the rest of this block.
                    ArrayList<? extends BaseData> items = parseData(response, reqPage);
                    Log.e(TAG, "KyException.STATUS_OK");
                    handleData(items, reqPage, extraItemCount);
                    if (pageLoadedListener != null) pageLoadedListener.onPageLoaded(reqPage);
                    // Page 1 with more than 10 items and reloadOnLoadMore false scrolls to the
                    // top, so 15 items on page 1 scroll to 0. Any other result, such as page 2 or
                    // exactly 10 items, only turns off stack-from-end on a LinearLayoutManager.
                    if (reloadOnLoadMore || reqPage != 1 || items == null || items.size() <= 10) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) layoutManager).setStackFromEnd(false);
                        }
                    } else refreshView.scrollToPosition(0);
                } else {
                    // Failures are broadcast as "com.velmetia.netexception" with code and message;
                    // flag -99 also shows the login dialog. `e` is used without a null check here.
                    Intent intent = new Intent("com.velmetia.netexception");
                    intent.putExtra("code", flag);
                    intent.putExtra("message", e.getMessage());
                    context.sendBroadcast(intent);
                    if (flag == -99) {
                        LoginDialogHelper.showLoginDialog(context, e.getMessage());
                    }
                    // handleData(null, 0, 0) shows the empty state when there are no rows; with
                    // rows, page 0 is not 1, so the rows stay and the state becomes NO_MORE.
                    setState(STATE_EMPTY);
                    handleData(null, 0, 0);
                }
            }
        });
    }

    private void showNetError() {
        // Keeps the loaded rows visible and marks the failure only in the footer.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NET_NO_WORK, "");
    }

    public abstract ArrayList<? extends BaseData> parseData(BaseResponse response, int page);

    private MyRefreshRecyclerView refreshView;

    public void attach(MyRefreshRecyclerView view) {
        attachView(view, true);
    }

    private AnimRFRecyclerView recyclerView;

    /**
     * Must be called before any load. The boolean becomes refreshable, and if this runs more than
     * once, the newer view and empty views replace the old ones.
     */
    public void attachView(MyRefreshRecyclerView view, boolean isRecyclerView) {
        // The empty view is shown only when refreshable or requiresLogin is true; attach() always
        // passes true.
        this.refreshable = isRecyclerView;
        refreshView = view;
        recyclerView = view.getAnimRFRecyclerView();

        isLoggedIn = AccountUtil.isLoggedIn(context);
        if (refreshable || requiresLogin) {
            emptyView = inflater.inflate(R.layout.pull_to_refresh_empty, null, false);
            RelativeLayout rlContent = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
            scrollView = (NestedScrollView) emptyView.findViewById(R.id.nsv_pull_view);
            emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
            // Pushes the empty content down by one sixth of the screen; a 1920-pixel-high screen
            // gives a top margin of 320.
            int screenHeight = ScreenUtil.getScreenHeight(context);
            int h = screenHeight / 6;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
            lp.setMargins(0, h, 0, 0);
            rlContent.setLayoutParams(lp);
            emptyText = (TextView) emptyView.findViewById(R.id.no_data);
            emptyView.setVisibility(View.GONE);

            if (requiresLogin && !isLoggedIn) {
                emptyText.setText(context.getString(R.string.to_login_multi));
            }
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty button starts login when one is needed, otherwise reloads page 1,
                    // and does nothing when neither case holds.
                    if (requiresLogin && !isLoggedIn)
                        startLogin();
                    else if (refreshable)
                        loadPage(1);
                }
            });

            view.setEmptyView(emptyView);
        } else {
            // setState sets these views, so they exist here too, but are not added to the list.
            emptyView = inflater.inflate(R.layout.pull_to_refresh_empty, null, false);
            emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
            emptyText = (TextView) emptyView.findViewById(R.id.no_data);
        }
        recyclerView.setHasFixedSize(true);
        // Sets this adapter on the list, and handleData later notifies it through
        // recyclerView.getAdapter().
        recyclerView.setAdapter(this);
        if (recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START)
            recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        recyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (reloadOnLoadMore) {
                    currentPage = 1;
                    loadPage(currentPage);
                } else {
                    loadPage(currentPage + 1);
                }
            }

            @Override
            public void onRefresh() {
                // Re-reads the login state so the empty view text matches it after the user logs
                // in.
                if (requiresLogin) isLoggedIn = AccountUtil.isLoggedIn(context);
                if (!reloadOnLoadMore || initialRefresh) {
                    currentPage = 1;
                    loadPage(currentPage);
                } else {
                    loadPage(currentPage + 1);
                }
                initialRefresh = false;
            }
        });

        // Starts in the loading state with the list visible and the empty view hidden.
        setState(STATE_LOADING);
    }

    public abstract void fillRequestParams(HashMap<String, String> params, int nextPage);

    /**
     * Returns false when the page is null or empty, true otherwise. Empty-page cases: with no rows
     * the state becomes EMPTY; an empty page 1 clears the existing rows and becomes EMPTY; an
     * empty later page keeps the rows and becomes NO_MORE. A non-empty page is NO_MORE when it has
     * under 10 items and extraCount is under 10, else HAS_MORE. For example, page 3 with 4 items
     * appends them, sets NO_MORE and makes currentPage 3.
     */
    public boolean handleData(ArrayList<? extends BaseData> data, int reqPage, int extraCount) {
        boolean result = true;
        if (data == null || data.size() == 0) {
            // 如果没有数据返回, 并且之前的历史数据为0, 则表明数据为空
            if (items.size() <= 0) {
                setState(STATE_EMPTY);
                // With showRefreshHint set, the footer also shows a pull-to-refresh hint on the
                // empty list.
                if (showRefreshHint)
                    recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_DATA, "下拉刷新");
            } else if (reqPage == 1) {
                items.clear();
                // Notifies before switching to the empty state so the cleared rows leave the list.
                recyclerView.getAdapter().notifyDataSetChanged();
                setState(STATE_EMPTY);
            } else {
                setState(STATE_NO_MORE);
            }
            result = false;
        } else {
            if (data.size() < 10 && extraCount < 10) {
                setState(STATE_NO_MORE);
            } else {
                setState(STATE_HAS_MORE);
            }
            if (1 == reqPage) {
                items.clear();
            }
            if (data != null) {
                items.addAll(data);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            // Only a page with data moves currentPage, so a failed or empty next page is asked for
            // again on the next load-more.
            currentPage = reqPage;

            // The listener gets the live items list, not a copy.
            if (dataChangedListener != null) dataChangedListener.onDataChanged(items);
        }
        return result;
    }

    public abstract String getRequestUrl();

    public abstract Class<? extends BaseResponse> getResponseClass();

    public abstract String getPageParamName();

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Called with the full item list after each page that has data.
     */
    public static interface OnDataChangedListener {
        public void onDataChanged(ArrayList<BaseData> paramArrayList);
    }

    /**
     * Called with the page number after each successful response has been handled.
     */
    public static interface OnPageLoadedListener {
        public void onPageLoaded(int pageIndex);
    }

    /**
     * Called with the raw response before it is parsed, on successful requests only.
     */
    public static interface OnResponseListener {
        public void onResponse(BaseResponse response, int reqPage);
    }

    /**
     * 没有数据布局的button
     */
    public ImageButton emptyButton;

    /**
     * 没有数据布局的字
     */
    private TextView emptyText;

    /**
     * 没有数据时的布局
     */
    public View emptyView;

    /**
     * Set only when attachView builds the attached empty view; in the other branch it is not
     * assigned.
     */
    public NestedScrollView scrollView;
}
