package app.webview.bridge;

/**
 * Holds a configuration, null until one is set.
 */
public class ConfigHolder {
  public Object config;
}
