/*
 * Keeps a lazily created shared helper that records whether a store page was opened. When
 * notifyStoreClosed runs after that, it queues the native store-closed callback onto the
 * activity's GL surface view and then clears the flag.
 */
package com.lorritix.xpromo;

import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class XPromoHelper extends BaseHelper {
    public static XPromoHelper instance = null;
    public boolean storeOpened = false;

    class StoreClosedRunnable implements Runnable {
        StoreClosedRunnable() {
        }

        @Override
        public void run() {
            XPromoNativeInterface.nativeOnStoreClosed();
        }
    }

    public static XPromoHelper getInstance() {
        if (instance == null) {
            instance = new XPromoHelper();
        }
        return instance;
    }

    @Override
    public void notifyStoreClosed() {
        // Does nothing unless openInAppStore set storeOpened first.
        if (this.storeOpened) {
            Runnable runnable = new StoreClosedRunnable();
            Cocos2dxActivity currentActivity = this.activity;
            // Native callbacks have to run on the GL thread.
            if (currentActivity != null) {
                currentActivity.mGLSurfaceView.queueEvent(runnable);
            }
            // The flag clears even with no activity attached, so in that case the native callback
            // is not sent for this close.
            this.storeOpened = false;
        }
    }
}
