// Stand-in for Google Mobile Ads' internal media content of a native ad, under the obfuscated name
// the app reads it by (the SDK is published only as an AAR on Google's repository, not reachable
// here): c is the URI of the ad's video, null when it has none.
package app.webview.bridge;

import android.net.Uri;

public final class m1
{
    public final Uri c;

    public m1(Uri video)
    {
        this.c = video;
    }
}
