package app.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The view of one ad session, holding the views the ad core made in it by id. It takes the
 * messages that carry its session id.
 */
public class AdContainer extends FrameLayout {
    public final String adSessionId;
    public Map<Integer, View> views = new HashMap<>();
    public Map<Integer, Boolean> textInputFlags = new HashMap<>();
    public Map<Integer, TextView> textInputs = new HashMap<>();
    public Map<Integer, TextView> textViews = new HashMap<>();
    public Map<Integer, ManagedView> managedViews = new HashMap<>();

    public AdContainer(Context context, String adSessionId) {
        super(context);
        this.adSessionId = adSessionId;
        Preconditions.e("TextView.destroy", new TextRemoveHandler(this));
        Preconditions.e("ImageView.destroy", new ViewRemover(this));
    }

    public boolean matches(ServiceMessage sm) {
        JSONObject data = sm.data;
        return adSessionId.equals(data.optString("ad_session_id"));
    }
}
