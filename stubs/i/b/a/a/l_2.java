// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the timeout of the acknowledge call.
package i.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class l_2 implements Runnable {
    private final a_2 listener;

    public l_2(BillingClientImpl client, a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgePurchaseResponse(u.p);
    }
}
