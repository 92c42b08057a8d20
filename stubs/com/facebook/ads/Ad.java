// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): an ad
// of any format.
package com.facebook.ads;

public interface Ad
{
    String getPlacementId();

    void loadAd();

    boolean isAdInvalidated();

    void destroy();
}
