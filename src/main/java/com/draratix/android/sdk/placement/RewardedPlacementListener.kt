package com.draratix.android.sdk.placement

/** A placement listener that is also told the reward of a watched ad. */
interface RewardedPlacementListener : PlacementListener {
    fun onAdRewarded(placement: Placement, rewardText: String, rewardQuantity: Int)
}
