/*
 * On a click, builds a VIEW intent for the offer's URL and passes it to k0.j, then reports a click
 * for the offer id to the offer tracker.
 */
package app.adview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.util.Preconditions;

public class OfferClickListener implements View.OnClickListener {

    public final ClickableOffer offer;

    public OfferClickListener(ClickableOffer offer) {
        this.offer = offer;
    }

    @Override
    public void onClick(View view) {
        com.adcolony.sdk.k0.j(new Intent("android.intent.action.VIEW", Uri.parse(offer.url)));

        Preconditions.n().getOfferTracker().trackClick(offer.offerId);
    }
}
