// Stand-in for Firebase Cloud Messaging's message (Play services' messaging, not served here):
// the raw extras and the data map that the receiving service builds from them.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage
{
    /** The raw extras of the message. */
    public Bundle b;
    /** The data map, built from b on first use. */
    public Map<String, String> c;

    public RemoteMessage(Bundle extras)
    {
        b = extras;
    }
}
