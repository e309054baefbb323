/*
 * Base class for pages that load lazily. onCreateView builds the view through the subclass hooks
 * inflateView and initView only on its first call. loadData then runs once, as soon as the view
 * exists and the user-visible hint is true, in whichever order onCreateView and setUserVisibleHint
 * arrive. The class also collects threads from subclasses so onDestroy can interrupt them, and it
 * forwards progress and error handling to the host when that host is a BaseActivity.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentavik.activity.BaseActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 懒加载 Fragment 基类: 创建视图时调用子类的布局与初始化方法, 首次对用户可见时加载数据一次
 */
public abstract class LazyBaseFragment extends Fragment {
    protected View rootView;
    /**
     * Never reset, so a recreated view does not trigger a second load.
     */
    private boolean viewCreated = false;
    private boolean loaded = false;
    private final List<Thread> threads = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives recreation of the view, so inflation and initView run once. A reused
        // view is first detached from its old parent, because a view can have only one parent.
        if (rootView == null) {
            inflateView(inflater, container, savedInstanceState);
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        viewCreated = true;
        tryFirstLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryFirstLoad();
    }

    private void tryFirstLoad() {
        // Example: setUserVisibleHint(true) may arrive before onCreateView. viewCreated is still
        // false then, so the load waits until onCreateView calls this method. loaded is set before
        // loadData runs, so a nested call cannot load twice.
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }

    // 布局: 子类实现并赋值 rootView
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    // 初始化视图
    protected void initView() {
    }

    // 首次可见时加载
    protected void loadData() {
    }

    protected void addThread(Thread thread) {
        threads.add(thread);
    }

    protected void showProgressDialog(TaskUtil.TaskThread thread) {
        // Does nothing when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startProgressBarThread(thread);
        }
    }

    protected void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeProgressBar();
        }
    }

    /**
     * 请求失败: 交给宿主页面处理
     */
    protected void handleTaskError(int code, KyException exception) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).onException(code, exception);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only threads that are still running are interrupted; the list is emptied afterwards
        // either way.
        for (Thread t : threads) {
            if (t != null && t.isAlive()) {
                t.interrupt();
            }
        }
        threads.clear();
    }
}
