package com.lorritix.helpers;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of every helper that the activity fans its lifecycle out to. Every hook does nothing until
 * a helper overrides it; activity is set when the activity adds the helper.
 */
public class BaseHelper
{
    public Cocos2dxActivity activity;

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onStop() {}

    public void onPause() {}

    /**
     * The game is back in front: a store page opened from it has been closed.
     */
    public void onResume()
    {
        notifyStoreClosed();
    }

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void initialize() {}

    public void clearNotifications() {}

    public void notifyStoreClosed() {}
}
