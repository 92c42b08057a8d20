package app.adview;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Preconditions;

public class TextRemoveHandler implements MessageListener {
    public final AdContainer container;

    public TextRemoveHandler(AdContainer container) {
        this.container = container;
    }

    @Override
    public void onMessage(ServiceMessage sm) {
        if (container.matches(sm)) {
            int id = sm.data.optInt("id");
            View view = container.views.remove(id);
            // The flag decides which of the two text view maps holds the view
            TextView textView;
            // Needs a flag entry for the id, which is removed here whichever map is chosen.
            if (container.textInputFlags.remove(id)) {
                textView = container.textInputs.remove(id);
            } else {
                textView = container.textViews.remove(id);
            }
            // Both lookups must succeed. Otherwise nothing leaves the layout and the id is
            // reported, though any entry found is already gone from its map.
            if (view != null && textView != null) {
                container.removeView(textView);
            } else {
                Preconditions.n().getErrorReporter().reportInvalidId(sm.type, "" + id);
            }
        }
    }
}
