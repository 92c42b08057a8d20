// Stand-in for Google Mobile Ads' internal native ad, under the obfuscated name the app casts it to
// (the SDK is published only as an AAR on Google's repository, not reachable here): the assets the
// ad server gave, c its media content (null when it has none), b its images.
package app.webview.bridge;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public final class d3 extends UnifiedNativeAd
{
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String store;
    private final String advertiser;
    private final Double starRating;
    public final m1 c;
    public final List<NativeAd.Image> b;

    public d3(String headline, String body, String callToAction, String store, String advertiser,
            Double starRating, m1 media, List<NativeAd.Image> images)
    {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.store = store;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.c = media;
        this.b = images;
    }

    @Override
    public String getHeadline()
    {
        return headline;
    }

    @Override
    public String getBody()
    {
        return body;
    }

    @Override
    public String getCallToAction()
    {
        return callToAction;
    }

    @Override
    public String getAdvertiser()
    {
        return advertiser;
    }

    @Override
    public String getStore()
    {
        return store;
    }

    @Override
    public Double getStarRating()
    {
        return starRating;
    }

    @Override
    public VideoController getVideoController()
    {
        return new VideoController(c != null && c.c != null);
    }
}
