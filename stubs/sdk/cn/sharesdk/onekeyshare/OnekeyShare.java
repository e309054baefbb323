// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (share panel). It opens no panel and
// shares nowhere: show() records what would be shared; getLastShown() gives it back.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class OnekeyShare {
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

    public void show(Context context) {
        lastShown = this;
    }
}
