// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener
{
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
