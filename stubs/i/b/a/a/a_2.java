// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the acknowledge listener.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;

public interface a_2 {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
