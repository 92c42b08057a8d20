// Stand-in for the Play Billing library's ConsumeParams (outside code not available here): the
// game builds it with a null argument and fills the fields.
package com.android.billingclient.api;

public class ConsumeParams {
    /** The purchase token. */
    public String a;
    /** The developer payload. */
    public String b;

    public ConsumeParams(Object unused) {
    }
}
