package com.fentavik.livemodule.callback;

/**
 * 文字回调
 */
public interface TextCallback {
    /**
     * 回调文字
     *
     * @param text 字符串
     */
    public void onText(String text);
}
