/*
 * Routes tag and alias requests to JPushInterface and keeps each in a SparseArray keyed by its
 * sequence until a result arrives. sendAction records the request before issuing the call; the
 * handle*Result methods pass each result to finished, which drops the entry on success or final
 * failure. For the two retryable codes with a network up, finished instead posts a delayed message
 * whose handler calls sendAction again with the same sequence and request. All state lives in the
 * one instance from getInstance, and resends use the application context saved by the latest
 * sendAction.
 */
package com.fentavik.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.ky.syntask.utils.NetworkUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送的标签、别名操作。每次操作带一个 sequence，结果由 MyJPushMessageReceiver 交回 handle*Result，
 * 按 sequence 对上原操作；超时类的失败在有网时 60 秒后重发。
 */
public class JPushHelper {
    private static final String TAG = "JPushHelper";

    /**
     * actionType values; alias requests accept only SET, DELETE and CLEAN, tag requests accept all
     * six.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;

    private static final int MSG_RETRY = 1;
    private static final long RETRY_DELAY = 60 * 1000;
    /**
     * 极光的超时、服务器繁忙，这两种失败可以重发
     */
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_BUSY = 6014;

    /**
     * 操作编号，调用方每次操作前加一
     */
    public static int sequence = 1;

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create one.
     */
    private static JPushHelper instance;

    /**
     * Set by every sendAction and read when a retry fires; retries only exist for entries that
     * sendAction stored, so it is set by then.
     */
    private Context context;
    /**
     * Requests awaiting a result, keyed by sequence; sending again with a used sequence overwrites
     * the earlier request, so a late result is matched to the newer one.
     */
    private final SparseArray<TagAliasAction> pending = new SparseArray<TagAliasAction>();

    /**
     * Bound to the main looper, so resends run on the main thread whichever thread delivered the
     * failure.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY) {
                // Reuses the same seq, so the request stays under its old key and the next result
                // for it still matches.
                sendAction(context, msg.arg1, (TagAliasAction) msg.obj);
            }
        }
    };

    public static synchronized JPushHelper getInstance() {
        if (instance == null) {
            instance = new JPushHelper();
        }
        return instance;
    }

    /**
     * Stores config under seq before calling JPushInterface, so a result for seq can find it.
     * Every supported case returns from inside its switch; reaching the end means an unsupported
     * pairing, e.g. isAlias true with ACTION_ADD, which is removed from pending and logged.
     */
    public void sendAction(Context context, int seq, TagAliasAction config) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity passed in.
        this.context = context.getApplicationContext();
        pending.put(seq, config);
        if (config.isAlias) {
            switch (config.actionType) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, seq, config.alias);
                    return;
                case ACTION_DELETE:
                // CLEAN on an alias does the same as DELETE: one deleteAlias call.
                case ACTION_CLEAN:
                    JPushInterface.deleteAlias(context, seq);
                    return;
            }
        } else {
            switch (config.actionType) {
                case ACTION_ADD:
                    JPushInterface.addTags(context, seq, config.tags);
                    return;
                case ACTION_SET:
                    JPushInterface.setTags(context, seq, config.tags);
                    return;
                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, seq, config.tags);
                    return;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, seq);
                    return;
                case ACTION_GET:
                    JPushInterface.getAllTags(context, seq);
                    return;
                case ACTION_CHECK:
                    // Checks only the first element the set's iterator returns; tags must be
                    // non-null and non-empty, otherwise this throws.
                    JPushInterface.checkTagBindState(context, seq, config.tags.iterator().next());
                    return;
            }
        }
        pending.remove(seq);
        Log.w(TAG, "unsupported action " + config.actionType + ", alias=" + config.isAlias);
    }

    public void handleTagResult(Context context, JPushMessage message) {
        // Logs the tag set only when finished reports success; failures are already logged inside
        // finished.
        if (finished(context, message)) {
            Log.i(TAG, "tags " + message.getTags());
        }
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        if (finished(context, message)) {
            Log.i(TAG, "tag " + message.getCheckTag() + " bound: " + message.getTagCheckStateResult());
        }
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        if (finished(context, message)) {
            Log.i(TAG, "alias " + message.getAlias());
        }
    }

    /**
     * 对上 sequence 的操作：成功或不再重发的失败都移出等待表
     *
     * @return 成功时为 true
     */
    private boolean finished(Context context, JPushMessage message) {
        // An unknown sequence, never sent or already finished, returns false and changes nothing.
        int seq = message.getSequence();
        TagAliasAction config = pending.get(seq);
        if (config == null) {
            Log.w(TAG, "no operation for sequence " + seq);
            return false;
        }
        int code = message.getErrorCode();
        if (code == 0) {
            pending.remove(seq);
            return true;
        }
        // A retry needs both a retryable code and a network; e.g. ERROR_BUSY while offline counts
        // as final and the entry is removed.
        if ((code == ERROR_TIMEOUT || code == ERROR_BUSY) && NetworkUtil.isNetworkAvailable(context)) {
            // arg1 carries seq and obj the same TagAliasAction; the entry stays in pending during
            // the 60 s wait.
            Message retry = retryHandler.obtainMessage(MSG_RETRY, seq, 0, config);
            retryHandler.sendMessageDelayed(retry, RETRY_DELAY);
            Log.w(TAG, "sequence " + seq + " failed with " + code + ", retry later");
        } else {
            pending.remove(seq);
            Log.e(TAG, "sequence " + seq + " failed with " + code);
        }
        // Also false while a retry is pending, so callers log nothing for it yet.
        return false;
    }

    /**
     * 一次标签或别名操作
     */
    public static class TagAliasAction {
        /**
         * 1 增加 2 设置 3 删除 4 清空 5 查询 6 查询绑定状态
         */
        public int actionType;
        /**
         * 别名
         */
        public String alias;
        /**
         * true 为别名操作，false 为标签操作
         */
        public boolean isAlias;
        /**
         * Used only by tag actions: ADD, SET and DELETE pass the whole set, CHECK reads one
         * element, CLEAN and GET ignore it.
         */
        public Set<String> tags;
    }
}
