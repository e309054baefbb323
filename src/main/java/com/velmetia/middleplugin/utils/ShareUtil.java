/*
 * Builds ShareSDK OnekeyShare dialogs for a title, text and link, and writes bitmaps to disk. When
 * no image URL is given, both share methods substitute a default logo address based on
 * AppPrefs.getAppType. Both fill the same share fields and install a callback that fits SinaWeibo
 * text to 140 characters. showShareDialogWithQr adds two custom buttons. One makes a QR code of
 * the link with QrCodeUtil and saves it through saveBitmap under the app's external "qrcode"
 * directory. The other copies the link to the clipboard. Both report to the user through
 * ToastUtil.
 */
package com.velmetia.middleplugin.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.velmetia.middleplugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 点击分享按钮时，调这里的showShareDialog方法，传分享时对应的值
 */
public class ShareUtil {
    /**
     * 将Bitmap文件保存到SD卡，在指定路径下
     */
    public static String saveBitmap(Bitmap bm, String picPath, String picName) throws IOException {
        // Creates the whole directory chain when it is missing. An existing file with the same
        // name is truncated and rewritten by the stream below.
        if (!new File(picPath).exists()) {
            new File(picPath).mkdirs();
        }
        File f = new File(picPath, picName);
        f.createNewFile();
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        // The bitmap is recycled here, so callers must not draw or reuse bm after this returns.
        bm.recycle();
        System.gc();
        return f.getPath();
    }

    public static void showShareDialog(final Context context, String title, final String text, final String url, String imageUrl) {
        // A null or empty image URL is replaced by a fixed logo address made from the app type
        // plus ".jpg".
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://upload.vendor.example/app/logo/" + AppPrefs.getAppType(context) + ".jpg";
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.setComment("分享");
        oks.setSilent(true);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only SinaWeibo text is changed; every other platform keeps the text set above.
                if (platform.getName().equals("SinaWeibo")) {
                    String weiboText = text;
                    if (text != null && url != null) {
                        if (text.length() + url.length() > 140) {
                            // Trims the text so that text plus url fit in 140 characters. For
                            // example, text of 130 and url of 30 give toBeCut 20, which leaves 110
                            // characters of text. The url is not appended in this variant.
                            int toBeCut = text.length() + url.length() - 140;
                            weiboText = text.substring(0, text.length() - toBeCut);
                        }
                    }
                    paramsToShare.setText(weiboText);
                }
            }
        });

        oks.show(context);
    }

    private static void saveQrCodeAndNotify(Context context, String url) {
        Bitmap qrcode = QrCodeUtil.createQrBitmap(context, url);
        // Saves into the app-specific external directory "qrcode", with a file named by the
        // current millisecond time.
        String path = context.getExternalFilesDir("qrcode").getAbsolutePath();
        try {
            saveBitmap(qrcode, path, System.currentTimeMillis() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The directory path is filled into the download_path format string for the toast.
        ToastUtil.showToast(context, String.format(context.getString(R.string.download_path), path));
    }

    public static void showShareDialogWithQr(final Context context, String title, final String text, final String url, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://upload.vendor.example/app/logo/" + AppPrefs.getAppType(context) + ".jpg";
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.setComment("分享");
        // Only this variant sets a site name and site URL on the share.
        oks.setSite("示例站点");
        oks.setSiteUrl("http://www.vendor.example");
        oks.setSilent(true);
        //下载二维码
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download_qrcode), context.getString(R.string.download_qr), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved code encodes the shared link, not the image URL.
                saveQrCodeAndNotify(context, url);
            }
        });
        //复制链接
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_copy), context.getString(R.string.copy_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //剪切板管理工具
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //文本数据复制到剪切板
                cm.setText(url);
                ToastUtil.showToast(context, R.string.copy_success);
            }
        });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // Unlike showShareDialog, this appends the url to the Weibo text. With text 130
                // and url 30, the text is cut to 110, so the combined result is exactly 140
                // characters. When the sum is 140 or less, the text and url are joined whole.
                if (platform.getName().equals("SinaWeibo")) {
                    String weiboText;
                    if (text != null && url != null) {
                        // Here the url is appended after the cut text.
                        if (text.length() + url.length() > 140) {
                            int toBeCut = text.length() + url.length() - 140;
                            String cutText = text.substring(0, text.length() - toBeCut);
                            weiboText = cutText + url;
                        } else {
                            weiboText = text + url;
                        }
                    } else {
                        weiboText = text + url;
                    }
                    paramsToShare.setText(weiboText);
                }
            }
        });
        oks.show(context);
    }
}
