/*
 * Lazily created singleton that passes an upload on to the multivideo ImageUploader and maps its
 * callbacks onto this package's ImageUploadListener.
 */
package com.velmetia.middleplugin.imageupload;

import com.velmetia.multivideo.imageupload.ImageUploader;

import java.io.File;
import java.util.ArrayList;

/**
 * 多张图片上传: 依次上传每个文件 (服务器 uploadImage 接口), 全部成功后给出图片地址
 */
public class ImageUploadManager {
    private static ImageUploadManager instance;

    public static synchronized ImageUploadManager getInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    /**
     * 上传 files; folder 与 compress 保留调用方的写法, 文件按原样上传
     */
    public void upload(ArrayList<File> files, String folder, boolean compress, final ImageUploadListener listener) {
        // Start is reported synchronously before the upload is handed off, so listener must not be
        // null.
        listener.onUploadStart();
        ImageUploader.getInstance().upload(null, files, false, new com.velmetia.multivideo.imageupload.ImageUploadListener() {
            @Override
            public void completes(ArrayList<String> cacheFileUrl) {
                // The URL list is passed on exactly as received.
                listener.onUploadSuccess(cacheFileUrl);
            }

            // The face photo callback is ignored here.
            @Override
            public void facePhotoComplete(String facePhotoUrl) {
            }

            @Override
            public void fail() {
                // A failure always reports an empty message.
                listener.onUploadFailed("");
            }
        });
    }
}
