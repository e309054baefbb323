/*
 * Runs a BaseProtocol on its own worker thread and reports the outcome on the main thread.
 * startTask starts a TaskThread, which executes the protocol into a Bundle, maps every caught
 * exception to a code and a KyException, and always posts the listener callback from a finally
 * block. Interrupting the thread aborts the protocol, and a detected abort is reported to the
 * listener as USER_CANCEL.
 */
package com.ky.syntask.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ky.syntask.BaseProtocol;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.AbortedException;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.exception.NetException;

import org.json.JSONException;

/**
 * 通用POST 请求
 */
public class TaskUtil {
    /**
     * Bound to the main looper so listener callbacks run on the UI thread.
     */
    static private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 在后台线程执行任务, 任务执行完成后, 在UI线程中通知监听器
     *
     * 如果 protocol 为 null, 不会启动新线程, 直接返回 null
     */
    public static TaskThread startTask(BaseProtocol protocol, OnCompleteListener listener) {
        TaskThread r = null;
        if (protocol != null) {
            r = new TaskThread(protocol, listener);
            r.start();
        }
        return r;
    }

    public static class TaskThread extends XThread {
        final BaseProtocol protocol;
        final OnCompleteListener listener;
        /**
         * Created empty for each task, passed to execute, and handed to the listener whatever the
         * outcome.
         */
        Bundle result;

        TaskThread(BaseProtocol protocol, OnCompleteListener listener) {
            this.protocol = protocol;
            this.listener = listener;
            result = new Bundle();
        }

        private void checkInterrupted() throws InterruptedException {
            // Lets run treat an abort, before or after execute, the same as an
            // InterruptedException.
            if(isAborted()) throw new InterruptedException();
        }

        @Override
        public void interrupt() {
            // The protocol is aborted first, so a call in progress can stop as well as the thread.
            protocol.abort();
            super.interrupt();
        }

        @Override
        public void run() {
            boolean interrupted = false;
            KyException ke = null;  // 要传给 listener 的错误
            int code = KyException.STATUS_OK;   // 错误代码

            try {
                checkInterrupted();
                // Any exception here skips the second abort check and goes to the matching catch.
                protocol.execute(result);
                checkInterrupted();

            } catch (InterruptedException e) {
                // These values are replaced in finally, so the listener gets USER_CANCEL, not
                // STATUS_CANCELED or AbortedException.
                code = KyException.STATUS_CANCELED;
                ke = new AbortedException();
                interrupted = true;
                Logger.logError("TaskThread", e.getMessage(), e);

            } catch (JSONException e) {
                code = KyException.JSON_ERROR;
                // The NetException message for JSON_ERROR falls to the default case, so the user
                // sees the network-problem text.
                ke = new NetException(KyException.JSON_ERROR, e);
                Logger.logError("TaskThread", e.getMessage(), e);

            } catch (NetException e) {
                ke = e;
                code = e.getCode();
                Logger.logError("TaskThread", e.getMessage(), ke);

            } catch (KyException e) {
                ke = e;
                code = e.getCode();
                Logger.logError("TaskThread", e.getMessage(), e);
            } catch (Exception e) {
                code = KyException.UNKNOWN_ERROR;
                // Covers anything else, such as IOException or ClassCastException from
                // PostBaseProtocol, and the KyException constructor prints its stack trace.
                ke = new KyException(KyException.UNKNOWN_ERROR, e);
                Logger.logError("TaskThread", e.getMessage(), e);
            } finally {
                // 中断时按用户取消通知
                if (interrupted) {
                    ke = new KyException(KyException.USER_CANCEL, new Exception());
                    code = KyException.USER_CANCEL;
                }
                // Runs on every exit path, so each started task posts exactly one callback; on
                // success the code is STATUS_OK and the exception is null.
                notifyResult(listener, code, ke, result);
            }
        }
    }

    static private void notifyResult(final OnCompleteListener listener, final int code, final KyException excp, final Bundle result) {
        // With no listener the result is dropped and nothing is posted.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(code, excp, result);
                }
            });
        }
    }

    public interface OnCompleteListener {
        /**
         *
         * @param code      代码,成功为 1, 中断时为 KyException.USER_CANCEL, 其它为错误代码
         * @param excp      失败时的异常, 成功时为 null
         * @param result    结果
         */
        void onComplete(int code, KyException excp, Bundle result);
    }
}
