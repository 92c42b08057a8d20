// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the buy-intent request with extra params; the local service takes every API
// version and extra.
package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.LocalBillingService;

import java.util.concurrent.Callable;

public class p implements Callable<Bundle> {
    private final String sku;
    private final String skuType;

    public p(BillingClientImpl client, int apiVersion, String sku, String skuType, Bundle extras) {
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return LocalBillingService.buyIntent(sku, skuType);
    }
}
