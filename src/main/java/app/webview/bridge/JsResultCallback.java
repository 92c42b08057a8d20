package app.webview.bridge;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the result of JsTextExtractor's script, {"text": ...}, and hands the text to the
 * extractor's callback; a result that is no such object hands on "".
 */
public final class JsResultCallback implements ValueCallback<String> {
  public JsResultCallback(JsTextExtractor extractor) {
    this.extractor = extractor;
  }

  @Override
  public final void onReceiveValue(String value) {
    String text;
    try {
      text = new JSONObject(value).optString("text");
    } catch (JSONException e) {
      text = "";
    }
    extractor.bridge.callback.onReceiveValue(text);
  }

  public final JsTextExtractor extractor;
}
