package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for Cocos2dxIMEManager.
 *
 * When the keyboard is hidden, focus is handed back to the "dummy"
 * EditText, which is the one that is focused when no actual EditText
 * in the game is used.
 */
public class Cocos2dxIMEHandler extends Handler {

    public Cocos2dxIMEHandler(Cocos2dxIMEManager manager) {
    }

    private void doHide(Cocos2dxIMEManager manager) {
        EditText editText = manager.editText;
        // Hiding applies only while the keyboard is marked active and an EditText exists, so
        // repeated hide messages do nothing.
        if (!Cocos2dxIMEManager.imeActive || editText == null)
            return;
    	editText.removeTextChangedListener(manager.textWatcher);	// close off relationship to the editText
    	((InputMethodManager) manager.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(manager.editText.getWindowToken(), 0);
    	Cocos2dxIMEManager.dummyEditText.requestFocus();		// switch focus over to dummy
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        // Resume the immersive mode
        manager.activity.setViewToImmersiveFullscreen(view);
        Cocos2dxIMEManager.imeActive = false;
    }

    private void doShow(Cocos2dxIMEManager manager) {
        EditText editText = manager.editText;
        if (!Cocos2dxIMEManager.imeActive && editText != null && editText.requestFocus()) {
        	// cue for IME and EditText to view/edit
        	manager.editText.removeTextChangedListener(manager.textWatcher);
        	manager.editText.setText("");
            final String text = Cocos2dxRenderer.nativeGetContentText();
        	manager.editText.append(text);
        	Cocos2dxTextInputWraper textWatcher = manager.textWatcher;
        	// The watcher starts from the prefilled native text, matching what the EditText now
        	// holds.
        	textWatcher.text = text;
            manager.editText.addTextChangedListener(textWatcher);
            ((InputMethodManager) manager.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(manager.editText, 0);
        	// This is set only when focus was obtained, so a second show message is ignored until
        	// hidden.
        	Cocos2dxIMEManager.imeActive = true;
        }
    }

    @Override
    public void handleMessage(Message m) {
    	// Other message codes are ignored.
    	switch (m.what) {
    	case 2:		// show keyboard
    		doShow(Cocos2dxIMEManager.getInstance());
    		break;
    	case 3:		// hide keyboard
    		doHide(Cocos2dxIMEManager.getInstance());
    		break;
    	}
    }
}
