// Stand-in for the Play Billing library's Purchase (outside code not available here): a purchase
// as the store's JSON and its signature. In the JSON, purchaseState 0 is a completed purchase
// (any other value is pending) and a purchase is unacknowledged until "acknowledged" is true.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        /** The purchases, null when the query failed. */
        public List<Purchase> a;
        public BillingResult b;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            a = purchases;
            b = result;
        }
    }

    /** The original JSON. */
    public final String a;

    /** The signature of the JSON. */
    public final String b;

    /** The parsed JSON. */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    public String getSku() {
        return c.optString("productId");
    }

    public boolean isAcknowledged() {
        return c.optBoolean("acknowledged", false);
    }

    public int getPurchaseState() {
        return c.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }
}
