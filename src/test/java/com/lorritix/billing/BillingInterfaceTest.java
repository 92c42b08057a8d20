/*
 * Drives the billing bridge that native code calls, with the launcher activity running under
 * Robolectric and a local billing service that holds products, owned purchases and the next
 * purchase result. Each test resets the helper singleton, the service and the native log, launches
 * the activity, then calls BillingInterface statics and compares what NativeCallLog recorded for
 * native. settle is the step needed after every call: it waits for the service to go idle and then
 * runs the main looper, so asynchronous answers land before the log is read. purchase, own, sell
 * and retried all build their strings from one SKU, so expected lines match what the service hands
 * back character for character.
 */
package com.lorritix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.LocalBillingService;
import com.android.billingclient.api.ProxyBillingActivity;
import com.lorritix.game.CriminalCaseLauncher;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Native code's billing calls, with the launcher running and a local billing service. */
@RunWith(RobolectricTestRunner.class)
public class BillingInterfaceTest
{
    /**
     * Set only by launch and kept so a test can pause, stop and restart the same launcher instance
     * later.
     */
    private ActivityController<CriminalCaseLauncher> controller;

    @Before
    public void freshBilling()
    {
        // Clearing the singleton, resetting the service and draining the log keep one test's
        // connection, products and native calls out of the next test.
        BillingHelper.instance = null;
        LocalBillingService.reset();
        NativeCallLog.take();
    }

    /** Lets the service answer and the GL thread run; returns what native was told meanwhile. */
    private static String settle()
    {
        // The service must finish first because its replies post work that the looper then runs;
        // reading the log before idling would miss those calls.
        LocalBillingService.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCallLog.take();
    }

    private String launch()
    {
        // setup drives create, start and resume, so the billing connection made on start and the
        // check of owned purchases both show up in the returned log.
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        return settle();
    }

    private static String purchase(String sku)
    {
        // For coins_100 this gives purchaseToken tok-coins_100, orderId GPA.coins_100 and
        // developerPayload pay-coins_100; the text is compared verbatim in native lines, so key
        // order and quoting must not change.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\",\"orderId\":\"GPA." + sku + "\",\"developerPayload\":\"pay-" + sku + "\"}";
    }

    private static void own(String type, String sku)
    {
        // The signature is sig- plus the SKU, which is what retried and the success lines expect.
        LocalBillingService.addOwned(type, purchase(sku), "sig-" + sku);
    }

    private static void sell(String sku, String type, String title, long micros, String currency)
    {
        LocalBillingService.addProduct("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + title
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"" + currency + "\"}");
        // updateProductInfo takes subscription SKUs first and in-app SKUs second, so only the slot
        // matching type gets the SKU; settling swallows the product-info line so buyProduct can
        // later find the product.
        BillingInterface.updateProductInfo(type.equals("subs") ? sku : "", type.equals("inapp") ? sku : "");
        settle();
    }

    /** The framework starts the proxy activity that buyProduct asked for. */
    private String showPurchaseSheet()
    {
        // buyProduct starts ProxyBillingActivity from the launcher instead of returning anything,
        // so the next started intent must be that activity.
        Intent proxy = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        // Creating the proxy is what hands the purchase to the service; without it the buy never
        // completes and native hears nothing.
        Robolectric.buildActivity(ProxyBillingActivity.class, proxy).create();
        return settle();
    }

    private static String retried(String sku, boolean userInitiated)
    {
        // The exact line sent when an unconsumed purchase is offered for retry; userInitiated is
        // true when a new buy found the SKU already owned and false for the automatic pass.
        return "nativeVerifyAndConsumeOnRetry(" + sku + ", " + purchase(sku) + ", sig-" + sku + ", pay-" + sku + ", " + userInitiated + ")\n";
    }

    @Test
    public void connectsOnStartResumesPurchasesAndEndsOnStop()
    {
        own("inapp", "coins_100");
        // Launch alone picks up the owned consumable and reports it as a successful buy, with
        // order id and payload, as the last native line.
        assertTrue(launch().endsWith("nativeOnBuyProductSuccessful(coins_100, " + purchase("coins_100") + ", sig-coins_100, GPA.coins_100, pay-coins_100)\n"));
        assertTrue(BillingInterface.canMakePurchases());

        // Stopping ends the connection, so the helper is no longer ready.
        controller.pause().stop();
        settle();
        assertFalse(BillingHelper.getInstance().isBillingReady());

        // With the service unavailable the restart cannot connect; the billing calls below must
        // then stay silent toward native, and the trial check must answer false.
        LocalBillingService.setAvailable(false);
        controller.restart();
        settle();
        assertFalse(BillingInterface.canMakePurchases());
        BillingInterface.updateProductInfo("subscription_pizza", "coins_100");
        BillingInterface.restorePurchases();
        BillingInterface.autoRetryUnconsumedPurchases();
        assertFalse(BillingInterface.isSubcriptionTrialPeriodAvailable("subscription_pizza"));
        assertEquals("", settle());
    }

    @Test
    public void knownProductsReachNativeWithTitlePriceAndCurrency()
    {
        LocalBillingService.addProduct("{\"productId\":\"subscription_pizza\",\"type\":\"subs\",\"title\":\"Pizza club\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}");
        LocalBillingService.addProduct("{\"productId\":\"coins_100\",\"type\":\"inapp\",\"title\":\"100 coins\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}");
        launch();

        // Pipe-separated SKUs: subscription_gold and coins_999 are not sold, so only the two known
        // products come back, subscription first; 4990000 micros becomes 4.99, sent both bare and
        // formatted with the currency symbol.
        BillingInterface.updateProductInfo("subscription_pizza|subscription_gold", "coins_100|coins_999");
        assertEquals("nativeOnProductInfoReceived(subscription_pizza, Pizza club, \u20ac4.99, 4.99, EUR)\n"
                + "nativeOnProductInfoReceived(coins_100, 100 coins, $0.99, 0.99, USD)\n", settle());
    }

    @Test
    public void buyIsCancelledUnpaidFailsForUnknownProductAndSucceedsWhenPaid()
    {
        launch();
        sell("coins_100", "inapp", "100 coins", 990000, "USD");

        BillingInterface.buyProduct("coins_100", "shop");
        // No purchase result was set, so the sheet's default outcome reaches native as a cancel.
        assertEquals("nativeOnBuyProductCancelled()\n", showPurchaseSheet());

        BillingInterface.buyProduct("coins_999", "shop");
        // An SKU never loaded through updateProductInfo fails at once, with no sheet started.
        assertEquals("nativeOnBuyProductError()\n", settle());

        // Sets what the next sheet returns: OK with this purchase and signature.
        LocalBillingService.setPurchaseResult(BillingResponseCode.OK, purchase("coins_100"), "sig-coins_100");
        BillingInterface.buyProduct("coins_100", "shop");
        assertEquals("nativeOnBuyProductSuccessful(coins_100, " + purchase("coins_100") + ", sig-coins_100, GPA.coins_100, pay-coins_100)\n", showPurchaseSheet());
    }

    @Test
    public void consumablesAreConsumedPetsAcknowledgedAndDelivered()
    {
        own("inapp", "coins_100");
        own("inapp", "coins_50");
        own("inapp", "pet_cat");
        launch();

        // coins_100 is consumed and delivered, coins_50 is consumed with no native line, and
        // pet_cat is delivered while staying owned.
        BillingInterface.consumeProductAndDeliver("coins_100", "pay-coins_100");
        assertEquals("nativeDeliverConsumedPurchase(coins_100)\n", settle());
        BillingInterface.consumeProductWithoutDelivering("coins_50", "pay-coins_50");
        assertEquals("", settle());
        BillingInterface.consumeProductAndDeliver("pet_cat", "pay-pet_cat");
        assertEquals("nativeDeliverConsumedPurchase(pet_cat)\n", settle());

        // The consumed ones are gone; the acknowledged pet is still owned.
        BillingInterface.consumeProductAndDeliver("coins_50", "pay-coins_50");
        // Consuming an SKU that is no longer owned reports failure, with the argument true.
        assertEquals("nativeOnConsumePurchasesFailed(true)\n", settle());
        BillingInterface.consumeProductAndDeliver("pet_cat", "pay-pet_cat");
        assertEquals("nativeDeliverConsumedPurchase(pet_cat)\n", settle());
    }

    @Test
    public void unconsumedPurchasesAreRetriedAutomaticallyOrWhenTheUserBuysAgain()
    {
        own("inapp", "coins_100");
        own("inapp", "pet_cat");
        launch();

        // The automatic pass offers coins_100 with userInitiated false but not the owned pet_cat,
        // and with no subscription owned it also sends nativeOnPizzaSubInactive.
        BillingInterface.autoRetryUnconsumedPurchases();
        assertEquals(retried("coins_100", false) + "nativeOnPizzaSubInactive()\n", settle());

        sell("pet_cat", "inapp", "Cat", 1990000, "USD");
        // Buying an SKU that is already owned skips the sheet and offers the owned purchase for
        // retry with userInitiated true.
        BillingInterface.buyProduct("pet_cat", "shop");
        assertEquals(retried("pet_cat", true), settle());
        // When native confirms the retry, the success line for a user retry comes before the
        // delivery.
        BillingInterface.consumeProductOnRetry("pet_cat", "pay-pet_cat", true);
        assertEquals("nativeOnUserInitiatedRetrySuccessful()\nnativeDeliverConsumedPurchase(pet_cat)\n", settle());
    }

    @Test
    public void restoreSendsOwnedPetsAndSubscriptionsOrNoneOrFailure()
    {
        launch();
        // With nothing owned, native hears there is nothing to restore.
        BillingInterface.restorePurchases();
        assertEquals("nativeOnRestoreNoProductsToRestore()\n", settle());

        own("inapp", "pet_cat");
        own("inapp", "coins_100");
        own("subs", "subscription_pizza");
        BillingInterface.restorePurchases();
        // Restored purchases carry packageName and purchaseState appended before the closing
        // brace, and stamp rebuilds that tail; coins_100 is left out, while pet_cat and the
        // subscription come in two parallel lists, SKUs then purchase JSON, in the same order.
        String stamp = ",\"packageName\":\"com.lorritix.cctravelintimeandroidpk\",\"purchaseState\":0}";
        assertEquals("nativeOnRestoreSuccessful([pet_cat, subscription_pizza], [" + purchase("pet_cat").replace("}", stamp)
                + ", " + purchase("subscription_pizza").replace("}", stamp) + "])\n", settle());

        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the restore fails even though purchases are owned.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BillingInterface.restorePurchases();
        assertEquals("nativeOnRestoreFailed()\n", settle());
    }

    @Test
    public void ownedSubscriptionHasNoTrialAndIsNotReportedInactive()
    {
        own("subs", "subscription_pizza");
        launch();

        // An owned subscription has no trial, while subscription_gold, which is not owned, does.
        assertFalse(BillingInterface.isSubcriptionTrialPeriodAvailable("subscription_pizza"));
        assertTrue(BillingInterface.isSubcriptionTrialPeriodAvailable("subscription_gold"));
        BillingInterface.autoRetryUnconsumedPurchases();
        // Owning the subscription makes the automatic pass retry it and suppresses the inactive
        // line.
        assertEquals(retried("subscription_pizza", false), settle());
    }

    @Test
    public void ownedSubscriptionBoughtAgainIsDeliveredAndRetried()
    {
        own("subs", "subscription_pizza");
        launch();
        sell("subscription_pizza", "subs", "Pizza club", 4990000, "EUR");

        // Rebuying an owned subscription reports user retry success and delivers it straight away,
        // then still offers it for retry with userInitiated true.
        BillingInterface.buyProduct("subscription_pizza", "shop");
        assertEquals("nativeOnUserInitiatedRetrySuccessful()\nnativeDeliverConsumedPurchase(subscription_pizza)\n"
                + retried("subscription_pizza", true), settle());
    }
}
