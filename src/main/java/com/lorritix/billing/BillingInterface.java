/*
 * Exposes static entry points that native game code calls to drive Google Play billing. Each one
 * delegates to the BillingHelper singleton, which holds the billing client, the activity, cached
 * SkuDetails and restore state. Most calls first check readiness through canMakePurchases, which
 * asks the helper to make the client ready. They then start asynchronous queries whose results
 * reach helper callbacks such as onSkuDetailsResponse. buyProduct goes ahead only for a product
 * whose details the helper already holds in skuDetailsMap. It builds the purchase request inline
 * on BillingClientImpl, launches ProxyBillingActivity on success, and sends failure codes to the
 * helper's retry, cancel or error handlers.
 */
package com.lorritix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console.Level;

import i.b.a.a.d;
import i.b.a.a.e;
import i.b.a.a.p;
import i.b.a.a.q;
import i.b.a.a.r;
import i.b.a.a.u;
import app.billing.tasks.RestoreFailedTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static billing entry points and native callbacks.
 */
public class BillingInterface
{	
	
	// Native methods
	public static native void nativeOnPizzaSubInactive();
	/**
	 * These are declared native, so their bodies come from a registered native library. None of
	 * them is called within this class, and calling one before that library is registered throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeOnBuyProductSuccessful(String productID, String purchaseToken, String orderID, String signedData, String signature);
	public static native void nativeAbortTransactions();
	public static native void nativeOnBuyProductError();
	public static native void nativeOnBuyProductCancelled();
	public static native void nativeSetGoogleAccountAddress(String accountAddress);
	public static native void nativeOnProductInfoReceived(String productID, String title, String description, double price, String currencyCode);
	
	
	public static native void nativeDeliverConsumedPurchase(String purchaseID);
	public static native void nativeVerifyAndConsumeOnRetry(String orderID, String purchaseToken, String signedData, String signature, boolean verifyOnly);
	
	public static native void nativeOnUserInitiatedRetrySuccessful();
	public static native void nativeOnConsumePurchasesFailed(boolean productsToDeliver);
	
	public static native void nativeOnRestoreSuccessful(String[] productIDs, String[] purchaseDatas);
	public static native void nativeOnRestoreFailed();
	public static native void nativeOnRestoreNoProductsToRestore();
	


	/*****************************************************************************
	 * Billing access Native interface :
	 ****************************************************************************/

	// Activate automatic purchases retry
	public static void autoRetryUnconsumedPurchases()
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::autoRetryUnconsumedPurchases", Level.DEBUG);
		// If the client cannot be made ready, nothing is retried and no callback fires.
		if (BillingInterface.canMakePurchases())
		{
			BillingHelper.getInstance().log("beginAutomaticRetry", Level.DEBUG);
			// Passes a null product and a false flag, unlike buyProduct's already-owned path,
			// which passes the product ID and true.
			BillingHelper.getInstance().retryPurchase(null, false);
		}
	}

	// Access State
	public static boolean canMakePurchases()
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::canMakePurchases", Level.DEBUG);
		// The result is exactly what ensureClientReady returns; the two locals add no further
		// condition.
		boolean billingDidInit = BillingHelper.getInstance().ensureClientReady();
		boolean canMakePurchases = billingDidInit;
		return canMakePurchases;
	}

	// activate restore-purchases mechanism
	public static void restorePurchases()
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::restorePurchases", Level.DEBUG);
		if (BillingInterface.canMakePurchases())
		{
			BillingHelper.getInstance().log("restorePurchases", Level.DEBUG);
			// The flag is set before the second readiness check, so it stays set even when the
			// failure task is queued instead.
			BillingHelper.getInstance().restoreRequested = true;
			// canMakePurchases has just called ensureClientReady, so the else branch runs only if
			// this second call reports not ready after the first reported ready.
			if(BillingHelper.getInstance().ensureClientReady())
			{
				// Fresh lists replace any left over from an earlier restore, so this request's
				// results start empty.
				BillingHelper.getInstance().restoredSkus = new ArrayList<String>();
				BillingHelper.getInstance().restoredPurchaseJsons = new ArrayList<String>();
				// Counts the history queries issued: 1 for inapp alone, 2 when subs is also
				// queried below.
				BillingHelper.getInstance().pendingHistoryQueries = 1;
				BillingHelper.getInstance().log("restorePurchases - inapp", Level.DEBUG);
				// The helper itself is passed to billingClient.c together with the item type, in
				// the same way as for subs below.
				BillingHelper.getInstance().billingClient.c("inapp", BillingHelper.getInstance());
				// Subs history is requested only when isBillingReady holds; otherwise the count
				// stays at 1.
				if (BillingHelper.getInstance().isBillingReady())
				{
					BillingHelper.getInstance().pendingHistoryQueries++;
					BillingHelper.getInstance().log("restorePurchases - subs", Level.DEBUG);
					BillingHelper.getInstance().billingClient.c("subs", BillingHelper.getInstance());
				}
			}
			else
			{
				BillingHelper.getInstance().log("onRestoreFailed", Level.DEBUG);
				// The failure report is wrapped in a task and queued on activity.e. If the
				// activity is null, the task is dropped and no failure is reported.
				RestoreFailedTask m_restoreFailedTask = new RestoreFailedTask(BillingHelper.getInstance());
				Cocos2dxActivity activity = BillingHelper.getInstance().activity;
				if (activity != null)
				{
					activity.e.queueEvent(m_restoreFailedTask);
				}
			}
		}
	}

	// Consume product without giving gain to user
	public static void consumeProductWithoutDelivering(String purchaseToken, String signature)
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::consumeProductWithoutDelivering", Level.DEBUG);
		BillingHelper.getInstance().log("consumeProductWithoutDelivering sku" + purchaseToken, Level.DEBUG);
		// The third flag is false here; that argument is the only difference from
		// consumeProductAndDeliver.
		BillingHelper.getInstance().consumePurchase(purchaseToken, signature, false, false, false, false);
	}

	// Consume product and give gain to user
	public static void consumeProductAndDeliver(String purchaseToken, String signature)
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::consumeProductAndDeliver", Level.DEBUG);
		BillingHelper.getInstance().log("consumeProductAndDeliver sku" + purchaseToken, Level.DEBUG);
		// Same call as above, but with the third flag true.
		BillingHelper.getInstance().consumePurchase(purchaseToken, signature, true, false, false, false);
	}

	public static void consumeProductOnRetry(String purchaseToken, String signature, boolean userInvoked)
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::consumeProductOnRetry", Level.DEBUG);
		BillingHelper.getInstance().log("consumeProductOnRetry sku" + purchaseToken + ", userInitiated=" + userInvoked, Level.DEBUG);
		// Sets the fourth flag to true and forwards userInvoked as the fifth. The last flag stays
		// false, as in the other consume calls.
		BillingHelper.getInstance().consumePurchase(purchaseToken, signature, true, true, userInvoked, false);
	}

	// Start a buy product sequence if available
	public static void buyProduct(String productID, String tag)
	{
		BillingHelper helper = BillingHelper.getInstance();
		helper.log("buyProduct  -  productID = " + productID, Level.DEBUG);
		// helper.activity is read before the SkuDetails check, so it must be non-null even when
		// the product is unknown.
		helper.log("buyProduct  -  package name = " + helper.activity.getPackageName(), Level.DEBUG);
		// pendingSku is recorded before the lookup, so it is set even when the purchase then
		// fails.
		helper.pendingSku = productID;
		SkuDetails skuDetails = helper.skuDetailsMap.get(productID);
		// Details must already be cached in skuDetailsMap; a missing entry goes straight to
		// onBuyProductError.
		if (skuDetails != null)
		{
			// Only the SkuDetails is filled in. Because b, c and f are null, d is false and e is
			// 0, the old-SKU and extra-params rejections below cannot fire for this caller.
			BillingFlowParams params = new BillingFlowParams();
			params.a = skuDetails;
			params.b = null;
			params.c = null;
			params.d = false;
			params.e = 0;
			params.f = null;
			BillingClient client = helper.billingClient;
			Activity activity = helper.activity;
			BillingClientImpl impl = (BillingClientImpl) client;
			BillingResult result;
			// Each rejection stores a preset result from u and passes it to impl.f, then falls
			// through to the response-code handling at the end.
			if (!impl.isReady())
			{
				result = u.o;
				impl.f(result);
			}
			else
			{
				SkuDetails details = params.a;
				// Type and product ID come from the JSON held in details.b. optString yields an
				// empty string for a missing key, so an absent type reaches the comparisons below
				// as empty rather than null.
				String skuType = details == null ? null : details.b.optString("type");
				String sku = details != null ? details.b.optString("productId") : null;
				boolean hasRewardToken = details != null && details.b.has("rewardToken");
				if (sku == null)
				{
					com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
					result = u.l;
					impl.f(result);
				}
				else if (skuType == null)
				{
					com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
					result = u.m;
					impl.f(result);
				}
				else if (skuType.equals("subs") && !impl.j)
				{
					com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
					result = u.q;
					impl.f(result);
				}
				else
				{
					boolean hasOldSku = params.b != null;
					if (hasOldSku && !impl.k)
					{
						com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
						result = u.r;
						impl.f(result);
					}
					else if ((params.d || params.c != null || params.f != null || params.e != 0) && !impl.l)
					{
						com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
						result = u.g;
						impl.f(result);
					}
					else if (hasRewardToken && !impl.l)
					{
						com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
						result = u.g;
						impl.f(result);
					}
					else
					{
						com.android.billingclient.util.BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
						Future future;
						// Picks one of three request builders: p when impl.l is set, carrying the
						// extras bundle; q when an old SKU is given; r otherwise.
						if (impl.l)
						{
							boolean enablePending = impl.n;
							boolean pendingSupported = impl.p;
							// Optional keys are added only when set. With this caller's defaults,
							// the bundle gets only the version string, possibly the pending flag,
							// and any token keys found in the SKU JSON.
							Bundle extras = new Bundle();
							extras.putString("playBillingLibraryVersion", impl.b);
							int prorationMode = params.e;
							if (prorationMode != 0)
							{
								extras.putInt("prorationMode", prorationMode);
							}
							if (!TextUtils.isEmpty(params.c))
							{
								extras.putString("accountId", params.c);
							}
							if (params.d)
							{
								extras.putBoolean("vr", true);
							}
							if (!TextUtils.isEmpty(params.b))
							{
								extras.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{params.b})));
							}
							if (!TextUtils.isEmpty(params.f))
							{
								extras.putString("developerId", params.f);
							}
							if (enablePending && pendingSupported)
							{
								extras.putBoolean("enablePendingPurchases", true);
							}
							if (!details.b.optString("skuDetailsToken").isEmpty())
							{
								extras.putString("skuDetailsToken", details.b.optString("skuDetailsToken"));
							}
							if (hasRewardToken)
							{
								extras.putString("rewardToken", details.b.optString("rewardToken"));
								// childDirected and underAgeOfConsent are sent only together with
								// a reward token, and only when non-zero.
								int childDirected = impl.f;
								if (childDirected != 0)
								{
									extras.putInt("childDirected", childDirected);
								}
								int underAgeOfConsent = impl.g;
								if (underAgeOfConsent != 0)
								{
									extras.putInt("underAgeOfConsent", underAgeOfConsent);
								}
							}
							// Version by precedence: impl.n true gives 9; otherwise d true gives
							// 7, else 6. Since d is false from this caller, the value is 9 or 6.
							int apiVersion = impl.n ? 9 : params.d ? 7 : 6;
							// The request is scheduled with a 5000 ms limit, and the get below
							// waits up to another 5000 ms for the bundle.
							future = impl.g(new p(impl, apiVersion, sku, skuType, extras), 5000L, null);
						}
						else if (hasOldSku)
						{
							future = impl.g(new q(impl, params, sku), 5000L, null);
						}
						else
						{
							future = impl.g(new r(impl, sku, skuType), 5000L, null);
						}
						try
						{
							Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
							int bundleResponseCode = com.android.billingclient.util.BillingHelper.getResponseCodeFromBundle(buyIntentBundle, "BillingClient");
							String debugMessage = com.android.billingclient.util.BillingHelper.getDebugMessageFromBundle(buyIntentBundle, "BillingClient");
							// A non-zero code in the bundle becomes the result, with the bundle's
							// debug message, and the flow is not launched.
							if (bundleResponseCode != 0)
							{
								Log.isLoggable("BillingClient", 5);
								BillingResult.Builder builder = BillingResult.newBuilder();
								builder.a = bundleResponseCode;
								builder.b = debugMessage;
								result = builder.build();
								impl.f(result);
							}
							else
							{
								// On code 0 the bundle's BUY_INTENT is forwarded to
								// ProxyBillingActivity, with impl.r as result_receiver. impl.f is
								// not called on this path; the purchase outcome itself arrives
								// later through the purchase-update callback.
								Intent intent = new Intent(activity, ProxyBillingActivity.class);
								intent.putExtra("result_receiver", impl.r);
								intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
								activity.startActivity(intent);
								result = u.n;
							}
						}
						catch (TimeoutException | CancellationException ex)
						{
							Log.isLoggable("BillingClient", 5);
							result = u.p;
							impl.f(result);
						}
						catch (Exception ex)
						{
							Log.isLoggable("BillingClient", 5);
							result = u.o;
							impl.f(result);
						}
					}
				}
			}
			// Play Billing codes: 0 means the flow launched, 7 item already owned, 1 user
			// canceled. Every other code, including each rejection above, is reported as a buy
			// error.
			int responseCode = result.a;
			helper.log("buyProduct  -  billingClient.launchBillingFlow(" + productID + ") : responseCode=" + responseCode + ", debug='" + result.b + "'", Level.DEBUG);
			if (responseCode == 0)
			{
				helper.log("buyProduct  -  purchase ok (handled by onPurchasesUpdated)", Level.DEBUG);
			}
			else if (responseCode == 7)
			{
				helper.log("buyProduct  -  product already owned, retry() will be called", Level.WARNING);
				// For an item already owned, the pending purchase for this product is retried with
				// the flag true instead of being reported as an error.
				helper.retryPurchase(productID, true);
			}
			else if (responseCode == 1)
			{
				helper.log("buyProduct  -  purchase canceled, nativeOnBuyProductCancelled() will be called", Level.WARNING);
				helper.onPurchaseCanceled();
			}
			else
			{
				helper.log(new StringBuilder("buyProduct  -  purchase failed (debug=").append(result.b).append("), nativeOnBuyProductError() will be called").toString(), Level.ERROR);
				helper.onBuyProductError();
			}
		}
		else
		{
			helper.log("buyProduct  -  skuDetails are null, nativeOnBuyProductError() will be called", Level.ERROR);
			helper.onBuyProductError();
		}
	}

	/**
	 * Returns false when billing is not ready or productID already appears in subscriptionSkus,
	 * and true otherwise. Example: with subscriptionSkus ["a", null], "a" gives false and "b"
	 * gives true. Null entries are skipped, and a null list also gives true.
	 */
	public static boolean isSubcriptionTrialPeriodAvailable(String productID)
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::isSubcriptionTrialPeriodAvailable", Level.DEBUG);
		BillingHelper helper = BillingHelper.getInstance();
		helper.log("isSubcriptionTrialPeriodAvailable", Level.DEBUG);
		if (!helper.isBillingReady())
		{
			helper.log("isSubcriptionTrialPeriodAvailable - SUBS is an inactive", Level.DEBUG);
			return false;
		}
		List<String> purchasedSkus = helper.subscriptionSkus;
		if (purchasedSkus != null)
		{
			for (String sku : purchasedSkus)
			{
				if (sku != null && sku.equals(productID))
				{
					helper.log("isSubcriptionTrialPeriodAvailable - product already purchased, no TRIAL", Level.DEBUG);
					return false;
				}
			}
		}
		helper.log("isSubcriptionTrialPeriodAvailable - not purchased yet, TRIAL is available", Level.DEBUG);
		return true;
	}

	/**
	 * Both arguments are pipe-separated product ID lists and must be non-null. "a|b" splits to
	 * ["a","b"], while an empty string yields one empty ID rather than an empty list.
	 */
	public static void updateProductInfo(String subsProductIDs, String inappProductIDs)
	{
		KotlinDetector.trace("Billing", "[BillingInterface] BillingInterface::updateProductInfo", Level.DEBUG);
		KotlinDetector.trace("Billing", "#updateProductInfo subsProductIDs=" + subsProductIDs, Level.DEBUG);
		KotlinDetector.trace("Billing", "#updateProductInfo inappProductIDs=" + inappProductIDs, Level.DEBUG);
		if (BillingInterface.canMakePurchases())
		{
			BillingHelper helper = BillingHelper.getInstance();
			helper.log("updateProductInfo", Level.DEBUG);
			LinkedList<String> subsList = new LinkedList<>(Arrays.asList(subsProductIDs.split("\\|")));
			LinkedList<String> inappList = new LinkedList<>(Arrays.asList(inappProductIDs.split("\\|")));
			ArrayList<String> subsSkus = new ArrayList<>(subsList);
			ArrayList<String> inappSkus = new ArrayList<>(inappList);

			// Subs and inapp are queried separately through the same billingClient, each with a
			// 30000 ms limit. Failures detected here go to onSkuDetailsResponse with a null list,
			// and the helper is also passed into the d and e objects.
			BillingClientImpl subsClient = (BillingClientImpl) helper.billingClient;
			if (!subsClient.isReady())
			{
				helper.onSkuDetailsResponse(u.o, null);
			}
			else if (TextUtils.isEmpty("subs"))
			{
				com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
				helper.onSkuDetailsResponse(u.f, null);
			}
			else if (subsClient.g(new d(subsClient, "subs", subsSkus, helper), 30000L, new e(subsClient, helper)) == null)
			{
				helper.onSkuDetailsResponse(subsClient.h(), null);
			}

			// The inapp request runs whatever the outcome of the subs request above.
			BillingClientImpl inappClient = (BillingClientImpl) helper.billingClient;
			if (!inappClient.isReady())
			{
				helper.onSkuDetailsResponse(u.o, null);
			}
			else if (TextUtils.isEmpty("inapp"))
			{
				com.android.billingclient.util.BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
				helper.onSkuDetailsResponse(u.f, null);
			}
			else if (inappClient.g(new d(inappClient, "inapp", inappSkus, helper), 30000L, new e(inappClient, helper)) == null)
			{
				helper.onSkuDetailsResponse(inappClient.h(), null);
			}
		}
	}
}
