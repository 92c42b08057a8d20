// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the sku-details listener.
package i.b.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface y {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
