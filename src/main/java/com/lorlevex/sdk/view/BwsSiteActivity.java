/*
 * Shows a full-screen web page for a payment flow and reports how it ended to the pay callback
 * held by PayManager. onCreate reads the url, query data and title from the launching intent's
 * extras, sets up the WebView and attaches SiteWebViewClient. That client is given an IBwsCallback
 * whose success and failure map to finishWithPayResult. The close icon and the back button report
 * a close instead. Every exit path goes through finishWithPayResult, which forwards one result
 * code to the pay callback and then finishes the activity.
 */
package com.lorlevex.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.core.PayManager;
import com.lorlevex.sdk.core.SdkKeys;
import com.lorlevex.sdk.callback.IBwsCallback;
import com.lorlevex.sdk.utils.StringUtil;
import com.mt.mtloadingmanager.LoadingManager;

public class BwsSiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView at the content step below;
        // Android rejects feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String data = this.getIntent().getExtras().getString("data");
        String url = this.getIntent().getExtras().getString("url");
        String title = this.getIntent().getExtras().getString("title");
        setContentView(R.layout.bws_layout_site);
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code -1 with an empty message is reported to the pay callback as payClose.
                finishWithPayResult(-1, "");
            }
        });
        WebView webView = findViewById(R.id.webview_center);
        ((TextView) findViewById(R.id.title_txt)).setText(title);
        if (!TextUtils.isEmpty(data)) {
            url += "?" + data;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load fetch from the network rather than use cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setAcceptThirdPartyCookies exists only from API 21 (Lollipop); older versions get only
        // the global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        // success maps to code 1 (payOk) and fail maps to code 0 (payFail). Both run from
        // onPageFinished when the URL matches a key.
        webView.setWebViewClient(new SiteWebViewClient(this, new IBwsCallback() {
            @Override
            public void success(String userId) {
                finishWithPayResult(1, userId);
            }

            @Override
            public void fail(String message) {
                finishWithPayResult(0, message);
            }
        }));
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithPayResult(-1, "");
    }

    // code: -1 closed, 0 failed, 1 ok
    private void finishWithPayResult(int code, String message) {
        if (PayManager.getInstance().getPayCallback() != null) {
            if (code == -1) {
                PayManager.getInstance().getPayCallback().payClose(message);
            } else if (code == 0) {
                PayManager.getInstance().getPayCallback().payFail(message);
            } else if (code == 1) {
                PayManager.getInstance().getPayCallback().payOk(message);
            }
        }
        finish();
    }

    /**
     * Shows a loading tip as soon as it is constructed, hides it when a page finishes or turns it
     * into an error tip, and checks every finished URL for the success and fail keys.
     */
    private class SiteWebViewClient extends WebViewClient {

        private IBwsCallback callback;
        private Context context;
        private final LoadingManager loadingManager;

        SiteWebViewClient(Context context, IBwsCallback callback) {
            this.callback = callback;
            this.context = context;
            this.loadingManager = new LoadingManager(context);
            // The tip appears during onCreate, before loadUrl is called, so it covers the first
            // page load.
            this.loadingManager.show(context.getString(R.string.bws_txt_loading_tip));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this same WebView and true is returned, so links
            // never leave the activity for an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingManager != null) {
                loadingManager.hide(null);
            }
            // Runs on every finished page. When a URL contains both keys, success wins. Both paths
            // pass an empty string, so payOk and payFail receive "".
            if (url.contains(SdkKeys.getSuccessKey())) {
                callback.success("");
            } else if (url.contains(SdkKeys.getFailKey())) {
                callback.fail("");
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This request-based overload is delivered from API 23. The loading tip is replaced by
            // the network-error tip.
            if (loadingManager != null) {
                loadingManager.hideError(context.getString(R.string.bws_txt_network_error_tip), null);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

}
