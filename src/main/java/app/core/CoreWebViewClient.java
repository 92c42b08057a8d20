package app.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.utility.DraraTixLog;

/**
 * Reports whether the core page loaded without an uncaught error.
 */
public final class CoreWebViewClient extends WebViewClient {
    public final WebViewController controller;
    public final kotlin.coroutines.Continuation<Boolean> callback;

    public CoreWebViewClient(kotlin.coroutines.Continuation<Boolean> callback, WebViewController controller) {
        this.callback = callback;
        this.controller = controller;
    }

    /**
     * WebViewClient may call onPageFinished more than once for a load, so callback.resumeWith can receive
     * several results.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        DraraTixLog.d("onPageFinished for core WebView");
        // Reports true only when no uncaught error was seen while loading.
        this.callback.resumeWith(!this.controller.hasUncaughtError);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        DraraTixLog.d("onPageStarted");
    }
}
