package app.webview.bridge;

/**
 * Wraps a provided value.
 */
public final class ResultWrapper {
  public ResultWrapper(ResultValue value) {
    this.value = value;
  }

  public final ResultValue value;
}
