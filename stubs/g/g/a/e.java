// Stand-in for the notification-compat library's big-text style (an androidx internal, not
// served here); hands on to the framework's Notification.BigTextStyle.
package g.g.a;

import android.app.Notification;

public class e extends Style
{
    private CharSequence bigText;

    /** Sets the big text. */
    public e b(CharSequence text)
    {
        bigText = text;
        return this;
    }

    @Override
    Notification.Style build()
    {
        return new Notification.BigTextStyle().bigText(bigText);
    }
}
