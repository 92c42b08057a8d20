// Stand-in for the Cocos2d-x engine's activity (the engine's Java side is not available here).
// It builds the root layout and the GL view that the game code reaches, the engine's sound effects
// and soft keyboard, and nothing else: there is no renderer, and events queued for the GL thread
// run on the main looper in order.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.soundfx.SoundEffectControl;
import app.soundfx.SoundEffectManager;

public class Cocos2dxActivity extends Activity
{
    private static Context sContext;

    /** The root layout that the game adds its overlay views to. */
    public static FrameLayout h;

    /** The GL view, under both names the game code uses. */
    public Cocos2dxGLSurfaceView e;
    public Cocos2dxGLSurfaceView mGLSurfaceView;

    /** A handler on the main thread. */
    public Handler c;

    /** The engine's sound effects, which native code drives through this API. */
    public static SoundEffectControl sound;

    public static Context getContext()
    {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sContext = this;
        c = new Handler(Looper.getMainLooper());
        h = new FrameLayout(this);
        mGLSurfaceView = e = new Cocos2dxGLSurfaceView(this);
        h.addView(e);
        setContentView(h);
        sound = new SoundEffectManager();
        new Cocos2dxIMEManager(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Cocos2dxIMEManager.getInstance().onResume();
    }

    public void setViewToImmersiveFullscreen(View view)
    {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
