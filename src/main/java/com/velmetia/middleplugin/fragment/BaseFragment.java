/*
 * Fragment base class that forwards progress and error handling to a host BaseActivity, calls
 * lazyLoad when the fragment is shown while resumed, and interrupts its registered threads on
 * pause.
 */
package com.velmetia.middleplugin.fragment;

import android.support.v4.app.Fragment;

import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;
import com.velmetia.middleplugin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类: 进度框与异常交给宿主 BaseActivity, 可见时懒加载, onPause 时中断线程
 */
public class BaseFragment extends Fragment {
    private final List<Thread> threads = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint that arrives before the fragment is resumed triggers no load here;
        // every later visible hint while resumed runs lazyLoad again.
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    /**
     * 页面对用户可见时调用
     */
    protected void lazyLoad() {
    }

    public void startProgressBarThread(XThread thread) {
        // With no host, or with a host that is not a BaseActivity, these forwarding calls do
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startProgressBarThread(thread);
        }
    }

    public void closeProgressBar() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeProgressBar();
        }
    }

    public void registerThread(Thread thread) {
        threads.add(thread);
    }

    public void onException(int code, KyException exception) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).onException(code, exception);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only live threads are interrupted, and the list is then emptied, so a thread registered
        // before this pause is no longer tracked afterwards.
        for (Thread t : threads) {
            if (t != null && t.isAlive()) {
                t.interrupt();
            }
        }
        threads.clear();
    }
}
