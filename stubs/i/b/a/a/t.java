// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the listener of the client's setup.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;

public interface t {
    void onBillingSetupFinished(BillingResult billingResult);
}
