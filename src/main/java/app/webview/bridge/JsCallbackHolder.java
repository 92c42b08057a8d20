package app.webview.bridge;

import android.webkit.ValueCallback;

/**
 * Holds the callback that receives a web view's page text.
 */
public final class JsCallbackHolder {
  public JsCallbackHolder(ValueCallback<String> callback) {
    this.callback = callback;
  }

  public final ValueCallback<String> callback;
}
