// Stand-in for the Play Billing library's BillingResult (outside code not available here): a
// response code and a debug message.
package com.android.billingclient.api;

public final class BillingResult {

    /** The response code, one of BillingClient.BillingResponseCode. */
    public int a;

    /** The debug message. */
    public String b;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public int a;
        public String b = "";

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
