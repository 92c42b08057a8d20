/*
 * Applies gravity messages to a GravityView: for a matching message, it stores x and y and sets
 * the view's gravity to the two toGravity results OR-ed together.
 */
package app.adview;

import org.json.JSONObject;

public class GravityHandler implements MessageListener {
    public final GravityView gravityView;

    public GravityHandler(GravityView gravityView) {
        this.gravityView = gravityView;
    }
    @Override
    public void onMessage(ServiceMessage sm) {
        if (gravityView.matches(sm)) {
            JSONObject data = sm.data;
            gravityView.gravityX = data.optInt("x");
            gravityView.gravityY = data.optInt("y");
            gravityView.setGravity(gravityView.toGravity(true, gravityView.gravityX) | gravityView.toGravity(false, gravityView.gravityY));
        }
    }
}
