package ad.offer

/**
 * An MRAID offer: the plain [offer], its page-ready timeout in seconds and the player page to
 * preload, which stands as its catalog frame URL when given.
 */
class MraidOffer(
    ad: Offer,
    webviewTimeout: Int,
    val playerUrl: String?
) : Offer by ad {
    val offer: Offer = ad
    val pageReadyTimeout: Int = webviewTimeout
    override val catalogFrameUrl: String = playerUrl ?: ad.catalogFrameUrl
}
