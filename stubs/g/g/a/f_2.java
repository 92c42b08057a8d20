// Stand-in for the notification-compat library's builder (an androidx internal, not served
// here). It collects what the caller sets and builds a real android.app.Notification through the
// framework's Notification.Builder.
package g.g.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class f_2
{
    private final Context context;
    private final String channelId;
    private boolean autoCancel;
    private CharSequence title;
    private CharSequence text;
    private Bitmap largeIcon;
    private Uri sound;
    private Style style;

    /** Content intent. */
    public PendingIntent f;
    /** Priority. */
    public int i;
    /** Colour. */
    public int n;
    /** Number. */
    public int h;
    /** Visibility. */
    public int o;
    /** Holds when, icon and vibrate as the caller writes them. */
    public Notification u = new Notification();

    public f_2(Context context, String channelId)
    {
        this.context = context;
        this.channelId = channelId;
    }

    /** Auto-cancel. */
    public f_2 c(boolean autoCancel)
    {
        this.autoCancel = autoCancel;
        return this;
    }

    /** Title. */
    public f_2 e(CharSequence title)
    {
        this.title = title;
        return this;
    }

    /** Text. */
    public f_2 d(CharSequence text)
    {
        this.text = text;
        return this;
    }

    /** Large icon. */
    public f_2 f(Bitmap largeIcon)
    {
        this.largeIcon = largeIcon;
        return this;
    }

    /** Sound. */
    public f_2 g(Uri sound)
    {
        this.sound = sound;
        return this;
    }

    /** Style. */
    public f_2 h(Style style)
    {
        this.style = style;
        return this;
    }

    /** Builds the notification. */
    public Notification a()
    {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setContentIntent(f)
                .setAutoCancel(autoCancel)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(largeIcon)
                .setSound(sound)
                .setPriority(i)
                .setColor(n)
                .setNumber(h)
                .setVisibility(o)
                .setWhen(u.when)
                .setSmallIcon(u.icon)
                .setVibrate(u.vibrate);
        if (style != null)
        {
            builder.setStyle(style.build());
        }
        return builder.build();
    }
}
