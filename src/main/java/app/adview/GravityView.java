/*
 * A text view tied to one view id in one ad session. matches accepts a message only when both its
 * ad_session_id and its numeric id agree, and toGravity turns the core's per-axis codes into
 * Android gravity flags.
 */
package app.adview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.util.Preconditions;

/**
 * A text view of an ad session whose gravity the ad core sets: per axis 0 start, 1 center, 2 end.
 */
public class GravityView extends TextView {
    public final AdContainer container;
    public final int viewId;
    public int gravityX;
    public int gravityY;

    public GravityView(Context context, AdContainer container, int viewId) {
        super(context);
        this.container = container;
        this.viewId = viewId;
        Preconditions.e("TextView.set_gravity", new GravityHandler(this));
    }

    public boolean matches(ServiceMessage sm) {
        // optInt gives 0 when "id" is absent, so such a message is compared as id 0.
        return container.matches(sm) && sm.data.optInt("id") == viewId;
    }

    /**
     * Any value other than 1 or 2 falls back to start: toGravity(false, 2) gives BOTTOM,
     * toGravity(true, 5) gives LEFT.
     */
    public int toGravity(boolean horizontal, int value) {
        switch (value) {
            case 1:
                return horizontal ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
            case 2:
                return horizontal ? Gravity.RIGHT : Gravity.BOTTOM;
            default:
                return horizontal ? Gravity.LEFT : Gravity.TOP;
        }
    }
}
