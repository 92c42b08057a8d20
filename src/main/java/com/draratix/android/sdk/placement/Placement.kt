package com.draratix.android.sdk.placement

/** A place in the app that shows ads: load one, then show it once available. */
interface Placement {
    val type: PlacementType
    val name: String?
    val isAdAvailable: Boolean
    fun setPlacementListener(placementListener: PlacementListener): Placement
    fun loadAd()
    fun showAd()
}
