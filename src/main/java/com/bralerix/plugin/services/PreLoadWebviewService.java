package com.bralerix.plugin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the link of the "extra_url" extra in a web view in the background (so that a tracking
 * link registers the click), then stops.
 */
public class PreLoadWebviewService extends Service {

    private WebView mWebView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra("extra_url") : null;
        // stopSelf(startId) stops the service only if no later start has arrived.
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        // One web view serves the whole life of the service; a later link loads into it in place
        // of the current page.
        if (mWebView == null) {
            mWebView = new WebView(this);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Stops after the first finished page, and onDestroy then destroys the web
                    // view.
                    stopSelf();
                }
            });
        }
        mWebView.loadUrl(url);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
