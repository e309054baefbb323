/*
 * Uploads local images one at a time to the uploadImage endpoint and collects the returned
 * addresses in order. Each file is sent Base64-encoded together with its name. upload merges the
 * single file and the list into one queue. uploadNext calls itself from each request's completion
 * and uses the number of collected URLs as the index of the next file, so requests never overlap.
 * The first read or request failure ends the chain with fail.
 */
package com.velmetia.multivideo.imageupload;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.velmetia.middleplugin.task.ApiUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片上传: 每张图片一次请求(uploadImage, 文件内容 Base64), 服务器返回图片地址
 */
public class ImageUploader {
    private static ImageUploader instance;

    /**
     * Creates the shared instance on first use; synchronized so concurrent first calls still
     * create only one.
     */
    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * 依次上传 file 和 files 中的图片。isFacePhoto 为 true 时以 facePhotoComplete 给出第一张的地址,
     * 否则以 completes 给出全部地址; 任何一张失败都回调 fail。回调都在主线程。
     */
    public void upload(File file, ArrayList<File> files, boolean isFacePhoto, ImageUploadListener listener) {
        ArrayList<File> all = new ArrayList<File>();
        // The single file, when given, goes first, so its URL has index 0.
        if (file != null) all.add(file);
        if (files != null) all.addAll(files);
        // If both inputs are null, the queue is empty and completes is called at once with an
        // empty list, even for face photos.
        uploadNext(all, new ArrayList<String>(), isFacePhoto, listener);
    }

    private void uploadNext(final ArrayList<File> files, final ArrayList<String> urls, final boolean isFacePhoto,
                            final ImageUploadListener listener) {
        // Finishes when every file has a URL; for example, three files finish after the third
        // success.
        if (urls.size() == files.size()) {
            // For face photos only the first URL is reported; any further URLs are dropped.
            if (isFacePhoto && urls.size() > 0) {
                listener.facePhotoComplete(urls.get(0));
            } else {
                listener.completes(urls);
            }
            return;
        }
        // urls.size() also serves as the next index: after 2 successes, files.get(2) is sent.
        File file = files.get(urls.size());
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
            // value.
            params.put("file", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
        } catch (IOException e) {
            // A read error stops the chain before any request is made for this file; fail carries
            // no URLs, so earlier uploads are not reported.
            listener.fail();
            return;
        }
        params.put("fileName", file.getName());
        final CommonProtocol protocol = new CommonProtocol();
        // The address is the ApiUrls host followed by the endpoint name.
        protocol.setUrl(ApiUrls.getInstance().host + "uploadImage");
        protocol.setParams(params);
        protocol.setResponseClass(UploadResponse.class);
        TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle result) {
                UploadResponse response = (UploadResponse) protocol.getResponse();
                // Success requires code 1 and a non-empty data address; anything else calls fail.
                if (code == 1 && response != null && !TextUtils.isEmpty(response.data)) {
                    urls.add(response.data);
                    uploadNext(files, urls, isFacePhoto, listener);
                } else {
                    listener.fail();
                }
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The whole file is read into memory, sized by length() when the read starts.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than requested, so the loop repeats until the buffer is
            // full.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file ends before the buffer is full, an IOException is thrown, which
                // upload reports as fail.
                if (n < 0) throw new IOException("unexpected end of " + file);
                read += n;
            }
            return data;
        } finally {
            // The stream is closed on both success and error.
            in.close();
        }
    }

    /** 上传结果: data 为图片地址 */
    public static class UploadResponse extends BaseResponse {
        public String data;
    }
}
