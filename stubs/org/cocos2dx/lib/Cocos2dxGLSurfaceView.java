// Stand-in for the Cocos2d-x engine's GL view (the engine is not available here). No renderer
// runs: events queued for the GL thread are posted to the main looper, in order, so a run is
// deterministic.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    private static Cocos2dxGLSurfaceView instance;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance()
    {
        return instance;
    }

    @Override
    public void queueEvent(Runnable r)
    {
        glThread.post(r);
    }
}
