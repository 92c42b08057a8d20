// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the consume listener.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;

public interface v {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
