// Stand-in for the Play Billing library's client (outside code not available here), working
// against LocalBillingService, the local stand-in for the store's billing service. The service
// supports every feature, so a connected client has all its feature flags set. Async calls run
// through g() on the service's worker thread; their answers, and the purchase results coming back
// from ProxyBillingActivity through r, reach the listeners on the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.util.BillingHelper;

import i.b.a.a.t;
import i.b.a.a.u;
import i.b.a.a.w;
import i.b.a.a.x;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;

public class BillingClientImpl extends BillingClient {

    /** Subscriptions, subscription updates, buy-intent extras and the pending-purchases API are supported. */
    public boolean j, k, l, n;
    /** Pending purchases are enabled. */
    public boolean p;
    /** The library version. */
    public String b = "stand-in";
    /** Child-directed and under-age-of-consent flags. */
    public int f, g;
    /** Takes the purchase result from ProxyBillingActivity. */
    public ResultReceiver r;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final x purchasesListener;
    private boolean connected;

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, x listener) {
        this.context = context.getApplicationContext();
        f = childDirected;
        g = underAgeOfConsent;
        p = enablePendingPurchases;
        purchasesListener = listener;
        r = new ResultReceiver(main) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                BillingResult.Builder result = BillingResult.newBuilder();
                result.a = resultCode;
                result.b = BillingHelper.getDebugMessageFromBundle(data, "BillingClient");
                purchasesListener.onPurchasesUpdated(result.build(), purchasesOf(data));
            }
        };
    }

    private static List<Purchase> purchasesOf(Bundle data) {
        List<String> jsons = data == null ? null : data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (jsons == null) {
            return null;
        }
        List<String> signatures = data.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < jsons.size(); i++) {
            try {
                purchases.add(new Purchase(jsons.get(i), signatures.get(i)));
            } catch (JSONException e) {
                BillingHelper.logWarn("BillingClient", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void startConnection(final t listener) {
        final BillingResult result = LocalBillingService.connect(context);
        connected = result.a == BillingResponseCode.OK;
        j = k = l = n = connected;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result);
            }
        });
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(u.o, null);
        }
        return new Purchase.PurchasesResult(u.n, LocalBillingService.owned(skuType));
    }

    @Override
    public void queryPurchaseHistoryAsync(final String skuType, final w listener) {
        if (!connected) {
            listener.onPurchaseHistoryResponse(u.o, null);
            return;
        }
        Callable<Void> query = new Callable<Void>() {
            @Override
            public Void call() {
                final List<PurchaseHistoryRecord> history = LocalBillingService.history(skuType);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchaseHistoryResponse(history != null ? u.n
                                : u.of(BillingResponseCode.SERVICE_UNAVAILABLE, "The network connection is down."), history);
                    }
                });
                return null;
            }
        };
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(u.p, null);
            }
        };
        if (g(query, 30000L, timeout) == null) {
            listener.onPurchaseHistoryResponse(h(), null);
        }
    }

    @Override
    public void c(String skuType, w listener) {
        queryPurchaseHistoryAsync(skuType, listener);
    }

    /** Hands a result to the purchases-updated listener. */
    public void f(BillingResult result) {
        purchasesListener.onPurchasesUpdated(result, null);
    }

    /**
     * Runs the task on the service's worker thread; onTimeout (if any) runs on the main thread when
     * the task has not finished within timeoutMs. Null when the task could not be started.
     */
    public Future<?> g(Callable<?> task, long timeoutMs, final Runnable onTimeout) {
        final Future<?> future;
        try {
            future = LocalBillingService.worker.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        if (onTimeout != null) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!future.isDone()) {
                        future.cancel(true);
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
        }
        return future;
    }

    /** Why a call cannot go to the service now. */
    public BillingResult h() {
        return connected ? u.of(BillingResponseCode.ERROR, "The service could not take the call.") : u.o;
    }

    /** Runs a listener call on the main thread, where the client delivers async answers. */
    public void post(Runnable call) {
        main.post(call);
    }
}
