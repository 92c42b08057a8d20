// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the timeout of the sku-details query.
package i.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class e implements Runnable {
    private final y listener;

    public e(BillingClientImpl client, y listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(u.p, null);
    }
}
