/*
 * Defines the error type that the request layer throws and that task listeners receive. Each
 * instance carries a numeric code, a user-facing message and a flag saying whether the error
 * should be reported. Constructors that take a message keep it as given; those that take only a
 * cause, or nothing, load the localized request_fail string from the global Application, so
 * AppGlobal.application must be set before those constructors run.
 */
package com.ky.syntask.exception;

import android.content.Context;

import com.ky.syntask.R;
import com.ky.syntask.utils.AppGlobal;

/**
 * 总异常
 */
public class KyException extends Exception {
    /**
     * Codes from 1000 to 10000 are client-side categories; the server's own code is also passed
     * through as the code when PostBaseProtocol fails a response.
     */
    public static final int UNKNOWN_ERROR = 9000;
    public static final int UNKNOWN_NETWORK_ERROR = 9001;     //未知网络异常
    public static final int NETWORK_ERROR = 1000;
    public static final int NETWORK_CONNECT_TIMEOUT_ERROR = 1001;
    public static final int CONTENT_ERROR = 2000;
    public static final int JSON_ERROR = 3000;

    public static final int REMOTE_LOGIN_ERROR = 10000;     //异地登录错误
    public static final int FILE_ERROR = 4000;
    public static final int USER_CANCEL = 5000;

    public static final int SINGLE_SIGN_ON = -99;     //被踢
    /**
     * PostBaseProtocol treats only this server code as success; any other value becomes a thrown
     * KyException.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_CANCELED = -1;

    private final int code;
    /**
     * Kept apart from Throwable's message so that setMessage can replace it after construction;
     * getMessage returns this field.
     */
    private String message;

    /**
     * Defaults to true; every constructor either passes true or keeps the caller's flag.
     */
    private boolean toReport = true;

    /**
     * Delegates to the code-and-flag constructor, so the message becomes the localized
     * request_fail string.
     */
    public KyException(int code, Context context) {
        this(code, true);
    }

    public KyException(int code, String msg) {
        this(code, msg, true);
    }

    public KyException(int code, String msg, Throwable throwable) {
        this(code, msg, throwable, true);
    }

    public KyException(int code, String msg, Throwable throwable, boolean isToReport) {
        super(msg, throwable);
        this.code = code;
        toReport = isToReport;
        message = msg;
    }

    public KyException(int code, String msg, boolean isToReport) {
        super(msg);
        this.code = code;
        toReport = isToReport;
        message = msg;
    }

    public KyException(int code, Throwable throwable) {
        this(code, throwable, true);
    }

    /**
     * The message is always request_fail here, whatever the cause says. The stack trace is printed
     * only for the two unknown codes and only when a cause exists.
     */
    public KyException(int code, Throwable throwable, boolean isToReport) {
        super(throwable);
        this.code = code;
        toReport = isToReport;
        message = AppGlobal.application.getString(R.string.request_fail);
        if ((code == UNKNOWN_ERROR || code == UNKNOWN_NETWORK_ERROR) && throwable != null) {
            throwable.printStackTrace();
        }
    }

    /**
     * No cause and no Throwable message are set, so the message comes only from the localized
     * string.
     */
    public KyException(int code, boolean isToReport) {
        this.code = code;
        toReport = isToReport;
        message = AppGlobal.application.getString(R.string.request_fail);
    }

    protected void setMessage(String msg) {
        message = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isToReport() {
        return toReport;
    }

    @Override
    public String toString() {
        // Throwable.toString calls getLocalizedMessage, which by default calls the overridden
        // getMessage, so the output looks like "Error Code: 3000 - <class name>: <message>".
        return "Error Code: " + code + " - " + super.toString();
    }


}
