package app.adview;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image the ad core placed in an ad session.
 */
public class ManagedView extends ImageView {
    public ManagedView(Context context) {
        super(context);
    }
}
