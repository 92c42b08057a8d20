// Stand-in for ironSource's event names (only the one used).
package com.ironsource.sdk.Events;

public class SDK5Events
{
    public static final String initProduct = "initproduct";
}
