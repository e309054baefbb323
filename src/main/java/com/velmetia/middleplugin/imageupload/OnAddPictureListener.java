/*
 * Callback that runs when the user taps the add-picture entry.
 */
package com.velmetia.middleplugin.imageupload;

/**
 * 点击了"添加图片"
 */
public interface OnAddPictureListener {
    void onAddPictureClick();
}
