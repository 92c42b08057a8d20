// Stand-in for the notification-compat library's style base (an androidx internal, not served
// here); hands on to the framework's Notification.Style.
package g.g.a;

import android.app.Notification;

public abstract class Style
{
    abstract Notification.Style build();
}
