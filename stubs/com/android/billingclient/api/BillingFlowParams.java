// Stand-in for the Play Billing library's BillingFlowParams (outside code not available here):
// what a purchase flow buys.
package com.android.billingclient.api;

public class BillingFlowParams {
    /** The product. */
    public SkuDetails a;
    /** The sku it replaces. */
    public String b;
    /** The obfuscated account id. */
    public String c;
    /** The VR flag. */
    public boolean d;
    /** The proration mode. */
    public int e;
    /** The developer id. */
    public String f;
}
