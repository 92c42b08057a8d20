/*
 * Removes a view from an AdContainer on request. For a matching message, the id is taken out of
 * both the views and the managedViews maps, and the managed view is detached only when both maps
 * held that id.
 */
package app.adview;

import android.view.View;

import androidx.core.util.Preconditions;

public class ViewRemover implements MessageListener {
    public final AdContainer container;

    public ViewRemover(AdContainer container) {
        this.container = container;
    }

    @Override
    public void onMessage(ServiceMessage sm) {
        if (container.matches(sm)) {
            int id = sm.data.optInt("id");
            View view = container.views.remove(id);
            ManagedView managedView = container.managedViews.remove(id);
            if (view != null && managedView != null) {
                container.removeView(managedView);
            } else {
                Preconditions.n().getErrorReporter().reportInvalidId(sm.type, "" + id);
            }
        }
    }
}
