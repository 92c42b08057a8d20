/*
 * Builds a new Android Bundle holding one string value under one key.
 */
package app.common.util.bundle;

import android.os.Bundle;

public class EventUtils
{
    public static Bundle createBundle(String key, String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
