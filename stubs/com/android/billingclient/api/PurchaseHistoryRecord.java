// Stand-in for the Play Billing library's PurchaseHistoryRecord (outside code not available
// here): one purchase of the history, as the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {

    /** The original JSON. */
    public final String a;

    /** The parsed JSON. */
    public final JSONObject c;

    public PurchaseHistoryRecord(String json) throws JSONException {
        a = json;
        c = new JSONObject(json);
    }
}
