// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (share panel). It shares nowhere:
// show() records what would be shared (getLastShown() gives it back) and shows the share choices as
// a list; a chosen platform gets the content callback and is reported in a toast and under
// "platform"; a chosen extra entry runs its action.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "SinaWeibo"};
    private static final String[] PLATFORM_LABELS = {"微信", "微信朋友圈", "QQ", "新浪微博"};
    private static OnekeyShare lastShown;

    private final HashMap<String, Object> params = new HashMap<>();
    private final LinkedHashMap<String, View.OnClickListener> customerLogos = new LinkedHashMap<>();

    public static OnekeyShare getLastShown() {
        return lastShown;
    }

    /** A value set before show(), by the setter's name: "title", "text", "url", "imageUrl"... */
    public Object get(String key) {
        return params.get(key);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    /** An extra entry of the panel: its label and what a tap on it does. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.put(label, listener);
        params.put("customerLogos", customerLogos);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        params.put("callback", callback);
    }

    public void show(final Context context) {
        lastShown = this;
        final ArrayList<String> labels = new ArrayList<>();
        for (String label : PLATFORM_LABELS) {
            labels.add(label);
        }
        labels.addAll(customerLogos.keySet());
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String label = labels.get(which);
                        if (which >= PLATFORMS.length) {
                            customerLogos.get(label).onClick(null);
                            return;
                        }
                        Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                        Platform.ShareParams shareParams = new Platform.ShareParams();
                        shareParams.setText((String) params.get("text"));
                        ShareContentCustomizeCallback callback = (ShareContentCustomizeCallback) params.get("callback");
                        if (callback != null) {
                            callback.onShare(platform, shareParams);
                        }
                        params.put("platform", platform.getName());
                        Toast.makeText(context, "已分享到" + label, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
