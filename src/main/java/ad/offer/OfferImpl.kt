/*
 * Holds the shared offer fields built by Offer.parse; id, type and isShowCloseButton are read
 * through getters over private constructor values, and the rest override directly.
 */
package ad.offer

internal class OfferImpl(
    private val offerId: String,
    private val offerType: String,
    override val catalogFrameUrl: String,
    override val rewardToken: String?,
    private val showCloseButton: Boolean,
    override val initiationTimeout: Int,
    override val allowedOrientation: Orientation,
    override val webviewTimeout: Int,
    override val cancellationDialog: CancellationDialog?,
    override val userAgent: String?
) : Offer {
    override val id: String
        get() = offerId
    override val type: String
        get() = offerType
    override val isShowCloseButton: Boolean
        get() = showCloseButton
}
