/*
 * Stand-in for AnimRFRecyclerView of the pull-to-refresh list library com.sch.rfview (a fork of
 * AnimRefreshRecyclerView that no registry serves). Written from the app's calls: a RecyclerView
 * that wraps its adapter with a refresh header and a load-more footer. Pulling the top of the list
 * down past the header height, or setRefresh(true), starts a refresh; scrolling the footer into
 * view in PULL_REFRESH_BOTH starts a load-more. Both go to the LoadDataListener, and
 * loadComplete() ends whichever is running.
 */
package com.sch.rfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnimRFRecyclerView extends RecyclerView {

    /**
     * PULL_REFRESH_ONLY_START: pull-down refresh only, no footer. PULL_REFRESH_START: pull-down
     * refresh, the footer shows its text but never loads. PULL_REFRESH_BOTH: refresh and load-more.
     */
    public enum Mode {
        PULL_REFRESH_ONLY_START, PULL_REFRESH_START, PULL_REFRESH_BOTH
    }

    public enum FooterViewState {
        HAS_MORE, NO_MORE, NET_NO_WORK, NO_DATA
    }

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /** View types of the header and footer rows; the wrapped adapter's own types pass through. */
    public static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_LOAD_FOOTER = Integer.MIN_VALUE + 1;

    /** A pull moves the header by half the finger's distance. */
    private static final float DRAG_RATE = 2f;

    private Mode mode = Mode.PULL_REFRESH_BOTH;
    private LoadDataListener loadDataListener;
    private WrapAdapter wrapAdapter;

    private final List<View> headerViews = new ArrayList<View>();
    private FrameLayout refreshHeader;
    private ProgressBar headerProgress;
    private TextView headerText;
    private LinearLayout loadFooter;
    private ProgressBar footerProgress;
    private TextView footerText;

    /** null until the first setFootViewRefreshString: the footer then takes no room. */
    private FooterViewState footerState;
    private String footerString = "";
    private boolean refreshing;
    private boolean loadingMore;
    /** Header height at which a released pull starts a refresh, and kept while refreshing. */
    private int refreshHeight;
    private float lastY = -1;
    private ValueAnimator headerAnimator;

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = dp(60);
        setOverScrollMode(OVER_SCROLL_NEVER);

        refreshHeader = new FrameLayout(context);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerText = createText(context);
        headerContent.addView(headerProgress);
        headerContent.addView(headerText);
        refreshHeader.addView(headerContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight, Gravity.BOTTOM));
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerViews.add(refreshHeader);

        loadFooter = new LinearLayout(context);
        loadFooter.setGravity(Gravity.CENTER);
        loadFooter.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = createText(context);
        loadFooter.addView(footerProgress);
        loadFooter.addView(footerText);
        loadFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateFooter();

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // also (0, 0) after a layout that changed the rows shown
                checkLoadMore();
            }
        });
    }

    private TextView createText(Context context) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.GRAY);
        text.setPadding(dp(8), 0, 0, 0);
        return text;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        boolean footerChanged = (this.mode == Mode.PULL_REFRESH_ONLY_START) != (mode == Mode.PULL_REFRESH_ONLY_START);
        this.mode = mode;
        updateFooter();
        if (footerChanged && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewSize() {
        return headerViews.size();
    }

    /**
     * Sets what the footer says; an empty text shows the state's own words.
     */
    public void setFootViewRefreshString(FooterViewState state, String text) {
        footerState = state;
        footerString = text == null ? "" : text;
        updateFooter();
    }

    /**
     * true starts a refresh (header shown, LoadDataListener.onRefresh called), false ends it.
     */
    public void setRefresh(boolean refresh) {
        if (refresh) {
            startRefresh();
        } else {
            loadComplete();
        }
    }

    /** A refresh or a load-more is running. */
    public boolean isLoading() {
        return refreshing || loadingMore;
    }

    /** Ends the running refresh and load-more: the header closes and the footer shows its state. */
    public void loadComplete() {
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(GONE);
            animateHeaderTo(0);
        }
        if (loadingMore) {
            loadingMore = false;
            updateFooter();
        }
    }

    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        scrollToPosition(0);
        animateHeaderTo(refreshHeight);
        if (loadDataListener != null) {
            loadDataListener.onRefresh();
        }
    }

    private void checkLoadMore() {
        if (mode != Mode.PULL_REFRESH_BOTH || refreshing || loadingMore || loadDataListener == null
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0
                || footerState == FooterViewState.NO_MORE) {
            return;
        }
        // The footer is attached only while the list shows its end.
        if (loadFooter.getParent() != this || loadFooter.getTop() >= getHeight()) {
            return;
        }
        loadingMore = true;
        updateFooter();
        // not from inside a layout or scroll pass
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingMore && loadDataListener != null) {
                    loadDataListener.onLoadMore();
                }
            }
        });
    }

    private void updateFooter() {
        if (loadingMore) {
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载...");
            loadFooter.setVisibility(VISIBLE);
        } else if (footerState == null || mode == Mode.PULL_REFRESH_ONLY_START) {
            loadFooter.setVisibility(GONE);
        } else {
            footerProgress.setVisibility(GONE);
            footerText.setText(TextUtils.isEmpty(footerString) ? defaultFooterText(footerState) : footerString);
            loadFooter.setVisibility(VISIBLE);
        }
    }

    private static String defaultFooterText(FooterViewState state) {
        switch (state) {
            case HAS_MORE:
                return "上拉加载更多";
            case NO_MORE:
                return "没有更多了";
            case NET_NO_WORK:
                return "网络不给力, 请检查网络";
            default:
                return "暂无数据";
        }
    }

    private int getHeaderHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
        if (!refreshing) {
            headerText.setText(lp.height >= refreshHeight ? "松开立即刷新" : "下拉刷新");
        }
    }

    private void animateHeaderTo(int height) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        headerAnimator.setDuration(250);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private boolean isOnTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (!refreshing && isOnTop() && (deltaY > 0 || getHeaderHeight() > 0)) {
                    if (headerAnimator != null) {
                        headerAnimator.cancel();
                    }
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / DRAG_RATE));
                    if (getHeaderHeight() > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= refreshHeight) {
                        startRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /**
     * The header row, the wrapped adapter's rows, then the footer row (not in
     * PULL_REFRESH_ONLY_START). The wrapped adapter's notifications are passed on shifted by the
     * header.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            return mode != Mode.PULL_REFRESH_ONLY_START;
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_REFRESH_HEADER;
            }
            int innerPosition = position - headerViews.size();
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            return TYPE_LOAD_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(refreshHeader);
            }
            if (viewType == TYPE_LOAD_FOOTER) {
                return new FixedViewHolder(loadFooter);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
