// Stand-in for the Play Billing library's AcknowledgePurchaseParams (outside code not available
// here): the game builds it with a null argument and fills the fields.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    /** The developer payload. */
    public String a;
    /** The purchase token. */
    public String b;

    public AcknowledgePurchaseParams(Object unused) {
    }
}
