// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the plain buy-intent request.
package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.LocalBillingService;

import java.util.concurrent.Callable;

public class r implements Callable<Bundle> {
    private final String sku;
    private final String skuType;

    public r(BillingClientImpl client, String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return LocalBillingService.buyIntent(sku, skuType);
    }
}
