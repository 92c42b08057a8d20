// Stand-in for Play Games' API entry: its options type.
package com.google.android.gms.games;

public final class Games
{
    /** Games API options; built from an optional source of settings. */
    public static class a_2
    {
        public a_2(Object settings)
        {
        }
    }
}
