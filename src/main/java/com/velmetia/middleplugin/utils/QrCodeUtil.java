/*
 * Turns a string into a 400×400 QR code bitmap with ZXing. The string is encoded to a BitMatrix
 * with a UTF-8 character-set hint. Each set module becomes an opaque black pixel and each clear
 * one an opaque white pixel, and the pixel array is copied into an ARGB_8888 bitmap. Returns null
 * for an empty string or when encoding throws WriterException.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */

public class QrCodeUtil {
    public static Bitmap createQrBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            /**
             * 此处400可调成自己需要的大小
             */
            int width = 400;
            int height = 400;
            BitMatrix plainMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);
            System.out.println("w:" + plainMatrix.getWidth() + "h:" + plainMatrix.getHeight());
            // Row-major buffer: pixel (x, y) sits at index y * width + x, so with width 400 the
            // point (3, 2) is index 803.
            int[] pixels = new int[width * height];
            Hashtable hints = new Hashtable();
            // Sets the character set ZXing uses for the text in the matrix that is drawn below.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            // After a WriterException, bitmap is still null, so the caller receives null.
            e.printStackTrace();
        }
        return bitmap;
    }


}
