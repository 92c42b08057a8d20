// Stand-in for the Open Measurement SDK's activation entry (obfuscated in the app): a.a(context)
// activates the SDK for the application; nothing is measured.
package a.c.a.a.a;

import android.content.Context;

public final class a_2 {
    public static final a_2 a = new a_2();

    private boolean active;

    /** Activates the SDK; a null context throws IllegalArgumentException. */
    public void a(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    /** True once activated. */
    public boolean b() {
        return active;
    }
}
