// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the buy-intent request that replaces a sku; the local service sells the new
// sku as a purchase of its own.
package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.LocalBillingService;

import java.util.concurrent.Callable;

public class q implements Callable<Bundle> {
    private final BillingFlowParams params;
    private final String sku;

    public q(BillingClientImpl client, BillingFlowParams params, String sku) {
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return LocalBillingService.buyIntent(sku, params.a.b.optString("type"));
    }
}
