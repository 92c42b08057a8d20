// Part of the stand-in for the native engine (stubs/native/criminalcase.c): reads what the
// engine's native methods were told.
package org.cocos2dx.lib;

public class NativeCallLog
{
    static
    {
        System.loadLibrary("criminalcase");
    }

    /** The native calls made since the last take, one "name(args)" a line. */
    public static native String take();
}
