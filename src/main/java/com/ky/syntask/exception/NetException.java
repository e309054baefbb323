/*
 * Network-side KyException whose message is chosen from the code or given directly, always with
 * reporting enabled.
 */
package com.ky.syntask.exception;

import com.ky.syntask.R;
import com.ky.syntask.utils.AppGlobal;

/**
 * 网络异常
 */
public class NetException extends KyException {
    /**
     * The stored code is httpRespCode, and the request_fail text set by the super constructor is
     * replaced by the given message.
     */
    public NetException(int httpRespCode, int code, String message) {
        super(httpRespCode, (Exception) null, true);
        setMessage(message);
    }

    /**
     * CONTENT_ERROR keeps request_fail; every other code, including JSON_ERROR from TaskUtil, gets
     * the network-problem text.
     */
    public NetException(int i, Exception e) {
        super(i, e, true);
        switch (i) {
            case CONTENT_ERROR:
                setMessage(AppGlobal.application.getString(R.string.request_fail));
                break;
            case NETWORK_ERROR:
            case NETWORK_CONNECT_TIMEOUT_ERROR:
            default:
                setMessage(AppGlobal.application.getString(R.string.net_work_problem_please_check));
                break;
        }
    }
}
