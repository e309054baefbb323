/*
 * Result callbacks for ImageUploader: a list of URLs, a single URL, or failure.
 */
package com.velmetia.multivideo.imageupload;

import java.util.ArrayList;

/**
 * 图片上传结果
 */
public interface ImageUploadListener {
    /** 全部上传完成, 按上传顺序给出图片地址 */
    void completes(ArrayList<String> cacheFileUrl);

    /** 单张(封面、头像)上传完成 */
    void facePhotoComplete(String facePhotoUrl);

    void fail();
}
