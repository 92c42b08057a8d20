/*
 * Runnable that waits on a shared lock, then requires the target's config to be set.
 */
package app.webview.bridge;

public final class SyncRunnable implements Runnable {
  public SyncRunnable(ConfigHolder target, SyncLock lock) {
    this.target = target;
    this.lock = lock;
  }

  @Override
  public final void run() {
    // Empty block only waits for current lock holders to finish.
    synchronized (lock) {}
    if (target.config == null) {
      throw null;
    }
  }

  public final ConfigHolder target;

  public final SyncLock lock;
}
