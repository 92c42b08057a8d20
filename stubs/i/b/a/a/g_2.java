// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the timeout of the consume call.
package i.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class g_2 implements Runnable {
    private final v listener;

    public g_2(BillingClientImpl client, v listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(u.p, null);
    }
}
