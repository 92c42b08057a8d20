// Stand-in for the store's billing service that the Play Billing client binds to (not available
// here): a plain local service. It is available, has no products, owns nothing and answers every
// purchase as not paid (USER_CANCELED) until a test's own call gives it products (addProduct),
// owned purchases (addOwned) or a purchase result (setPurchaseResult). Nothing reaches the
// network; the purchase history, which comes from the store's servers, is refused while the
// device is offline. The clients' async calls run on its one worker thread.
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import i.b.a.a.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalBillingService {

    static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "billing-service");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Context context;
    private static boolean available = true;
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static final Map<String, List<Purchase>> history = new HashMap<>();
    private static int purchaseCode = BillingResponseCode.USER_CANCELED;
    private static Purchase purchaseMade;
    /** The sku and type of the purchase whose buy intent was given last. */
    private static String[] openPurchase;

    // ---- test calls ----

    /** Back to the plain service, once the work already given to the worker is done. */
    public static synchronized void reset() {
        awaitIdle();
        available = true;
        products.clear();
        owned.clear();
        history.clear();
        purchaseCode = BillingResponseCode.USER_CANCELED;
        purchaseMade = null;
        openPurchase = null;
    }

    /** An unavailable service refuses every connection with BILLING_UNAVAILABLE. */
    public static synchronized void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** A product for sale, as the store's JSON. */
    public static synchronized void addProduct(String json) {
        try {
            SkuDetails details = new SkuDetails(json);
            products.put(details.b.optString("productId"), details);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A purchase of a type ("inapp" or "subs") that the user owns. */
    public static synchronized void addOwned(String skuType, String json, String signature) {
        own(skuType, purchase(json, signature));
    }

    /** How the purchase sheet answers: a response code, and with OK the purchase made (or null). */
    public static synchronized void setPurchaseResult(int responseCode, String json, String signature) {
        purchaseCode = responseCode;
        purchaseMade = json == null ? null : purchase(json, signature);
    }

    /** Waits until the work given to the worker so far is done. */
    public static void awaitIdle() {
        try {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the service ----

    static synchronized BillingResult connect(Context appContext) {
        context = appContext;
        return available ? u.n : u.of(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public static synchronized List<SkuDetails> skuDetails(String skuType, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.b.optString("type").equals(skuType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> owned(String skuType) {
        return new ArrayList<>(list(owned, skuType));
    }

    /** Null while the device is offline. */
    static synchronized List<PurchaseHistoryRecord> history(String skuType) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return null;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : list(history, skuType)) {
            try {
                records.add(new PurchaseHistoryRecord(purchase.a));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return records;
    }

    /** The answer to a buy-intent request: RESPONSE_CODE, DEBUG_MESSAGE and, with OK, BUY_INTENT. */
    public static synchronized Bundle buyIntent(String sku, String skuType) {
        SkuDetails details = products.get(sku);
        if (details == null || !details.b.optString("type").equals(skuType)) {
            return answer(BillingResponseCode.ITEM_UNAVAILABLE, "The item is not for sale.");
        }
        for (Purchase purchase : list(owned, skuType)) {
            if (purchase.getSku().equals(sku)) {
                return answer(BillingResponseCode.ITEM_ALREADY_OWNED, "The item is already owned.");
            }
        }
        openPurchase = new String[] {sku, skuType};
        Bundle answer = answer(BillingResponseCode.OK, "");
        Intent sheet = new Intent("com.android.vending.billing.PURCHASE").setPackage(context.getPackageName()).putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, sheet, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * The purchase sheet's answer for the open purchase, with INAPP_PURCHASE_DATA_LIST and
     * INAPP_DATA_SIGNATURE_LIST when a purchase was made; that purchase is then owned.
     */
    static synchronized Bundle answerOpenPurchase() {
        if (openPurchase == null) {
            return answer(BillingResponseCode.ERROR, "No purchase is open.");
        }
        String skuType = openPurchase[1];
        openPurchase = null;
        Bundle answer = answer(purchaseCode, "");
        if (purchaseCode == BillingResponseCode.OK && purchaseMade != null) {
            own(skuType, purchaseMade);
            ArrayList<String> jsons = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            jsons.add(purchaseMade.a);
            signatures.add(purchaseMade.b);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        }
        return answer;
    }

    /** An owned purchase is used up; it stays in the history. */
    public static synchronized BillingResult consume(String purchaseToken) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.c.optString("purchaseToken").equals(purchaseToken)) {
                    purchases.remove(purchase);
                    return u.n;
                }
            }
        }
        return u.of(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned.");
    }

    /** An owned purchase stays owned, acknowledged. */
    public static synchronized BillingResult acknowledge(String purchaseToken) {
        for (List<Purchase> purchases : owned.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.c.optString("purchaseToken").equals(purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(purchase.a).put("acknowledged", true);
                        purchases.set(i, new Purchase(json.toString(), purchase.b));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return u.n;
                }
            }
        }
        return u.of(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned.");
    }

    private static void own(String skuType, Purchase purchase) {
        list(owned, skuType).add(purchase);
        list(history, skuType).add(purchase);
    }

    private static List<Purchase> list(Map<String, List<Purchase>> byType, String skuType) {
        List<Purchase> purchases = byType.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            byType.put(skuType, purchases);
        }
        return purchases;
    }

    private static Purchase purchase(String json, String signature) {
        try {
            return new Purchase(json, signature);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Bundle answer(int responseCode, String debugMessage) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putString("DEBUG_MESSAGE", debugMessage);
        return answer;
    }
}
