package com.lorritix.helpers;

/**
 * Leaves breadcrumbs in the native crash log.
 */
public class CrashUtilsJNI
{
    public static native void logForCrash(String message);
}
