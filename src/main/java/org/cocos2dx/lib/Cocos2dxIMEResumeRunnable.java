package org.cocos2dx.lib;

/**
 * Notifies the native side that the IME is attached again.
 */
public class Cocos2dxIMEResumeRunnable implements Runnable {

    public Cocos2dxIMEResumeRunnable(Cocos2dxIMEManager manager) {
    }

    @Override
    public void run() {
        // The constructor argument is not kept; this only forwards to native.
        Cocos2dxIMEManager.nativeResumeIMEAttached();
    }
}
