/*
 * Shows an ad's landing page in a full-screen WebView with a title bar and a back button. open()
 * first offers the URL to WebViewUtils.handleUrl and starts this activity only when that call
 * returns false. onCreate then reads the URL and AdInfo extras, inflates the layout, sets up the
 * WebView through initViews() and loads the URL. Inside the page, each navigation is offered to
 * handleUrl again with the same ad before the WebView follows it. The back key and the back image
 * both finish the activity, and onDestroy hands the WebView to WebViewUtils.
 */
package com.syrator.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrator.sdk.R;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.utils.ActivityUtils;
import com.syrator.sdk.utils.WebViewUtils;

public class TDWebViewActivity extends Activity {
    private AdInfo ad;

    private ImageView backImageView;
    private TextView titleView;
    private WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys here must match the ones open() puts. If the activity is started without
        // PARAMS_URL, getStringExtra returns null and that null reaches loadUrl.
        url = getIntent().getStringExtra("PARAMS_URL");
        ad = (AdInfo) getIntent().getSerializableExtra("PARAMS_AD");
        try{
            // Any exception from applying the style is swallowed, so the page still opens with its
            // default look.
            ActivityUtils.applyStyle(this, -1);
        }catch (Exception ex){

        }
        setContentView(R.layout.activity_syrator_webview);
        // initViews() must run after setContentView, because it looks up views in that layout. It
        // must also run before loadUrl, so the clients are attached for the first load.
        initViews();
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is handed to WebViewUtils before super.onDestroy() runs.
        WebViewUtils.destroy(webView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity instead of stepping through the WebView's history.
        // Returning true keeps the key from reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void configureWebView(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Both clients are inner classes, so they can reach this activity and its ad.
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new ChromeClient());
    }

    private void initViews() {
        webView = findViewById(R.id.mWebView);
        configureWebView(webView);
        titleView = findViewById(R.id.mTitleView);
        backImageView = findViewById(R.id.mBackImageView);
        // ad is null when open() was called without one, and the title then keeps the text from
        // the layout.
        if (ad != null) {
            titleView.setText(ad.title);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling makes the WebView stop loading any page whose certificate check fails,
            // instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("url  : ", url);
            // When the helper reports that it handled the URL, returning true keeps the WebView
            // from loading it. Otherwise the default decision applies.
            if(WebViewUtils.handleUrl(TDWebViewActivity.this, url, ad)){
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }


    private void closeActivity() {
        this.finish();
    }

    /**
     * 系统默认WebView，链接未被处理时打开本页面
     */
    public static void open(Context context, String url, AdInfo ad) {
        try {
            // The same helper used in WebClient decides first, so this screen opens only for links
            // that helper does not handle. FLAG_ACTIVITY_NEW_TASK lets the call work from a
            // non-activity Context, and any exception is discarded.
            if (!WebViewUtils.handleUrl(context, url, ad)) {
                context.startActivity(
                        new Intent(context, TDWebViewActivity.class)
                                .putExtra("PARAMS_AD", ad)
                                .putExtra("PARAMS_URL", url)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            }

        } catch (Exception e) {
        }
    }

}
