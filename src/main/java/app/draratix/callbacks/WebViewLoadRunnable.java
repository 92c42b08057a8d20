/*
 * Captures a page-event listener and a WebView so that onViewReady(webView) runs whenever this
 * Runnable is run.
 */
package app.draratix.callbacks;

import android.webkit.WebView;

public final class WebViewLoadRunnable implements Runnable {
    public final WebPageClient.PageEventListener handler;
    public final WebView webView;

    public WebViewLoadRunnable(WebPageClient.PageEventListener pageEventListener, WebView webView) {
        this.handler = pageEventListener;
        this.webView = webView;
    }

    @Override
    public final void run() {
        // Makes the same call as WebViewReadyRunnable, so the two classes behave identically.
        this.handler.onViewReady(this.webView);
    }
}
