package app.adview;

/**
 * An offer that opens its URL when clicked.
 */
public class ClickableOffer {
    public final String url;
    public final String offerId;

    public ClickableOffer(String url, String offerId) {
        this.url = url;
        this.offerId = offerId;
    }
}
