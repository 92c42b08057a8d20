/*
 * Provides static entry points for native code: checking whether a package is installed and
 * opening its store page. It also declares the native store-closed callback that XPromoHelper
 * invokes.
 */
package com.lorritix.xpromo;

import com.lorritix.helpers.OsUtilsHelper;

import lib.common.util.text.EventUtils;

public class XPromoNativeInterface {
    public static boolean isAppInstalledOnDevice(String appPackageName) {
        // Called only to create the shared helper; its result is unused.
        XPromoHelper.getInstance();
        return OsUtilsHelper.isAppInstalledOnDevice(appPackageName);
    }

    public static void openInAppStore(String appPackageName, boolean amazonStore) {
        XPromoHelper helper = XPromoHelper.getInstance();
        // Each branch passes a store-app URI and a web fallback URL, both built from the package
        // name, to goToGameStorePage.
        if (amazonStore) {
            OsUtilsHelper.goToGameStorePage(EventUtils.concat("amzn://apps/android?p=", appPackageName),
                    "http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName);
        } else {
            OsUtilsHelper.goToGameStorePage(EventUtils.concat("market://details?id=", appPackageName),
                    "https://play.google.com/store/apps/details?id=" + appPackageName);
        }
        // Marks the store as opened so that a later notifyStoreClosed forwards the close to native
        // code.
        helper.storeOpened = true;
    }

    public static native void nativeOnStoreClosed();
}
