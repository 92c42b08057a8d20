package ad.offer

import app.footer.FooterUiModel
import app.webtraffic.WebTrafficHeader

/** A web-traffic offer: the plain offer plus its header, footer and screen flags. */
class WebTrafficOffer(
    ad: Offer,
    val skipProscenium: Boolean,
    val skipThankYouScreen: Boolean,
    val header: WebTrafficHeader,
    val footer: FooterUiModel
) : Offer by ad
