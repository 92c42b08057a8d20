// Stand-in for the notification-compat library's big-picture style (an androidx internal, not
// served here); hands on to the framework's Notification.BigPictureStyle.
package g.g.a;

import android.app.Notification;
import android.graphics.Bitmap;

public class d extends Style
{
    /** The big picture. */
    public Bitmap c;

    @Override
    Notification.Style build()
    {
        return new Notification.BigPictureStyle().bigPicture(c);
    }
}
