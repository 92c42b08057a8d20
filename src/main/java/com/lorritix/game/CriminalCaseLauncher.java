package com.lorritix.game;

import com.lorritix.core.CriminalCase;
import com.lorritix.ads.AdColonyAdHelper;
import com.lorritix.ads.AppLovinHelper;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.notification.LocalNotificationHelper;

/**
 * The launcher activity: the game activity with its helpers added.
 */
public class CriminalCaseLauncher extends CriminalCase
{
    @Override
    public void prepareNativeState()
    {
        addHelper(FacebookHelper.getInstance());
        addHelper(LocalNotificationHelper.getInstance());
        addHelper(AdColonyAdHelper.getInstance());
        addHelper(AppLovinHelper.getInstance());
    }
}
