/*
 * Bundles the result listener and ad response for the no-offers screen; the activity is received
 * but not kept.
 */
package app.draratix.callbacks

import ad.offer.AdResponse
import sdk.presentation.AdResultListener
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity

class NoOffersState(activity: DraraTixNoOffersActivity, val resultListener: AdResultListener, val uiComponents: AdResponse)
