// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the consume call, run through BillingClientImpl.g.
package i.b.a.a;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.LocalBillingService;

import java.util.concurrent.Callable;

public class f_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final ConsumeParams params;
    private final v listener;

    public f_2(BillingClientImpl client, ConsumeParams params, v listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final BillingResult result = LocalBillingService.consume(params.a);
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.a);
            }
        });
        return null;
    }
}
