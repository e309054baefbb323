/*
 * Shows a user agreement or privacy policy page in a WebView. onCreate reads the "type" and
 * "title" extras and sets the titled layout; initWebView then picks the URL from ApiUrls for that
 * type, refuses mixed content and HTTPS pages with certificate errors, and loads it. The type must
 * be read before initWebView runs, since the URL switch depends on it.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

public class AgreementActivity extends SideTransitionBaseActivity {

    private WebView webView;

    /**
     * Page selector: 1 is the agreement and 2 is the privacy policy; any other value leaves the
     * URL empty. It stays 1 when the intent carries no "type" extra.
     */
    private int type = 1;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_agreement_activity);
        // Consume long clicks so no text selection menu appears
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String url = "";
        // The channel chain compares the literal "ketao" with each channel name, so it resolves to
        // agreementKetaoUrl unless that literal is changed.
        switch (type) {
            case 1:
                // The agreement URL depends on the app channel
                url = "ketao".equals("haixia") ? ApiUrls.getInstance().agreementHaixiaUrl :
                        ( "ketao".equals("gxjssc") ? ApiUrls.getInstance().agreementGxjsscUrl :
                                ( "ketao".equals("ketao") ? ApiUrls.getInstance().agreementKetaoUrl :
                                        ( "ketao".equals("nxjssc") ? ApiUrls.getInstance().agreementNxjsscUrl :
                                                ( "ketao".equals("tjkjcg") ? ApiUrls.getInstance().agreementTjkjcgUrl :
                                                        ApiUrls.getInstance().agreementDefaultUrl ))));
                break;
            case 2:
                url = ApiUrls.getInstance().privacyUrl;
                break;
            default:
                break;
        }

        WebSettings settings = this.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP subresources inside an HTTPS page are refused rather than
            // loaded.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load on any certificate error instead of
                // proceeding, so such a page stays blank.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        setContentViewWithTitleAndBack(intent.getStringExtra("title"), R.layout.agreement_activity, true,
                R.id.topic_view);
        initWebView();
    }
}
