// Stand-in for androidx.core's ActivityCompat (androidx is not served here): the framework's
// Activity.requestPermissions does the work.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
