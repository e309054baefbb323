/*
 * Three upload callbacks: start, failure with a message, and success with the image URLs.
 */
package com.velmetia.middleplugin.imageupload;

import java.util.ArrayList;

/**
 * 图片上传结果, 回调都在主线程
 */
public interface ImageUploadListener {
    void onUploadStart();

    void onUploadFailed(String errorMsg);

    /**
     * 全部上传完成, 按上传顺序给出图片地址
     */
    void onUploadSuccess(ArrayList<String> imageUrls);
}
