// Stand-in for the Cocos2d-x engine's text watcher (the engine is not available here). It hands
// what the user types in the keyboard's EditText to the engine on the GL thread: removed
// characters as backward deletes, added ones as inserted text.
package org.cocos2dx.lib;

import android.text.Editable;
import android.text.TextWatcher;

public class Cocos2dxTextInputWraper implements TextWatcher
{
    /** The text the engine holds. */
    public String text = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s)
    {
        final String old = text;
        final String now = s.toString();
        text = now;
        int common = 0;
        while (common < old.length() && common < now.length() && old.charAt(common) == now.charAt(common))
        {
            common++;
        }
        final int deletes = old.length() - common;
        final String inserted = now.substring(common);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < deletes; i++)
                {
                    Cocos2dxRenderer.nativeDeleteBackward();
                }
                if (!inserted.isEmpty())
                {
                    Cocos2dxRenderer.nativeInsertText(inserted);
                }
            }
        });
    }
}
