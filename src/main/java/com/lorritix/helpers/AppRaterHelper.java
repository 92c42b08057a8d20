package com.lorritix.helpers;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the activity for the rate-the-app prompt.
 */
public class AppRaterHelper
{
    public static Cocos2dxActivity activity;

    public static void setActivity(Cocos2dxActivity p_Activity)
    {
        activity = p_Activity;
    }
}
