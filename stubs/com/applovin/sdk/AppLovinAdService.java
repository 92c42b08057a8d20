// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): loads answer on the main
// thread, with the zone's ad if it was given one, else with error 204 (no fill).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService
{
    public static final int NO_FILL = 204;

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener)
    {
        final boolean filled = AppLovinSdk.take(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    listener.adReceived(new AppLovinAd()
                    {
                        @Override
                        public String getZoneId()
                        {
                            return zoneId;
                        }
                    });
                } else {
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }
}
