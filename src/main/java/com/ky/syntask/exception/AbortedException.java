/*
 * Exception for a canceled task, carrying STATUS_CANCELED and an empty message.
 */
package com.ky.syntask.exception;

/**
 * 任务被终止
 */
public class AbortedException extends KyException {
    public AbortedException() {
        super(STATUS_CANCELED, "", false);
    }
}
