// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the purchase-history listener.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface w {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistory);
}
