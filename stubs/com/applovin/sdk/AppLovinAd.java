// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): an
// ad; its zone id is the one it was loaded for.
package com.applovin.sdk;

public interface AppLovinAd
{
    String getZoneId();
}
