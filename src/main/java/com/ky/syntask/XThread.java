/*
 * Thread whose interrupt also raises a volatile aborted flag that nothing resets, so the flag can
 * still be read after the interrupt status has been cleared.
 */
package com.ky.syntask;

/**
 * 可终止的线程
 */
public class XThread extends Thread {
    private volatile boolean aborted = false;

    public boolean isAborted() {
        return aborted;
    }

    public boolean isFinished() {
        return getState() == State.TERMINATED;
    }

    @Override
    public void interrupt() {
        aborted = true;
        super.interrupt();
    }
}
