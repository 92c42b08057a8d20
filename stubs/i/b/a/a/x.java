// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the purchases-updated listener.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface x {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
