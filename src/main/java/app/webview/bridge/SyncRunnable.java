package app.webview.bridge;

public final class SyncRunnable implements Runnable {
  public SyncRunnable(ConfigHolder target, SyncLock lock) {
    this.target = target;
    this.lock = lock;
  }

  @Override
  public final void run() {
    ConfigHolder _this = target;
    SyncLock _lock = lock;
    // Enters and leaves the lock at once, waiting for any current holder first.
    synchronized (_lock) {}
    if (_this.config == null) {
      throw null;
    }
  }

  public final ConfigHolder target;

  public final SyncLock lock;
}
