package sdk.presentation

/** What the ad screens report back to the JS core through the presentation controller. */
interface PresentationController {
    fun onAdDismissed(isCompleted: Boolean)
    fun onRequiredInfoCompleted(sessionTags: String)
    fun onRequiredInfoCancelled()
    fun onAdRewarded2()
}

/** The presentation controller as the ad screens receive it (their result listener). */
interface AdResultListener : PresentationController

/** The placements the presentation controller reports to. */
typealias PlacementRegistry = app.placement2.PlacementController

/** The top controller, marked as the one the presentation controller works for. */
interface PresentationListener
