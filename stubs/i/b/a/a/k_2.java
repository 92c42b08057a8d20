// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the acknowledge call, run through BillingClientImpl.g.
package i.b.a.a;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.LocalBillingService;

import java.util.concurrent.Callable;

public class k_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final AcknowledgePurchaseParams params;
    private final a_2 listener;

    public k_2(BillingClientImpl client, AcknowledgePurchaseParams params, a_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final BillingResult result = LocalBillingService.acknowledge(params.b);
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
        return null;
    }
}
