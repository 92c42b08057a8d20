/*
 * Runnable that reads the WebView page's visible body text via JavaScript and passes the result to
 * a callback built around this extractor.
 */
package app.webview.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class JsTextExtractor implements Runnable {
  public JsTextExtractor(WebBridgeHost host, JsCallbackHolder bridge, WebView webView, boolean hasJs) {
    this.host = host;
    this.bridge = bridge;
    this.webView = webView;
    this.hasJs = hasJs;
    this.resultCallback = new JsResultCallback(this);
  }

  @Override
  public final void run() {
    // With JavaScript disabled nothing runs and the callback never fires.
    if (webView.getSettings().getJavaScriptEnabled()) {
      try {
        webView.evaluateJavascript("(function() { return  {text:document.body.innerText}})();", this.resultCallback);
      } catch (Throwable ignored) {
        // A failure starting evaluation reaches the same callback as an empty string.
        resultCallback.onReceiveValue("");
      }
    }
  }

  public final WebBridgeHost host;
  public final JsCallbackHolder bridge;
  public final WebView webView;
  public final boolean hasJs;
  public ValueCallback<String> resultCallback;
}
