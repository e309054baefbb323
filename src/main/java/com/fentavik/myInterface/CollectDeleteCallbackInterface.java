/*
 * Single-method callback; implementers get only the row position and look the item up themselves.
 */
package com.fentavik.myInterface;

/**
 * 收藏列表行上的删除：列表适配器把行位置交给宿主页面，宿主删库并移除该行
 */
public interface CollectDeleteCallbackInterface {
    void deleteCallback(int position);
}
