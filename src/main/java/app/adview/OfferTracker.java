package app.adview;

import androidx.core.util.Preconditions;

import org.json.JSONObject;

/**
 * Tells the ad core that an offer was clicked.
 */
public class OfferTracker {
    public void trackClick(String offerId) {
        JSONObject data = new JSONObject();
        Preconditions.h(data, "offer_id", offerId);
        new ServiceMessage("Offer.on_click", 1, data).send();
    }
}
