// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the sku-details query, run through BillingClientImpl.g.
package i.b.a.a;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.LocalBillingService;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.concurrent.Callable;

public class d implements Callable<Void> {
    private final BillingClientImpl client;
    private final String skuType;
    private final List<String> skus;
    private final y listener;

    public d(BillingClientImpl client, String skuType, List<String> skus, y listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> found = LocalBillingService.skuDetails(skuType, skus);
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(u.n, found);
            }
        });
        return null;
    }
}
