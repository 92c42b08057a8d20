// Stand-in for the Cocos2d-x engine's soft keyboard manager (the engine is not available here).
// It holds the keyboard's EditText and the dummy EditText that keeps focus while no text field is
// edited, and sends the show (2) and hide (3) messages to the game's handler Cocos2dxIMEHandler.
package org.cocos2dx.lib;

import android.os.Handler;
import android.widget.EditText;

public class Cocos2dxIMEManager
{
    private static Cocos2dxIMEManager instance;

    /** Set while the keyboard is shown for a text field. */
    public static boolean imeActive;
    public static EditText dummyEditText;

    public Cocos2dxActivity activity;
    public EditText editText;
    public Cocos2dxTextInputWraper textWatcher = new Cocos2dxTextInputWraper();
    public Handler handler = new Cocos2dxIMEHandler(this);

    public Cocos2dxIMEManager(Cocos2dxActivity activity)
    {
        instance = this;
        imeActive = false;
        this.activity = activity;
        editText = new EditText(activity);
        dummyEditText = new EditText(activity);
        Cocos2dxActivity.h.addView(dummyEditText);
        Cocos2dxActivity.h.addView(editText);
        dummyEditText.requestFocus();
    }

    public static Cocos2dxIMEManager getInstance()
    {
        return instance;
    }

    /** Called by the engine when a text field starts editing. */
    public static void openIMEKeyboard()
    {
        instance.handler.sendEmptyMessage(2);
    }

    /** Called by the engine when a text field stops editing. */
    public static void closeIMEKeyboard()
    {
        instance.handler.sendEmptyMessage(3);
    }

    /** Back in front with the keyboard still up: the engine is told the input is attached again. */
    public void onResume()
    {
        if (imeActive)
        {
            activity.mGLSurfaceView.queueEvent(new Cocos2dxIMEResumeRunnable(this));
        }
    }

    public static native void nativeResumeIMEAttached();
}
