/*
 * Base class for requests run through execute, with a one-way abort flag that subclasses can
 * check.
 */
package com.ky.syntask;

import android.os.Bundle;

import com.ky.syntask.exception.KyException;

import org.json.JSONException;

import java.io.IOException;

/**
 * 协议基类
 */
public abstract class BaseProtocol {
    /**
     * Declared volatile so that an abort set on one thread is seen by the thread running execute.
     */
    private volatile boolean aborted = false;

    /**
     * 执行请求
     */
    public abstract void execute(Bundle args) throws KyException, IOException, JSONException;

    /**
     * 终止请求
     */
    public void abort() {
        aborted = true;
    }

    public boolean isAborted() {
        return aborted;
    }
}
