// Stand-in for the Play Billing library's BillingClient (outside code not available here): the
// calls the game makes on its client. BillingClientImpl does them against LocalBillingService.
package com.android.billingclient.api;

import i.b.a.a.t;
import i.b.a.a.w;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public abstract boolean isReady();

    /** The setup result reaches the listener on the main thread. */
    public abstract void startConnection(t listener);

    public abstract void endConnection();

    /** The owned purchases of a type ("inapp" or "subs"), answered at once. */
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    /** Every purchase ever made of a type; the answer reaches the listener on the main thread. */
    public abstract void queryPurchaseHistoryAsync(String skuType, w listener);

    /** queryPurchaseHistoryAsync under its other name. */
    public abstract void c(String skuType, w listener);
}
