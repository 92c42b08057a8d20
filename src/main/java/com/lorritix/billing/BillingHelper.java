/*
 * Connects the game's native side to a Play Billing client and relays every billing outcome as a
 * task queued through activity.e.queueEvent, most of which call a BillingInterface native method.
 * onStart creates billingClient, so the methods that use it need onStart to have run first. Setup,
 * purchase updates, history and SKU details each arrive through their own callback. Purchases pass
 * to native code with their token and signature. consumePurchase later acknowledges pet,
 * subscription and ad_free items and consumes all others. Restore state is built up from purchase
 * history responses and reported once pendingHistoryQueries drops to zero.
 */
package com.lorritix.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.helpers.CrashUtilsJNI;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

import i.b.a.a.a_2;
import i.b.a.a.f_2;
import i.b.a.a.g_2;
import i.b.a.a.k_2;
import i.b.a.a.l_2;
import i.b.a.a.t;
import i.b.a.a.u;
import i.b.a.a.v;
import i.b.a.a.w;
import i.b.a.a.x;
import i.b.a.a.y;
import app.billing.tasks.RestoreFailedTask;
import app.billing.tasks.RestoreSuccessTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to BillingClientImpl, startConnection and
 * queryPurchaseHistoryAsync, so the billing callbacks below run on this object.
 */
public class BillingHelper extends BaseHelper implements x, t, y, w {
    /**
     * Shared instance that getInstance creates on first use; onSkuDetailsResponse reaches the
     * activity through it.
     */
    public static BillingHelper instance;
    /**
     * Read only when a purchase reports ITEM_ALREADY_OWNED; at that point a value that starts with
     * "subscription" and is longer than that word is treated as a success.
     */
    public String pendingSku;
    public BillingClient billingClient;
    /**
     * Keyed by productId and filled by onSkuDetailsResponse; a later response for the same id
     * replaces the earlier entry.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Counts history responses still expected during a restore; each OK response while
     * restoreRequested is set lowers it by one, and the restore result is reported once it reaches
     * zero or less.
     */
    public int pendingHistoryQueries;

    /**
     * Cleared by onBillingSetupFinished before its own history query, so that query fills the
     * restore lists without reporting a restore result.
     */
    public boolean restoreRequested = false;
    /**
     * Kept parallel with restoredPurchaseJsons: both are appended together, so equal indexes
     * describe the same record.
     */
    public List<String> restoredSkus = new ArrayList<>();
    public List<String> restoredPurchaseJsons = new ArrayList<>();
    /**
     * Reset before each setup-time history query, then filled with the subscription and ad_free
     * SKUs found in the history.
     */
    public List<String> subscriptionSkus = new ArrayList<>();

    // singleton
    public static BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }

        return instance;
    }

    @Override
    public void onStart() {
        log("[#BillingHelper] onStart", Console.Level.DEBUG);
        if (this.activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient =
                new BillingClientImpl(
                        this.activity, 0, 0, true, this);
        // starting the setup process.
        billingClient.startConnection(this);
    }

    @Override
    public void onStop() {
        try {
            if (billingClient != null && this.activity != null) {
                billingClient.endConnection();
            }
        } catch (Exception e) {
            log("onStop  -  Encountered an exception.", Console.Level.ERROR);
            e.printStackTrace();
            CrashUtilsJNI.logForCrash("BillingHelper::onStop() was called and tried to endConnection of BillingClient, but it failed.");
        }
    }

    /**
     * Stricter than isReady: it chooses one of three preset results from u, based on isReady and
     * impl.j, and returns true only when the chosen result's field a is 0; it returns false while
     * billingClient is null.
     */
    public boolean isBillingReady() {
        if (billingClient != null) {
            BillingClientImpl impl = (BillingClientImpl) billingClient;
            BillingResult initializationResult;
            if (!impl.isReady()) {
                initializationResult = u.o;
            } else if (impl.j) {
                initializationResult = u.n;
            } else {
                initializationResult = u.h;
            }
            if (initializationResult != null && initializationResult.a == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a new connection when the client exists but is not ready, then checks readiness
     * again. The result is whatever state the client is in right after that call, and it is false
     * while billingClient is null.
     */
    public boolean ensureClientReady() {
        // making sure client is ready
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(this);
        }
        return (billingClient != null && billingClient.isReady());
    }

    /**
     * Finds purchases matching p_SKU and either acknowledges or consumes each one; a null p_SKU
     * matches every purchase that has a SKU. Failures pass !p_ShowError || p_IsUserInitiated as
     * the show-error flag. For example, showError true and userInitiated false give false.
     */
    public void consumePurchase(final String p_SKU, final String p_Param, boolean p_QueueEvent, boolean p_ShowError, boolean p_IsUserInitiated, boolean p_ForceConsume) {
        log("consumePurchase  -  sku="+p_SKU, Console.Level.DEBUG);
        boolean productConsumed = false;

        if (!ensureClientReady()) {
            log("consumePurchase  -  billing client is not ready", Console.Level.WARNING);
            onConsumePurchasesFailed(!p_ShowError || p_IsUserInitiated);
            return;
        }

        // Returns null if either purchase query fails. An empty list skips the loop, and is then
        // reported as a failure only when p_QueueEvent is set.
        List<Purchase> purchaseList = queryAllPurchases();
        if (purchaseList == null) {
            log("consumePurchase  -  no purchases found (list null or empty)", Console.Level.WARNING);
            onConsumePurchasesFailed(!p_ShowError || p_IsUserInitiated);
            return;
        }

        for (final Purchase nextPurchase : purchaseList) {
            String nextSku = nextPurchase != null ? nextPurchase.getSku() : "null";
            log("consumePurchase  -  looping listPurchase(size="+purchaseList.size()+"), purchase.sku="+nextSku, Console.Level.DEBUG);

            if (nextPurchase != null) {
                final String purchaseSku = nextPurchase.getSku();
                // With p_SKU null every purchase with a SKU matches, so one call can start several
                // acknowledge and consume requests.
                if ((p_SKU != null && p_SKU.equals(purchaseSku)) || (p_SKU == null && purchaseSku != null)) {
                    String token = "";

                    // Reads the token from the "token" JSON field when present and falls back to
                    // "purchaseToken", which may leave it empty.
                    if (nextPurchase.c.has("token")) token = nextPurchase.c.optString("token");
                    else token = nextPurchase.c.optString("purchaseToken");

                    log("consumePurchase  -  developerPayload=" + p_Param, Console.Level.DEBUG);

                    log("consumePurchase  -  sku=" + p_SKU + " has been found", Console.Level.DEBUG);

                    // pets, subscriptions and ad_free products are acknowledged,
                    // other types of items are consumed instead
                    final boolean needAck = nextPurchase.getSku().matches("(pet|subscription|ad_free).*");
                    // p_ForceConsume sends even pet, subscription and ad_free items down the
                    // consume branch.
                    if (needAck && !p_ForceConsume) {
                        if (!nextPurchase.isAcknowledged()) {
                            log("consumePurchase  -  acknowledgingPurchase... (as it is  a pet or a subscription) sku="+p_SKU+" token=" + token + " developerPayload=" + p_Param, Console.Level.DEBUG);
                            AcknowledgePurchaseParams acknowledgePurchaseParams;
                            // The token set in b here is the value that the empty-token check
                            // below tests.
                            acknowledgePurchaseParams = new AcknowledgePurchaseParams(null);
                            acknowledgePurchaseParams.a = p_Param;
                            acknowledgePurchaseParams.b = token;
                            final String finalToken = token;

                            // On success this listener queues the success event based on
                            // !p_ShowError || p_IsUserInitiated, whereas the consume listener uses
                            // p_QueueEvent. Any other result is reported as a consume failure.
                            a_2 listener = new a_2() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult != null && billingResult.a == 0) {
                                        log("onAcknowledgePurchaseResponse  -  successfully acknowledge sku=" + purchaseSku + " token=" + finalToken, Console.Level.DEBUG);
                                        if (!p_ShowError || p_IsUserInitiated) {
                                            queueSuccessEvent(purchaseSku);
                                        }
                                        // Called directly on the callback's thread rather than
                                        // queued on the activity.
                                        if (p_IsUserInitiated)
                                            BillingInterface.nativeOnUserInitiatedRetrySuccessful();
                                    } else {
                                        log("onAcknowledgePurchaseResponse  -  failed to acknowledge sku=" + purchaseSku + " token=" + finalToken, Console.Level.DEBUG);
                                        onConsumePurchasesFailed(!p_ShowError || p_IsUserInitiated);
                                    }
                                }
                            };

                            // Every branch that cannot submit the request still calls the listener
                            // with a preset result, so the caller always receives a success or
                            // failure. The request is submitted through impl.g, and when g returns
                            // null the listener gets impl.h().
                            BillingClientImpl impl = (BillingClientImpl) billingClient;
                            if (!impl.isReady()) {
                                listener.onAcknowledgePurchaseResponse(u.o);
                            }
                            else if (TextUtils.isEmpty(acknowledgePurchaseParams.b)) {
                                com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Please provide a valid purchase token.");
                                listener.onAcknowledgePurchaseResponse(u.j);
                            }
                            else if (!impl.n) {
                                listener.onAcknowledgePurchaseResponse(u.b);
                            } else {
                                if (impl.g(new k_2(impl, acknowledgePurchaseParams, listener), 30000L, new l_2(impl, listener)) == null) {
                                    listener.onAcknowledgePurchaseResponse(impl.h());
                                }
                            }
                        } else {
                            // A purchase that is already acknowledged needs no request, so success
                            // is reported at once, queued only when p_QueueEvent is set.
                            log("consumePurchase  -  sku=" + p_SKU + " already acknowledged", Console.Level.DEBUG);
                            if (p_QueueEvent) {
                                queueSuccessEvent(purchaseSku);
                            }
                            if (p_IsUserInitiated)
                                BillingInterface.nativeOnUserInitiatedRetrySuccessful();
                        }
                    } else {
                        log("consumePurchase  -  sku="+p_SKU+" token=" + token + " developerPayload=" + p_Param, Console.Level.DEBUG);

                        ConsumeParams params2;
                        params2 = new ConsumeParams(null);
                        params2.a = token;
                        params2.b = p_Param;

                        v consumeListener = new v() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String consumedPurchaseToken) {
                                if (billingResult != null && billingResult.a == 0) {
                                    log("onConsumeResponse  -  successfully consumed sku=" + purchaseSku + " token=" + consumedPurchaseToken, Console.Level.DEBUG);
                                    if (p_QueueEvent) {
                                        queueSuccessEvent(purchaseSku);
                                    }
                                    if (p_IsUserInitiated)
                                        BillingInterface.nativeOnUserInitiatedRetrySuccessful();
                                } else {
                                    String debugMessage = billingResult == null ? "billingResult was null" : billingResult.b;
                                    log("onConsumeResponse  -  failed to consume sku=" + purchaseSku + " token=" + consumedPurchaseToken + ", message=" + debugMessage, Console.Level.ERROR);
                                    onConsumePurchasesFailed(!p_ShowError || p_IsUserInitiated);
                                }
                            }
                        };

                        log("consumePurchase  -  consumeAsync, waiting for onConsumeResponse...", Console.Level.DEBUG);

                        // Same pattern as acknowledgement: if the client is not ready, or g
                        // returns null, consumeListener is still called, with a null token.
                        com.android.billingclient.api.BillingClientImpl impl = (com.android.billingclient.api.BillingClientImpl)billingClient;
                        if (!impl.isReady()) {
                            consumeListener.onConsumeResponse(u.o, null);
                        } else {
                            if (impl.g(new f_2(impl, params2, consumeListener), 30000L, new g_2(impl, consumeListener)) == null) {
                                consumeListener.onConsumeResponse(impl.h(), null);
                            }
                        }
                    }
                    // Set as soon as a request is started, not when it completes, so a later
                    // asynchronous failure never also triggers the not-found report below.
                    productConsumed = true;
                }
            }
        }

        // Without p_QueueEvent a missing product is only skipped, with no failure event.
        if (p_QueueEvent && !productConsumed) {
            log("consumePurchase  -  no product found", Console.Level.ERROR);
            onConsumePurchasesFailed(!p_ShowError || p_IsUserInitiated);
        }
    }

    /**
     * The task is dropped when no activity is attached; this applies to every queued event in this
     * class.
     */
    public void queueSuccessEvent(String p_PurchaseSku) {
        ConsumeSuccessTask task = new ConsumeSuccessTask(this, p_PurchaseSku);
        if (this.activity != null) this.activity.e.queueEvent(task);
    }

    /**
     * Runs only on code 0. It first feeds the current inapp and then subs purchases to
     * onResumePendingPurchases, passing each result's b as the result and a as the list. With a
     * network and a ready client it then requests subscription history.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        log("[#BillingHelper] onBillingSetupFinished  -  billingResult: " + billingResult.a, Console.Level.DEBUG);
        if (billingResult.a == 0) {
            log("[#BillingHelper] onBillingSetupFinished - OK", Console.Level.DEBUG);

            if (ensureClientReady()) {
                log("resumePendingPurchases", Console.Level.DEBUG);
                Purchase.PurchasesResult inappResult = billingClient.queryPurchases("inapp");
                onResumePendingPurchases(inappResult.b, inappResult.a);
                Purchase.PurchasesResult subsResult = billingClient.queryPurchases("subs");
                onResumePendingPurchases(subsResult.b, subsResult.a);
            } else {
                log("resumePendingPurchases  -  billing client is not ready", Console.Level.WARNING);
            }

            if (OsUtilsHelper.isNetworkAvailable() && isBillingReady()) {
                // Cleared before the query so that its history response fills the restore and
                // subscription lists without reporting a restore result.
                restoreRequested = false;
                // we need to use the history for restore and subscription recovery
                subscriptionSkus = new ArrayList<>();
                log("getSubsPurchaseHistory", Console.Level.DEBUG);
                billingClient.queryPurchaseHistoryAsync("subs", this);
            }
        }
    }

    public void onBuyProductError() {
        log("onBuyProductError", Console.Level.DEBUG);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                BillingInterface.nativeOnBuyProductError();
            }
        };
        if (this.activity != null) this.activity.e.queueEvent(task);
    }


    /**
     * The flag reaches native code unchanged; callers pass !p_ShowError || p_IsUserInitiated.
     */
    public void onConsumePurchasesFailed(final boolean showErrorMessage) {
        log("onConsumePurchasesFailed (showErrorMessage=" + showErrorMessage + ")", Console.Level.DEBUG);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                BillingInterface.nativeOnConsumePurchasesFailed(showErrorMessage);
            }
        };
        if (this.activity != null) this.activity.e.queueEvent(task);

    }
    public void onPurchaseCanceled() {
        log("onPurchaseCanceled", Console.Level.DEBUG);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                BillingInterface.nativeOnBuyProductCancelled();
            }
        };
        if (this.activity != null) this.activity.e.queueEvent(task);
    }

    /**
     * On OK, each non-null record's productId decides its handling. Pet, subscription and ad_free
     * records are rebuilt as purchase JSON and added to the restore lists, and subscription and
     * ad_free SKUs are also added to subscriptionSkus. A non-OK result reports a restore failure
     * if one was requested and leaves pendingHistoryQueries unchanged.
     */
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistory) {
        if (billingResult.a == BillingClient.BillingResponseCode.OK) {
            if (purchaseHistory != null) {
                log("onPurchaseHistoryResponse list.length=" + purchaseHistory.size(), Console.Level.DEBUG);
                //now look for pets, subscriptions and ad_free products - we want to restore them if needed
                    for (PurchaseHistoryRecord purchase : purchaseHistory) {
                        if (purchase == null) {
                            continue;
                        }
                        String sku = purchase.c.optString("productId");
                        log("onPurchaseHistoryResponse sku=" + sku, Console.Level.DEBUG);
                        if (sku != null && sku.matches("(pet|subscription|ad_free).*")) {
                            log("onPurchaseHistoryResponse  -  Found product to restore sku=" + sku, Console.Level.DEBUG);
                            // The record's a string is parsed as JSON and given packageName and a
                            // purchaseState of 0 before being stored.
                            String orderData = purchase.a;
                            JSONObject GooglePlayExtendedSignatureData;
                            try {
                                GooglePlayExtendedSignatureData = new JSONObject(orderData);
                                GooglePlayExtendedSignatureData.put("packageName", this.activity.getPackageName());
                                GooglePlayExtendedSignatureData.put("purchaseState", 0);
                            } catch (JSONException e) {
                                // An unparseable record is skipped before either list is touched,
                                // which keeps restoredSkus and restoredPurchaseJsons aligned.
                                continue;
                            }

                            restoredSkus.add(sku);
                            restoredPurchaseJsons.add(GooglePlayExtendedSignatureData.toString());

                            log(GooglePlayExtendedSignatureData.toString(), Console.Level.DEBUG);
                        }
                        // Pet SKUs are restored but are not added here; only subscription and
                        // ad_free count as subscriptions.
                        if (sku != null && sku.matches("(subscription|ad_free).*")) {
                            // this is a subscription so we want this in our list of subscriptions
                            subscriptionSkus.add(sku);
                        }
                    }
                }
        }
        else {
            log("onPurchaseHistoryResponse failed to get record list", Console.Level.ERROR);
            if(this.restoreRequested) {
                log("onRestoreFailed", Console.Level.DEBUG);
                RestoreFailedTask task = new RestoreFailedTask(this);
                if (this.activity != null) this.activity.e.queueEvent(task);
                this.restoreRequested = false;
            }
            return;
        }
        // if we are restoring
        if(this.restoreRequested) {
            // With two queries pending, the first OK response leaves 1 and reports nothing, and
            // the second leaves 0 and reports. An OK response with a null list still counts.
            this.pendingHistoryQueries--;
            if (this.pendingHistoryQueries <= 0) {
                // A non-empty list sends both arrays in matching order to RestoreSuccessTask;
                // otherwise native code is told there is nothing to restore.
                if (this.restoredSkus.size() > 0) {
                    String[] restoredSkusArray = new String[restoredSkus.size()];
                    restoredSkusArray = restoredSkus.toArray(restoredSkusArray);

                    String[] restoredPurchasesArray = new String[restoredPurchaseJsons.size()];
                    restoredPurchasesArray = restoredPurchaseJsons.toArray(restoredPurchasesArray);

                    log("onRestoreSuccessful", Console.Level.DEBUG);
                    RestoreSuccessTask task = new RestoreSuccessTask(this, restoredSkusArray, restoredPurchasesArray);
                    if (this.activity != null) this.activity.e.queueEvent(task);
                } else {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            BillingInterface.nativeOnRestoreNoProductsToRestore();
                        }
                    };
                    if (this.activity != null) this.activity.e.queueEvent(task);
                }
            }
        }
    }
    /**
     * OK with a list sends each purchase to verifyPurchase; cancel and error become queued events.
     * Codes other than these four are only logged.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;

        log("onPurchasesUpdated  -  responseCode="+responseCode, Console.Level.DEBUG);

        if ((responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
            log("onPurchasesUpdated  -  purchases ok, verifying() each purchase in purchases list (length="+purchases.size()+")", Console.Level.DEBUG);
            for (Purchase purchase : purchases) {
                verifyPurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            log("onPurchasesUpdated  -  purchase canceled, nativeOnBuyProductCancelled() will be called", Console.Level.WARNING);
            onPurchaseCanceled();
        } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
            log("onPurchasesUpdated  -  purchase error, nativeOnBuyProductError() will be called", Console.Level.WARNING);
            onBuyProductError();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            log("onPurchasesUpdated  -  product already owned", Console.Level.WARNING);

            // "subscription_pizza" (18 characters, longer than 12, with the right prefix) passes,
            // while exactly "subscription" fails the length test. Non-subscription SKUs get no
            // event here.
            if (pendingSku != null && pendingSku.length() > "subscription".length() && (pendingSku.substring(0, "subscription".length()).equals("subscription"))) {
                queueSuccessEvent(pendingSku);
                BillingInterface.nativeOnUserInitiatedRetrySuccessful();
            }

        } else {
            log("onPurchasesUpdated  -  purchases failed (handled by buyProduct()) (debug=" + billingResult.b + ")", Console.Level.ERROR);

        }

    }

    /**
     * Called at setup with the queried purchases. Only purchased, unacknowledged ones are sent
     * back through verifyPurchase so native code sees them again; pending ones are only logged.
     */
    public void onResumePendingPurchases(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        log("onResumePendingPurchaseResult  -  responseCode="+responseCode, Console.Level.DEBUG);

        if ((responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
            log("onResumePendingPurchaseResult  -  purchases ok", Console.Level.DEBUG);

            for (Purchase purchase : purchases) {
                int state = purchase.getPurchaseState();
                String aux = "UNKNOWN";
                if(state == Purchase.PurchaseState.PENDING)
                    aux = "PENDING";
                else if(state == Purchase.PurchaseState.PURCHASED)
                    aux = "PURCHASED";
                log("onResumePendingPurchaseResult  -  sku="+purchase.getSku()+" state="+aux+" isAcknowledged="+purchase.isAcknowledged(), Console.Level.DEBUG);

                // purchased but not yet acknowledged purchases are verified again
                if(aux == "PURCHASED" && !purchase.isAcknowledged()) {
                    log("onResumePendingPurchaseResult  -  sku="+purchase.getSku()+" purchased but not acknowledged, calling verifyPurchase", Console.Level.DEBUG);
                    verifyPurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            log("onResumePendingPurchaseResult  -  purchase canceled, nativeOnBuyProductCancelled() will be called", Console.Level.WARNING);
            onPurchaseCanceled();
        } else {
            log("onResumePendingPurchaseResult  -  purchases failed (handled by buyProduct()) (debug=" + billingResult.b + ")", Console.Level.ERROR);
        }
    }

    /**
     * On OK each detail's JSON yields price, id, title and currency. Each one queues a
     * product-info event and is stored in skuDetailsMap. The listed error codes are logged, other
     * codes are ignored, and a null result is only logged.
     */
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        log("onSkuDetailsResponse", Console.Level.DEBUG);

        // To be safe, you should check for errors coming from Google Play. There are
        // multiple potential causes for this, see BillingResponseCode
        int responseCode;
        String debugMessage = null;

        if (billingResult != null) {
            responseCode = billingResult.a;
            debugMessage = billingResult.b;

            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (skuDetailsList == null) {
                        log("onSkuDetailsResponse  -  BillingClient.BillingResponseCode.OK BUT skuDetailsList is null", Console.Level.WARNING);
                        break;
                    }

                    log("onSkuDetailsResponse  -  BillingClient.BillingResponseCode.OK (skuDetailsList size=" + skuDetailsList.size() + ")", Console.Level.DEBUG);

                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        SkuDetails skuDetails = skuDetailsList.get(i);

                        // The price is held in micros: 1990000 / 1000000.0 gives 1.99, which is
                        // then formatted with the currency code.
                        final double price = skuDetails.b.optLong("price_amount_micros") / 1000000.0;
                        final String productId = skuDetails.b.optString("productId");
                        final String title = skuDetails.b.optString("title");
                        final String currencyCode = skuDetails.b.optString("price_currency_code");
                        final String priceString = OsUtilsHelper.getFormattedPrice(price, currencyCode);
                        log("onSkuDetailsResponse  -  i=" + i + " price=" + price + " priceString=" + priceString + " sku=" + productId + " title=" + skuDetails.b.optString("title") + ")", Console.Level.DEBUG);

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                BillingInterface.nativeOnProductInfoReceived(productId, title, priceString, price, currencyCode);
                            }
                        };
                        // Goes through the shared instance rather than this object's activity.
                        if (getInstance().activity != null) getInstance().activity.e.queueEvent(task);

                        skuDetailsMap.put(productId, skuDetails);
                    }
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.USER_CANCELED:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    log("onSkuDetailsResponse  -  Failed to populate skuDetails. (responseCode=" + responseCode + " debug:" + debugMessage + ")", Console.Level.ERROR);
                    break;
                default:
                    break;
            }

        } else {
            log("onSkuDetailsResponse  -  billingResult=null", Console.Level.DEBUG);
        }
    }

    /**
     * Queries inapp and then subs. It returns null if either result is null or its b.a is not OK,
     * so a partial list is never returned. A null purchase list inside an OK result adds nothing,
     * and the result can be an empty list.
     */
    public List<Purchase> queryAllPurchases() {
        List<Purchase> listPurchase = new ArrayList<>();

        List<Purchase.PurchasesResult> listResult = new ArrayList<>();

        listResult.add(billingClient.queryPurchases("inapp") );
        listResult.add(billingClient.queryPurchases("subs") );

        for (Purchase.PurchasesResult nextResult : listResult) {
            if (nextResult == null) {
                log("queryAllPurchases  -  Result is null", Console.Level.DEBUG);
                return null;
            } else if (nextResult.b.a != BillingClient.BillingResponseCode.OK) {
                log("queryAllPurchases  -  Result response code is not equal to BillingClient.BillingResponseCode.OK (code=" + nextResult.b.a + ")", Console.Level.DEBUG);
                return null;
            }

            List<Purchase> listPurch = nextResult.a;
            if (listPurch != null) listPurchase.addAll(listPurch);
        }
        log("queryAllPurchases  -  numPurchases=" + listPurchase.size(), Console.Level.DEBUG);

        return listPurchase;
    }

    /**
     * Hands stored purchases to native code for verification and consumption. When user initiated,
     * only the first purchase whose SKU equals pSKU is sent. Otherwise every purchase is sent
     * except the pet, ham, report, instant and ad_free ones. The early returns happen before the
     * pizza subscription check, so they report nothing.
     */
    public void retryPurchase(final String pSKU, final boolean isUserInitiated)
    {
        log("retry  -  "+pSKU, Console.Level.DEBUG);

        boolean productConsumed = false;
        boolean unconsumedSubsFound = false;
        if (!ensureClientReady()) {
            log("retry  -  billingClient is not ready", Console.Level.ERROR);
            return;
        }

        List<Purchase> purchaseList = queryAllPurchases();
        if (purchaseList == null || purchaseList.size() == 0) {
            log("retry  -  no purchases found (list null or empty)", Console.Level.WARNING);
            return;
        }

        for (final Purchase nextPurchase : purchaseList) {
            if (nextPurchase != null) {

                final String purchaseSku = nextPurchase.getSku();
                log("retry  -  retrying sku=" + purchaseSku + " isUserInitiated=" + isUserInitiated, Console.Level.DEBUG);

                if (isUserInitiated)  {
                    if (purchaseSku.equals(pSKU))
                    {
                        productConsumed = true;
                    } else {
                        continue; // when user initiated we'll continue to any product that is not the one
                        // we are looking for - we are not consuming more than one product at a time
                    }
                }
                else {
                    // these products are only retried when the user asks for it
                    if(purchaseSku.matches("(pet|ham|report|instant|ad_free).*"))
                        continue;
                    else if (purchaseSku.matches("subscription_pizza"))
                        unconsumedSubsFound=true;
                }

                // The payload comes from the purchase JSON, and the purchase's a and b are
                // forwarded as token and signature.
                final String developerPayload = nextPurchase.c.optString("developerPayload");

                final String token = nextPurchase.a;
                final String signature = nextPurchase.b;

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        BillingInterface.nativeVerifyAndConsumeOnRetry(purchaseSku, token, signature, developerPayload, isUserInitiated);
                    }
                };
                if (this.activity != null) this.activity.e.queueEvent(task);

                // Stops after the single requested product in user-initiated mode.
                if (isUserInitiated) break;

            }
        }
        // In automatic mode, when no exact "subscription_pizza" purchase was among the results,
        // native code is told the pizza subscription is inactive.
        if (!isUserInitiated && !unconsumedSubsFound) {
            // no unconsumed pizza sub was found, so the current pizza sub is reported inactive
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    BillingInterface.nativeOnPizzaSubInactive();
                }
            };
            if (this.activity != null) this.activity.e.queueEvent(task);
        }

        if (isUserInitiated && !productConsumed) {
            log("retry  -  productId '" + pSKU + "' has not been found", Console.Level.WARNING);
        }
    }

    /**
     * Every message gets the "[BillingHelper] " prefix and goes to the "Billing" trace category at
     * the given level.
     */
    public final void log(String p_Msg, Console.Level p_Level) {
        com.google.firebase.platforminfo.KotlinDetector.trace("Billing", "[BillingHelper] "+p_Msg, p_Level);
    }

    /**
     * Only state 1, the PURCHASED value in the billing library, goes on. Its token, signature,
     * SKU, orderId and developerPayload are passed to native code through a queued task, and any
     * other state is only logged.
     */
    public void verifyPurchase(Purchase p_Purchase) {
        int state = p_Purchase.getPurchaseState();
        String aux = "UNKNOWN";
        if(state == Purchase.PurchaseState.PENDING)
            aux = "PENDING";
        else if(state == Purchase.PurchaseState.PURCHASED)
            aux = "PURCHASED";
        log("verifyPurchase  -  sku="+p_Purchase.getSku()+" state="+aux+" isAcknowledged="+p_Purchase.isAcknowledged(), Console.Level.DEBUG);

        if (p_Purchase.getPurchaseState() == 1) {
            final String token = p_Purchase.a;
            final String signature = p_Purchase.b;
            final String sku = p_Purchase.getSku();
            final String orderId = p_Purchase.c.optString("orderId");
            final String developerPayload = p_Purchase.c.optString("developerPayload");

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    log("verifyPurchase  -  sku="+sku+" calling BillingInterface.nativeOnBuyProductSuccessful", Console.Level.DEBUG);
                    BillingInterface.nativeOnBuyProductSuccessful(sku, token, signature, orderId, developerPayload);
                }
            };
            if (this.activity != null) this.activity.e.queueEvent(task);
        }
    }
}
