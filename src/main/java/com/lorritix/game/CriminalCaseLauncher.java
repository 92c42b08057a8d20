package com.lorritix.game;

import com.lorritix.ads.SupersonicAdHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.tracking.TrackingHelper;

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
        addHelper(TrackingHelper.getInstance());
        addHelper(SupersonicAdHelper.getInstance());
    }
}
