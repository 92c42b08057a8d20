// Stand-in for the Cocos2d-x engine's renderer (the engine is not available here): only its text
// input natives, which the native engine stand-in answers.
package org.cocos2dx.lib;

public class Cocos2dxRenderer
{
    /** The text of the engine's focused text field. */
    public static native String nativeGetContentText();

    public static native void nativeInsertText(String text);

    public static native void nativeDeleteBackward();
}
